/*
 * Activity that lists the records of one directory from the local SQLite table through Adaptor,
 * and shows banner and interstitial ads depending on stored preferences. onCreate saves the
 * incoming main record id as the anaKayitNo preference, opens the database and calls
 * updateRecordList, which fills recs through listRecords and attaches a fresh Adaptor. Report and
 * vote requests run on background threads. Their results reach the UI as message codes sent to
 * handler, which shows toasts on the main thread. onStart counts openings, and that count gates
 * the interstitial ads in onCreate.
 */
package core;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ironsource.mobilcore.MobileCore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.appsss.dijital.platform.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

public class Detail extends Manager {

	/**
	 * Message codes for handler; its switch reacts to five of them, and any other code is ignored.
	 */
	public static final int REKLAM_HAZIR = 10;
	public static final int GUNCELLENDI = 2;
	public static final int GUNCELLEME_VAR = 1;
	public static final int GUNCELLEME_YOK = 0;
	public static final int HATA_BILDIRILDI = 4;
	public static final int UYGULAMA_GUNCELLEME_YAPILDI = 11;
	public static final int UYGULAMA_GUNCELLEME_YAPILAMADI = 12;
	public static final int GUNFARKI_YOK = 3;
	public static final int HATA_SORUNLU = 5;
	public static final int VAKIT_GUNCELLENDI = 9;
	public static final int OY_KULLANILDI = 13;
	public static final String FORCE_LOCAL = "force_local";
	String SurumNo;
	Context context;
	public int listMode = 0;
	public String gonderen = "";

	ListView list;
	Adaptor adapter;
	String gelenTVAdi = "";
	private SQLiteDatabase dbObject;
	/**
	 * Rows currently shown; click and popup handlers index this array by list position, including
	 * the optional ad row at index 0.
	 */
	public Dataobject[] recs;
	private Cursor crsResult;
	private Database vt;
	private ActionBar actionBar;

	public static float i = 0;
	String adres;
	String baslik;
	String versionName = "1.0";

	private AdView adView;

	/**
	 * Written to the internetAdedi preference on every list refresh; nothing in this class changes
	 * it from 1.
	 */
	int toplamAdet = 1;

	private InterstitialAd interstitial;

	SharedPreferences prefavs;

	ProgressDialog pDialog;

	JSONArray databank = null;
	JSONArray datainfo = null;
	JSONArray dataadvert = null;

	GoogleCloudMessaging gcm;
	String regid;
	String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";
	String packageName;
	private Tracker mTracker;

	/**
	 * Created while the activity is constructed, so it is bound to the main looper and its toasts
	 * and list refresh run on the UI thread even when worker threads send the messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HATA_BILDIRILDI:
				Toast.makeText(getBaseContext(),
						getString(R.string.msgErrorReported),
						Toast.LENGTH_SHORT).show();
				break;
			case HATA_SORUNLU:
				Toast.makeText(getBaseContext(),
						getString(R.string.tagErrorOccured),
						Toast.LENGTH_SHORT).show();
				break;

			case UYGULAMA_GUNCELLEME_YAPILAMADI:

				// pDialog must have been assigned before this code arrives, or dismiss throws.
				pDialog.dismiss();
				Toast.makeText(getBaseContext(),
						getString(R.string.tagErrorOccured),
						Toast.LENGTH_SHORT).show();
				break;
			case GUNCELLENDI:

				// A successful update reloads the list with mode 5 and an empty query.
				updateRecordList(5, "");
				Log.i("Durum", "Guncelleme Kontrolu Tamalandi");

				break;

			case OY_KULLANILDI:
				// gelenTVAdi is set by voteThis's worker just before it sends this code.
				Toast.makeText(getBaseContext(),
						getString(R.string.msgVoteRecorded) + " " + gelenTVAdi
								+ ", " + getString(R.string.tagThanks),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean rtnVal = false;

		switch (item.getItemId()) {

		case android.R.id.home:
			// Respond to the action bar's Up/Home button
			onBackPressed();
			rtnVal = true;
			break;

		default:
			rtnVal = super.onOptionsItemSelected(item);
			break;
		}

		return rtnVal;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activelist);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The directory id travels through preferences so that later refreshes can reuse it.
			setPref("anaKayitNo", extras.getString("mainRecord"));
			setTitle(extras.getString("mainTitle"));

		}

		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
			packageName = getPackageManager().getPackageInfo(getPackageName(),
					0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// openingCount must hold integer text, or Integer.valueOf throws NumberFormatException.
		// Because onStart increments it after onCreate, the value tested here is the count from
		// earlier starts.
		if (getPref("showmobilecore").equalsIgnoreCase("1")) {

			// The ad shows every third opening: a count of 3 or 6 passes, while 4 gives remainder
			// 1 and is skipped.
			if ((Integer.valueOf(getPref("openingCount")).intValue() % 3) == 0) {

				MobileCore.loadAdUnit(MobileCore.AD_UNITS.INTERSTITIAL,
						MobileCore.AD_UNIT_TRIGGER.DEFAULT);
				MobileCore.showInterstitial(this,
						MobileCore.AD_UNIT_TRIGGER.DEFAULT, null);

			}
		}

		if (getPref("showadmob").equalsIgnoreCase("1")) {

			adView = new AdView(this);
				 adView.setAdSize(AdSize.SMART_BANNER);

			adView.setAdUnitId(getPref("adMob"));
			// Add the AdView to the view hierarchy. The view will have no
			// size
			// until the ad is loaded.
			LinearLayout layout = (LinearLayout) findViewById(R.id.mainLayout);
			layout.addView(adView);

			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
		// The same modulo gate as above, so both interstitial types fire on the same openings when
		// both preferences are on.
		if (getPref("showinters").equalsIgnoreCase("1")) {

			if ((Integer.valueOf(getPref("openingCount")).intValue() % 3) == 0) {

				interstitial = new InterstitialAd(this); 
				interstitial.setAdUnitId(getPref("interstitial"));
				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().build();

				// Begin loading your interstitial.
				interstitial.loadAd(adRequest);
				// The ad is shown only once loading finishes, through displayInterstitial.
				interstitial.setAdListener(new AdListener() {
					public void onAdLoaded() {
						displayInterstitial();
					}
				});
			}
		}

		prefavs = PreferenceManager.getDefaultSharedPreferences(this);
		// The database must be opened before the first list load, because listRecords reads from
		// vt.
		vt = new Database(getApplicationContext(), Config.DATABASE, null,
				Database.DATABASE_VERSION);
		dbObject = vt.getWritableDatabase();
		updateRecordList(7, getPref("anaKayitNo"));

	}

	public void displayInterstitial() {
		// isLoaded guards against showing an ad whose request has not completed.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Increments the stored count by one on each start, for example from "5" to "6".
		setPref("openingCount",
				String.valueOf(Integer.valueOf(getPref("openingCount"))
						.intValue() + 1));

		Log.i("openingCount", getPref("openingCount"));

		// Any value other than "0" enables tracking, and each start sends one event.
		if (!getPref("analytics").equalsIgnoreCase("0")) {

			mTracker = GoogleAnalytics.getInstance(this).newTracker(
					R.xml.global_tracker);
			mTracker.send(new HitBuilders.EventBuilder().setCategory("Active")
					.setAction("Detay").build());

		}

	}

	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// Closes the helper that onCreate opened, releasing dbObject with it.
		vt.close();
	}

	/**
	 * Rebuilds the whole list. It loads recs for the given mode and directory, then replaces the
	 * adapter, so any earlier scroll state is lost.
	 */
	public void updateRecordList(int tur, String aranan) {

		SharedPreferences internetAdedi = PreferenceManager
				.getDefaultSharedPreferences(this);

		SharedPreferences.Editor editorAdet = internetAdedi.edit();
		editorAdet.putInt("internetAdedi", toplamAdet);
		editorAdet.commit();

		listMode = tur;
		listRecords(tur, aranan);

		adapter = new Adaptor(this, recs);
		list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		// The listener reads the recs field when a click happens, so it always indexes the array
		// from the latest load.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				Log.i("Tur : ", String.valueOf(recs[position].getContentType()));

				incrementHit(String.valueOf(recs[position].getRecordId()));

				// For content type 48, the record's data is replaced with the stored UserMail
				// value before the action runs.
				if (recs[position].getContentType() == 48) {
					recs[position].setData(getPref("UserMail"));
				}

				takeAction(recs[position], getPref("playstore"));

			}
		});

	}

	/**
	 * Shares a plain-text message that carries the app name, its version and a store link built
	 * from the package name read in onCreate.
	 */
	public void shareApp() {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.app_name) + " "
						+ getString(R.string.tagLookPlayStore));
		sharingIntent.putExtra(
				Intent.EXTRA_TEXT,
				getString(R.string.app_name) + " v" + versionName + " "
						+ getString(R.string.tagWasPublished)
						+ " https://play.google.com/store/apps/details?id="
						+ packageName);

		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.tagShare)));
	}

	protected void clearRecords() {
		// Deletes every row of the table, across all directories.
		dbObject = vt.getWritableDatabase();

		dbObject.delete(Config.TABLE, null, null);

	}

	public void reportError(int yayinno, String tvadi) {

		reportTask(yayinno, tvadi, 1);

	}

	/**
	 * The request runs on a new thread because Android forbids network calls on the main thread.
	 * The reply body is read line by line and joined without separators. Only a body equal to "1",
	 * ignoring case, sends HATA_BILDIRILDI. On an IOException the body stays empty and no message
	 * is sent. Nothing runs when getInternetStatus is false.
	 */
	public void reportTask(final int yayinno, final String tvadi,
			final int hataBildirimDonusIstek) {

		if (getInternetStatus()) {

			gonderen = "sender@mail.example";

			Thread thread = new Thread() {
				public void run() {

					try {

						String gelenMetin = "";

						try {
							HttpClient client = new DefaultHttpClient();
							HttpGet request = new HttpGet(
									"http://appservice.example/api/Report.asp?y="
											+ yayinno);
							HttpResponse response = client.execute(request);

							InputStream in = response.getEntity().getContent();
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(in));

							StringBuilder str = new StringBuilder();

							String line = null;
							while ((line = reader.readLine()) != null) {
								str.append(line);
							}

							in.close();
							gelenMetin = str.toString();

						} catch (IOException e) {
							e.printStackTrace();
						}

						if (gelenMetin.equalsIgnoreCase("1")) {
							gelenTVAdi = tvadi;
							handler.sendEmptyMessage(HATA_BILDIRILDI);
						}

					} catch (Exception e) {
						// Catches anything the inner block did not, so that a failed request does
						// not crash the worker thread.
						Log.e("Thread hatasy", e.getMessage());
					}

				}
			};
			thread.start();
		}
	}

	/**
	 * Works like reportTask but posts the score as p. Only a reply of "1" stores the title and
	 * sends OY_KULLANILDI.
	 */
	public void voteThis(final int yayinno, final int puan, final String tvadi) {

		if (getInternetStatus()) {

			Thread thread = new Thread() {
				public void run() {

					try {

						String gelenMetin = "";

						try {
							HttpClient client = new DefaultHttpClient();
							HttpGet request = new HttpGet(
									"http://appservice.example/api/Vote.asp?y=" + yayinno
											+ "&p=" + puan);
							HttpResponse response = client.execute(request);

							InputStream in = response.getEntity().getContent();
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(in));

							StringBuilder str = new StringBuilder();

							String line = null;
							while ((line = reader.readLine()) != null) {
								str.append(line);
							}

							in.close();
							gelenMetin = str.toString();

						} catch (IOException e) {
							e.printStackTrace();
						}

						if (gelenMetin.equalsIgnoreCase("1")) {
							gelenTVAdi = tvadi;
							handler.sendEmptyMessage(OY_KULLANILDI);
						}

					} catch (Exception e) {
						Log.e("Thread hatasy", e.getMessage());
					}

				}
			};
			thread.start();
		}
	}

	/**
	 * The view id equals the row position set by Adaptor, so it indexes recs directly; position 0
	 * is the ad row when one is present.
	 */
	public void popupMenuClicked(View view) {
		Log.i("S\u0131ra : ", view.getId() + "");
		showPopupMenu(recs[view.getId()].getRecordId(),
				recs[view.getId()].getTitle(), recs[view.getId()].getData(),
				recs[view.getId()].getContentType());

	}

	public void showPopupMenu(final int recordId, final String title,
			final String contentData, final int contentType) {

		final CharSequence[] items = { getString(R.string.tagTell),
				getString(R.string.tagVote), getString(R.string.tagReport) };

		AlertDialog.Builder select = new AlertDialog.Builder(this);

		select.setTitle(title);
		select.setCancelable(true);

		// Passing -1 leaves no item checked. Each choice index maps to one action (0 share, 1
		// vote, 2 report), and the dialog then closes.
		select.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (which == 0) {
							shareRecord(title);
							dialog.dismiss();
						}
						if (which == 1) {
							showVoteDialog(recordId, title);
							dialog.dismiss();
						}
						if (which == 2) {
							reportError(recordId, title);
							dialog.dismiss();
						}

					}
				});

		select.create().show();

	}

	public void shareRecord(String yayinAdi) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.app_name) + " "
						+ getString(R.string.tagApplication));
		sharingIntent
				.putExtra(Intent.EXTRA_TEXT,
						yayinAdi + " available on the "
								+ getString(R.string.app_name)
								+ " App! \n\nhttps://play.google.com/store/apps/details?id="
								+ packageName);
		startActivity(Intent.createChooser(sharingIntent,
				getString(R.string.tagShare)));
	}

	/**
	 * Builds a dialog with a star bar of whole-step ratings up to 5. On OK, the bar's progress is
	 * sent as the score through voteThis; Cancel just closes the dialog.
	 */
	public void showVoteDialog(final int yayinno, final String tvadi) {

		AlertDialog.Builder popDialog = new AlertDialog.Builder(this);
		final RatingBar rating = new RatingBar(this);
		rating.setMax(5);
		rating.setRating(0);
		rating.setStepSize(1);
		rating.setNumStars(0);

		popDialog.setIcon(android.R.drawable.btn_star_big_on);
		popDialog.setTitle(getString(R.string.tagVote));
		popDialog.setView(rating);

		// Button OK
		popDialog.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						voteThis(yayinno, rating.getProgress(), tvadi);
						dialog.dismiss();
					}

				}).setNegativeButton(getString(R.string.tagCancel),
				new DialogInterface.OnClickListener()

				{
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}

				});

		popDialog.create();
		popDialog.show();
	}

	/**
	 * Fills recs with rows whose ULKE is 1 and whose DIZIN equals query. When the adnetwork
	 * preference is "1", an extra ad record built from preferences takes index 0, and fark shifts
	 * the database rows by one. For example, 4 matching rows plus the ad give an array of 5, with
	 * the rows at indexes 1 to 4. query must be integer text, because the ad branch parses it.
	 */
	public void listRecords(int type, String query) {
		int fark = 0;
		dbObject = vt.getReadableDatabase();

		String sql = "SELECT DATAID,TITLE,DATA,TUR,CONTENT,LOGO,DIZIN FROM "
				+ Config.TABLE + " WHERE ULKE = 1 AND DIZIN = ?";

		// Only mode 7 sorts by SIRA; other modes keep the database's natural order.
		if (type == 7) {
			sql += " order by SIRA Asc ";
		}

		crsResult = dbObject.rawQuery(sql, new String[] { String.valueOf(query) });

		if (getPref("adnetwork").equalsIgnoreCase("1")) {
			recs = new Dataobject[crsResult.getCount() + 1];
		} else {
			recs = new Dataobject[crsResult.getCount()];
		}

		if (getPref("adnetwork").equalsIgnoreCase("1")) {

			recs[0] = new Dataobject();
			recs[0].setRecordId(0);
			recs[0].setTitle(getPref("advTitle"));
			recs[0].setData(getPref("advLink"));
			recs[0].setAddress(getPref("advApp"));
			recs[0].setDirectory(Integer.parseInt(query));
			// The ad row gets content type 0, which makes Adaptor show the install icon and its
			// tinted background.
			recs[0].setType(Integer.parseInt(getPref("Bookmark")));
			recs[0].setLogo(getPref("advLogo"));
			recs[0].setContentType(0);
			recs[0].setContentDetail(getPref("advDetail"));

			fark = 1;
		}

		// The cursor ends up before the first row, so moveToNext starts at row 0.
		crsResult.move(-1);
		int i = 0;
		while (crsResult.moveToNext()) {
			recs[i + fark] = new Dataobject();
			recs[i + fark]
					.setRecordId(Integer.parseInt(crsResult.getString(0)));
			recs[i + fark].setTitle(crsResult.getString(1));
			// The decoded DATA becomes the record's data, and the raw text is kept as its address.
			String extracted = getDecoded(crsResult.getString(2));
			recs[i + fark].setData(extracted);
			recs[i + fark].setAddress(crsResult.getString(2));
			// Every row gets the Bookmark preference as its type, so Adaptor's bookmark icon
			// appears on the row whose record id equals that value.
			recs[i + fark].setType(Integer.parseInt(getPref("Bookmark")));

			recs[i + fark].setLogo(crsResult.getString(5));
			recs[i + fark].setDirectory(crsResult.getInt(6));
			// The content type is read from column 3, which is TUR, not from CONTENT.
			recs[i + fark].setContentType(crsResult.getInt(3));
			int ConType = crsResult.getInt(3);
			// For type 99, the record's data is replaced with its DATAID text.
			if (ConType == 99) {
				recs[i + fark].setData(crsResult.getString(0));
			}
			recs[i + fark].setContentDetail(getActionMessage(ConType, extracted));

			i++;

		}
		crsResult.close();

		// With the ad row present, the sum is at least 1, so this toast appears only when ads are
		// off and no rows match in mode 3.
		if (type == 3 && (i + fark) == 0) {
			Toast.makeText(getBaseContext(),
					getString(R.string.msgNoFavorites), Toast.LENGTH_SHORT)
					.show();
		}

	}

}
