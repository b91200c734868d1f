package core;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Reads a JSON answer of the backend.
 */
public class Parser {

	/**
	 * GETs the url and gives its body as a JSONObject, or an empty one when it can't be fetched or
	 * read, so that the callers' JSONException handling takes that case.
	 */
	public JSONObject getJSONFromUrl(String url) {
		try {
			// The status code is not checked. Any body that parses as an object is returned.
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet(url));
			return new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));
		} catch (Exception e) {
			Log.e("Parser", url + " " + e);
			// The result is never null, so callers fail on a missing key instead.
			return new JSONObject();
		}
	}
}
