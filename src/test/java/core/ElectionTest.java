/*
 * Tests the election screen that home row 4 opens: its party rows after the advert row, the
 * confirm dialog a tap shows, and the vote that Yes sends. tap() answers that dialog with a chosen
 * button. result() waits for the dialog that shows the backend's answer.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Election: the parties of directory 1; a tap asks, Yes votes once per device and region. */
@RunWith(RobolectricTestRunner.class)
public class ElectionTest {

	static Election istanbul() throws Exception {
		return Host.fromHome(4, Election.class);
	}

	/**
	 * Returns the confirm dialog for checks on its message; idling the looper first runs what its
	 * button posted.
	 */
	static AlertDialog tap(Election election, int row, int button) {
		election.list.performItemClick(null, row, row);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ask;
	}

	static String result() {
		// Waits until more than two dialogs have been shown, then reads the newest one's title,
		// which names the outcome.
		Host.waitFor(() -> ShadowAlertDialog.getShownDialogs().size() > 2);
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void yesVotesOnceInARegion() throws Exception {
		Election election = istanbul();
		// The ANDROID_ID set here is sent as a=, so each test's device is known to the backend by
		// this value.
		Settings.Secure.putString(election.getContentResolver(), Settings.Secure.ANDROID_ID, "cihaz-1");
		assertEquals("İstanbul İçin Oy Ver!", election.getTitle());
		assertArrayEquals(new String[] { "Reklam: Hava Durumu", "Yeşil Parti", "Mavi Parti", "Turuncu Parti" },
				ActiveTest.titles(election.recs));

		// Row 2 is the second party after the advert row. Its place 2 appears in the message and
		// is sent as p=2, with b=34 for the region.
		AlertDialog ask = tap(election, 2, DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(ask).getMessage().toString().contains("İstanbul Seçim Bölgesinde 2. sırada yer alan Mavi Parti"));
		assertEquals("Oylama Başarılı", result());
		// The Base64 code can hold + / and =, so the test URL-encodes its own Kripto code of "0"
		// in the same way before matching the request.
		assertTrue(Backend.requests.contains("/oyver.asp?b=34&p=2&a=cihaz-1&s="
				+ URLEncoder.encode(Kripto.encryption("0"), "UTF-8") + "&k=0"));

		// Clears the dialog list so that result() counts only this vote's dialogs. A second Yes
		// from the same device in the region must get the failure title.
		ShadowAlertDialog.reset();
		tap(election, 3, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Oylama Başarısız", result());
	}

	@Test
	public void aDeviceWithoutAMobileRadioVotesOverWifi() throws Exception {
		Election election = istanbul();
		Settings.Secure.putString(election.getContentResolver(), Settings.Secure.ANDROID_ID, "tablet-1");
		ConnectivityManager connectivity = (ConnectivityManager) election.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Acts as a device without a mobile radio: TYPE_MOBILE gives null and only Wi-Fi is
		// connected, yet the vote must still succeed.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		tap(election, 1, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Oylama Başarılı", result());
	}

	@Test
	public void noSendsNoVote() throws Exception {
		Election election = istanbul();
		// Counts the vote requests before the tap, so the check holds whatever else has already
		// reached the shared backend.
		long votes = Backend.requests.stream().filter(request -> request.startsWith("/oyver.asp")).count();
		tap(election, 1, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Oy Kullanılmadı!", ShadowToast.getTextOfLatestToast());
		assertEquals(votes, Backend.requests.stream().filter(request -> request.startsWith("/oyver.asp")).count());
	}

	@Test
	public void theRowIconSharesTheParty() throws Exception {
		Election election = istanbul();
		// Item 0 of the row icon's menu shares, as in Detail.
		DetailTest.menu(election.list, 1, 0);
		Intent chooser = shadowOf(election).getNextStartedActivity();
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("Yeşil Parti available on the Dijital Platform App!"));
	}
}
