/*
 * Loads a row's image by url. A bitmap already in memory is set at once. Otherwise one of three
 * pool threads downloads and decodes it, keeps it and posts it to the UI thread. The map and the
 * pool are static, so every Loader shares them. The caller must put the url in the view's tag
 * first, or the image is kept but never shown.
 */
package core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches logos off the main thread and keeps them in memory; a view gets its image only while
 * its tag still holds that url.
 */
public class Loader {

	/**
	 * Synchronized because pool threads write to it while the UI thread reads it. The shown code
	 * only ever puts entries and never removes them.
	 */
	private static Map<String, Bitmap> memory = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	public Loader(Context context) {
	}

	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView) {
		Bitmap kept = memory.get(url);
		if (kept != null) {
			imageView.setImageBitmap(kept);
			return;
		}
		executor.submit(new Runnable() {
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// decodeStream gives null for bytes it can't decode. Nothing is kept then, so
					// a later call for that url downloads it again.
					if (bitmap == null) {
						return;
					}
					memory.put(url, bitmap);
					activity.runOnUiThread(new Runnable() {
						public void run() {
							// A reused row view may have been given another url meanwhile. The tag
							// check stops it from showing the older row's image.
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					Log.e("Loader", url + " " + e);
				}
			}
		});
	}
}
