package core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.appsss.dijital.platform.R;

/**
 * The base of every screen: preferences, the connection, the table's hit count, the data format
 * and the actions that a row's type names.
 */
public class Manager extends Activity {

	public static final String MX_PLAYER = "com.mxtech.videoplayer.ad";
	public static final String VLC_PLAYER = "org.videolan.vlc.betav7neon";

	/**
	 * A default shared preference, "0" when it was never set.
	 */
	public String getPref(String key) {
		// Callers compare against "1", so an unset key reads as off.
		return PreferenceManager.getDefaultSharedPreferences(this).getString(key, "0");
	}

	public void setPref(String key, String value) {
		// commit writes synchronously, so a getPref right after sees the value.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(key, value).commit();
	}

	public boolean getInternetStatus() {
		ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either NetworkInfo may be null, for example on a device without a mobile radio.
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return (wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected());
	}

	public boolean isInternetConnected() {
		return getInternetStatus();
	}

	/**
	 * The device's first address that is not a loopback one, or "" when it has none.
	 */
	public String getLocalIpAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(intf.getInetAddresses())) {
					// IPv6 addresses count too. The first one in the system's order wins.
					if (!address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			Log.e("Error", e.toString());
		}
		return "";
	}

	public void showConnectionError() {
		Toast.makeText(getBaseContext(), getString(R.string.msgConnectionError),
				Toast.LENGTH_LONG).show();
	}

	public void incrementHit(String recordId) {
		// This opens its own helper, so it works from any screen, and closes it afterwards.
		SQLiteDatabase db = new Database(getApplicationContext(), Config.DATABASE, null,
				Database.DATABASE_VERSION).getWritableDatabase();
		// The id is bound as an argument. An id not in the table changes nothing.
		db.execSQL("UPDATE " + Config.TABLE + " SET HIT = HIT + 1 WHERE DATAID = ?",
				new Object[] { recordId });
		db.close();
	}

	/**
	 * The DATA column and a survey entry's "d" are Base64 of UTF-8 text.
	 */
	public String getDecoded(String data) {
		// Malformed Base64 makes decode throw IllegalArgumentException.
		return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
	}

	/**
	 * A row's second line: the label of its type, or the data for a type without one.
	 */
	public String getActionMessage(int type, String data) {
		String[] labels = getResources().getStringArray(R.array.actionMessages);
		// 99 is checked before the bounds, since it lies outside labels.
		if (type == 99) {
			return getString(R.string.tagOpenDirectory);
		}
		// With seven labels, for example, type 7 or -1 shows the data itself.
		return type >= 0 && type < labels.length ? labels[type] : data;
	}

	public void takeAction(Dataobject record, String playstore) {
		doAction(String.valueOf(record.getContentType()), record.getTitle(), record.getData(),
				record.getAddress(), record.getAddress(), record.getAddress(), playstore);
	}

	/**
	 * Opens what the type names: 0 the advert's link, 1 Web, 2 Watch, 3 Feed, 4 Survey,
	 * 5 Election, 6 Notifications, 99 a directory in Detail; other types do nothing.
	 */
	public void doAction(String type, String title, String data, String a, String b, String c,
			String playstore) {
		Class<?> screen = null;
		String key = "mainDetail";
		// Types compare as strings, so "01" falls to default.
		switch (type) {
		case "0":
			Intent advert = new Intent(Intent.ACTION_VIEW, Uri.parse(data));
			// Only an exact "1" pins the store. The unset default "0" lets any app open the link.
			if (playstore.equals("1")) {
				advert.setPackage("com.android.vending");
			}
			// This throws ActivityNotFoundException when nothing handles the link.
			startActivity(advert);
			return;
		case "1":
			screen = Web.class;
			break;
		case "2":
			screen = Watch.class;
			break;
		case "3":
			screen = Feed.class;
			break;
		case "4":
			screen = Survey.class;
			// Survey and Detail get the data under "mainRecord", the others under "mainDetail".
			// For 99 the data is the record id.
			key = "mainRecord";
			break;
		case "5":
			screen = Election.class;
			break;
		case "6":
			screen = Notifications.class;
			break;
		case "99":
			screen = Detail.class;
			key = "mainRecord";
			break;
		default:
			return;
		}
		startActivity(new Intent(this, screen).putExtra("mainTitle", title).putExtra(key, data));
	}

	public boolean appInstalledOrNot(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Says that a player is needed and offers the store page of MX Player or of VLC.
	 */
	public void requiredApps() {
		DialogInterface.OnClickListener openStore = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// One listener serves both buttons: positive opens MX Player, negative opens VLC.
				String player = which == DialogInterface.BUTTON_POSITIVE ? MX_PLAYER : VLC_PLAYER;
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + player)));
			}
		};
		new AlertDialog.Builder(this).setTitle(getString(R.string.app_name))
				.setMessage(getString(R.string.msgRequiredApps))
				.setPositiveButton("MX Player", openStore)
				.setNegativeButton("VLC", openStore).show();
	}
}
