/*
 * Loads a list of records for a record code, shows them in a ListView, and offers share, vote and
 * report actions for each row. onCreate stores the "mainRecord" extra in the "anaKayitNo"
 * preference and then calls getDetails. getDetails starts a background task that fetches JSON
 * using that preference, builds recs in onPostExecute and posts a code to the handler, which
 * builds the adapter on the main thread. Vote and report requests run as HTTP GETs on plain
 * threads and post a handler message only when the server body is "1". Those threads write
 * gelenTVAdi just before posting, and the handler reads it for the toast text.
 */
package core;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import net.appsss.dijital.platform.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Survey extends Manager {
	ActionBar actionBar;
	Adaptor adapter;
	ListView list;
	String packageName;

	/**
	 * Filled by onPostExecute and indexed by view id in popupMenuClicked; stays null until a load
	 * parses the "r" array.
	 */
	public Dataobject[] recs;
	JSONArray dataDetail = null;

	/**
	 * Set by reportTask before its thread starts, and sent as the k parameter of the report
	 * request.
	 */
	public String gonderen = "";
	/**
	 * Title of the record whose vote or report last succeeded; the worker thread writes it before
	 * posting the handler message that reads it.
	 */
	String gelenTVAdi = "";
	/**
	 * Keeps this default when the package lookup in onCreate fails.
	 */
	String versionName = "1.0";

	// Handler codes
	public static final int HATA_BILDIRILDI = 4;
	public static final int OY_KULLANILDI = 13;
	public static final int HATA_OLUSTU = 0;
	public static final int ICERIK_HAZIR = 1;

	/**
	 * Created with the no-argument constructor on the main thread, so it is bound to the main
	 * looper. Worker threads and onPostExecute post codes here so that toasts and list setup run
	 * on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HATA_OLUSTU:
				Toast.makeText(getBaseContext(), "Hata Oluştu...", Toast.LENGTH_SHORT)
						.show();
				break;
			case ICERIK_HAZIR:
				// Listeyi doldur
				updateDetailsList();
				Log.i("Durum", "Guncelleme Kontrolu Tamalandi");
				break;

			// gelenTVAdi was set by the vote thread just before this message was sent.
			case OY_KULLANILDI:
				Toast.makeText(
						getBaseContext(),
						getString(R.string.msgVoteRecorded) + " " + gelenTVAdi
								+ ", " + getString(R.string.tagThanks),
						Toast.LENGTH_SHORT).show();
				break;

			case HATA_BILDIRILDI:
				Toast.makeText(getBaseContext(),
						getString(R.string.msgErrorReported),
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activegrid);

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Without extras the preference keeps its previous value, so the fetch uses the record
		// code stored last.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Get data via the key
			String code = extras.getString("mainRecord");
			setPref("anaKayitNo", code);
			setTitle(extras.getString("mainTitle"));
		}

		// If the lookup throws, versionName stays "1.0" and packageName stays null; packageName is
		// later used in the share text.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
			packageName = getPackageManager().getPackageInfo(getPackageName(),
					0).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Runs after the preference is written, because the background task reads "anaKayitNo" to
		// build its URL.
		getDetails();
	}

	/**
	 * When getInternetStatus reports no connection, no task starts and only showConnectionError
	 * runs.
	 */
	public void getDetails() {
		if (getInternetStatus()) {
			new getAppItemDetails().execute();
		} else {
			showConnectionError();
		}
	}

	/**
	 * Builds a new adapter from the current recs on each call; the handler calls it on the main
	 * thread. Row actions come from popupMenuClicked, so the item click listener does nothing.
	 */
	public void updateDetailsList() {
		// Gerekli adaptoru set et
		adapter = new Adaptor(this, recs);

		list = (ListView) findViewById(R.id.list);
		list.setItemsCanFocus(true);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	/**
	 * Uses the clicked view's id as the record's position in recs; an id outside 0 to recs.length
	 * - 1 throws.
	 */
	public void popupMenuClicked(View view) {
		Log.i("Sıra : ", view.getId() + "");

		showPopupMenu(recs[view.getId()].getRecordId(), recs[view.getId()]
				.getTitle(), recs[view.getId()].getData(), recs[view.getId()]
				.getContentType());
	}

	public void showPopupMenu(final int recordId, final String title,
			String contentData, int contentType) {
		// The order of these items must match the which indices below: 0 shares, 1 votes and 2
		// reports.
		final CharSequence[] items = {
				getString(R.string.tagTell),
				getString(R.string.tagVote),
				getString(R.string.tagReport)

		};

		AlertDialog.Builder select = new AlertDialog.Builder(this);
		select.setTitle(title);
		select.setCancelable(true);
		// A checked item of -1 preselects nothing, so the first tap acts at once and then
		// dismisses the dialog.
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

		AlertDialog alert = select.create();
		alert.show();
	}

	/**
	 * Sends a text/plain ACTION_SEND whose subject is built from the app name and whose text is
	 * the title plus a store link built from packageName; the chooser lets the user pick the
	 * target.
	 */
	public void shareRecord(String yayinAdi) {
		// Paylas
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name)
				+ " " + getString(R.string.tagApplication));
		sendIntent.putExtra(Intent.EXTRA_TEXT, yayinAdi
				+ " available on the " + getString(R.string.app_name)
				+ " App! \n\n" + "https://play.google.com/store/apps/details?id="
				+ packageName);
		startActivity(Intent.createChooser(sendIntent,
				getString(R.string.tagShare)));
	}

	public void showVoteDialog(final int yayinno, final String tvadi) {
		AlertDialog.Builder popDialog = new AlertDialog.Builder(this);

		// A maximum of 5 and a step of 1 keep progress at whole stars, so 3 stars sends 3 as the
		// vote value.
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
						// voteThis returns at once and the dialog closes; the result toast arrives
						// later through the handler.
						voteThis(yayinno, rating.getProgress(), tvadi);
						dialog.dismiss();
					}
				})

				// Button Cancel
				.setNegativeButton(getString(R.string.tagCancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		popDialog.create();
		popDialog.show();
	}

	public void reportError(final int yayinno, final String tvadi) {

		// Both buttons send a report. Yes sends 1 and No sends 0 as the r parameter.
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					reportTask(yayinno, tvadi, 1);
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					reportTask(yayinno, tvadi, 0);
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(tvadi + " \t" + getString(R.string.tagReportError));
		builder.setIcon(R.drawable.ic_launcher);

		builder.setMessage(getString(R.string.queReport))
				.setPositiveButton(getString(R.string.tagYes),
						dialogClickListener)
				.setNegativeButton(getString(R.string.tagNo),
						dialogClickListener).show();
	}

	/**
	 * Does nothing when offline and shows no message. hataBildirimDonusIstek is 1 or 0, passed
	 * from reportError.
	 */
	public void reportTask(final int yayinno, final String tvadi, final int hataBildirimDonusIstek) {
		if (getInternetStatus()) {
			gonderen = "sender@mail.example";

			// Istegi yerine getir
			new Thread() {
				public void run() {
					try {

						// Only the device model is URL-encoded because it may contain spaces; the
						// other values are concatenated as they are. tvadi is not sent and is used
						// only for the toast.
						String cihazModeli = Build.MODEL;

						String gelenMetin = "";

						try {

							HttpClient httpclient = new DefaultHttpClient();
							HttpGet request = new HttpGet(
									"http://api.service.example/api/Report.asp?y="
											+ yayinno + "&k=" + gonderen + "&r=" + hataBildirimDonusIstek + "&u="
											+ getString(R.string.hyperAd)
											+ "&d=" + URLEncoder.encode(cihazModeli, "UTF-8"));
							HttpResponse response = httpclient
									.execute(request);
							InputStream in = response.getEntity().getContent();
							BufferedReader reader = new BufferedReader(
									new InputStreamReader(in));

							StringBuilder str = new StringBuilder();
							String line = null;
							// readLine drops line terminators, so a body of "1" followed by a
							// newline still becomes "1".
							while ((line = reader.readLine()) != null) {
								str.append(line);
							}
							in.close();
							gelenMetin = str.toString();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// A body of "1", compared without regard to case, counts as success; any
						// other reply is silent.
						if (gelenMetin.equalsIgnoreCase("1"))
						{
							gelenTVAdi = tvadi;
							handler.sendEmptyMessage(HATA_BILDIRILDI);
						}
					} catch (Exception e) {
						Log.e("Thread hatasy", e.getMessage());
					}
				}
			}.start();

		}
	}

	/**
	 * Uses the same request pattern as reportTask, with the star count sent as p.
	 */
	public void voteThis(final int yayinno, final int puan,
			final String tvadi) {
		if (getInternetStatus()) {

			new Thread() {
				public void run() {
					try {

						String cihazModeli = Build.MODEL;

						String gelenMetin = "";

						try {

							HttpClient httpclient = new DefaultHttpClient();
							HttpGet request = new HttpGet(
									"http://api.service.example/api/Vote.asp?y="
											+ yayinno + "&p=" + puan
											+ "&b=sender@mail.example&d=" + URLEncoder.encode(cihazModeli, "UTF-8"));
							HttpResponse response = httpclient
									.execute(request);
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

						if (gelenMetin.equalsIgnoreCase("1"))
						{
							gelenTVAdi = tvadi;
							handler.sendEmptyMessage(OY_KULLANILDI);
						}
					} catch (Exception e) {
						Log.e("Thread hatasy", e.getMessage());
					}
				}
			}.start();
		}
	}

	/**
	 * onPreExecute shows a progress dialog on the main thread, doInBackground fetches the JSON
	 * through Parser, and onPostExecute parses it and signals the handler.
	 */
	private class getAppItemDetails extends AsyncTask<String, String, JSONObject> {

		private ProgressDialog pDialog;

		@Override
		protected JSONObject doInBackground(String... args) {
			Parser jParser = new Parser();

			// The stored record code is appended without encoding.
			String updateUrl = "http://api.service.example/api/jdetail.asp?d="
					+ getPref("anaKayitNo");
			JSONObject json = jParser
					.getJSONFromUrl(updateUrl);
			return json;
		}

		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(Survey.this);
			pDialog.setMessage(getString(R.string.tagLoading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Expects an object with an array "r" whose elements have keys i (id), a (title), d (data,
		 * passed through getDecoded), and c (content type, also used as type and to choose the
		 * action message).
		 */
		@Override
		protected void onPostExecute(JSONObject json) {
			try {
				int ConType = 0;
				// Gelen icerigi parse et
				dataDetail = json.getJSONArray("r");
				// recs is assigned before the loop, so a JSONException part way through leaves
				// later slots null while recs is non-null, and the handler still gets
				// ICERIK_HAZIR.
				recs = new Dataobject[dataDetail.length()];

				for (int i = 0; i < dataDetail.length(); i++) {
					JSONObject c = dataDetail.getJSONObject(i);
					recs[i] = new Dataobject();

					recs[i].setRecordId(c.getInt("i"));
					recs[i].setTitle(c.getString("a"));

					String extracted = getDecoded(c.getString("d"));
					recs[i].setData(extracted);

					recs[i].setContentType(c.getInt("c"));
					recs[i].setType(c.getInt("c"));
					recs[i].setLogo("");
					ConType = c.getInt("c");
					recs[i].setContentDetail(getActionMessage(ConType, extracted));


					// For type 99 the stored data is replaced by the id as a string. The content
					// detail was already computed from the decoded d.
					if (ConType == 99) {
						recs[i].setData(c.getString("i"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog closes whether or not parsing worked. If no array was parsed, recs is
			// still null and the error toast is shown.
			pDialog.dismiss();
			handler.sendEmptyMessage(recs == null ? HATA_OLUSTU : ICERIK_HAZIR);
		}
	}

}
