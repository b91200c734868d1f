package core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Iterator;

import net.appsss.dijital.platform.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The home screen: the root directory as a grid. When online it brings the app's content, its
 * settings and its advert from the backend, then shows the grid again.
 */
public class Active extends Manager {

	public Dataobject[] recs;
	GridView grid;
	private Database vt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active);

		// The helper must exist before showRecords, which reads through it.
		vt = new Database(getApplicationContext(), Config.DATABASE, null, Database.DATABASE_VERSION);
		showRecords();

		// Offline, the grid keeps whatever rows the last saved content left in the table.
		if (getInternetStatus()) {
			new getAppContent().execute();
		} else {
			showConnectionError();
		}
	}

	/**
	 * Shows the rows of directory 0 of ULKE 1, by SIRA; a tap counts a hit and takes the row's
	 * action.
	 */
	public void showRecords() {
		Cursor rows = vt.getReadableDatabase().rawQuery("SELECT DATAID,TITLE,DATA,TUR,LOGO FROM "
				+ Config.TABLE + " WHERE DIZIN = 0 AND ULKE = 1 order by SIRA Asc", null);
		// The array is sized by the cursor, so index i follows SIRA order. An empty table gives an
		// empty grid.
		recs = new Dataobject[rows.getCount()];
		for (int i = 0; rows.moveToNext(); i++) {
			int conType = rows.getInt(3);
			// Every row is decoded, directories too, because getActionMessage takes the decoded
			// text for types without a label.
			String extracted = getDecoded(rows.getString(2));
			recs[i] = new Dataobject();
			recs[i].setRecordId(rows.getInt(0));
			recs[i].setTitle(rows.getString(1));
			// As in Detail, a directory (type 99) is opened by its own record id.
			recs[i].setData(conType == 99 ? rows.getString(0) : extracted);
			// The address keeps the DATA column still in Base64.
			recs[i].setAddress(rows.getString(2));
			recs[i].setContentType(conType);
			recs[i].setLogo(rows.getString(4));
			recs[i].setContentDetail(getActionMessage(conType, extracted));
		}
		rows.close();

		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new Adaptor2(this, recs));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The hit is counted before the action starts. position indexes recs, the same
				// array the adapter shows.
				incrementHit(String.valueOf(recs[position].getRecordId()));
				takeAction(recs[position], getPref("playstore"));
			}
		});
	}

	/**
	 * The databank rows replace the table's rows; every key of datainfo[0] and dataadvert[0]
	 * becomes a preference.
	 */
	public void saveContent(JSONObject json) throws JSONException {
		JSONArray databank = json.getJSONArray("databank");
		// The delete and the inserts share one transaction, so the table is replaced as a whole.
		SQLiteDatabase db = vt.getWritableDatabase();
		db.beginTransaction();
		db.delete(Config.TABLE, null, null);
		for (int i = 0; i < databank.length(); i++) {
			JSONObject row = databank.getJSONObject(i);
			ContentValues values = new ContentValues();
			for (Iterator<String> keys = row.keys(); keys.hasNext();) {
				String key = keys.next();
				// Each key of a databank row is used as a column name just as it comes.
				values.put(key, row.getString(key));
			}
			db.insert(Config.TABLE, null, values);
		}
		db.setTransactionSuccessful();
		db.endTransaction();

		for (String name : new String[] { "datainfo", "dataadvert" }) {
			// A missing datainfo or dataadvert throws here, after the table has already been
			// replaced.
			JSONObject settings = json.getJSONArray(name).getJSONObject(0);
			for (Iterator<String> keys = settings.keys(); keys.hasNext();) {
				String key = keys.next();
				setPref(key, settings.getString(key));
			}
		}
	}

	private class getAppContent extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... args) {
			return new Parser().getJSONFromUrl("http://appservice.example/api/jdata.asp?c="
					+ Config.APPCODE);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				// Parser's empty object has no "databank", so this throws before anything is
				// deleted.
				saveContent(json);
				// This builds recs and the adapter again from the new table.
				showRecords();
			} catch (Exception e) {
				// No answer, or one that is not the content.
				Log.e("Active", "content: " + e);
				showConnectionError();
			}
		}
	}
}
