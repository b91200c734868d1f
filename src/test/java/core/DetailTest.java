/*
 * Tests the directory screen that home row 6 opens. They cover its rows, with the advert row
 * first; the ad layout and the logged ad and tracking calls; how preferences turn these off and
 * count openings; the advert row's store switch; and the row icon's menu of share, vote and report
 * against the test backend. ElectionTest reuses menu().
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import net.appsss.dijital.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** A directory in Detail, its rows' taps and their menu. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/**
	 * Home row 6 is the type-99 directory, so this builds Detail from the intent that the tap
	 * started.
	 */
	static Detail channels() throws Exception {
		return Host.fromHome(6, Detail.class);
	}

	static boolean logged(String tag) {
		return !ShadowLog.getLogsForTag(tag).isEmpty();
	}

	@Test
	public void listsTheDirectoryWithItsAdsAndOpensATappedRow() throws Exception {
		Detail detail = channels();
		// Runs the work posted to the main looper before the layout and log checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Kanallar", detail.getTitle());
		assertArrayEquals(new String[] { "Reklam: Hava Durumu", "Kanal A", "Kanal B", "Kanal Haber", "Kanal Sitesi" },
				ActiveTest.titles(detail.recs));
		// With ads on, the main layout has two children; the next test expects one once they are
		// off.
		assertEquals(2, ((LinearLayout) detail.findViewById(R.id.mainLayout)).getChildCount());
		assertTrue("the list has room above the banner", detail.list.getHeight() > 0);
		assertTrue(logged("MobileCore") && logged("InterstitialAd") && logged("Tracker"));

		// Position 1 is the first channel after the advert row. It must open Watch with its link
		// in mainDetail and count a hit on DATAID 12.
		detail.list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(detail).getNextStartedActivity();
		assertEquals(Watch.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://appservice.example/live/a.m3u8", opened.getStringExtra("mainDetail"));
		Cursor hit = ActiveTest.table().rawQuery("SELECT HIT FROM " + Config.TABLE + " WHERE DATAID = 12", null);
		hit.moveToFirst();
		assertEquals(1, hit.getInt(0));
	}

	@Test
	public void settingsTurnTheAdvertRowAdsAndAnalyticsOff() throws Exception {
		Active home = Host.home();
		// Set after home has saved the backend's settings, so these values replace them for the
		// Detail that opens next.
		for (String off : new String[] { "adnetwork", "showadmob", "analytics" }) {
			home.setPref(off, "0");
		}
		// Starting from "1", the count must read "2" once Detail has opened.
		home.setPref("openingCount", "1");
		home.grid.performItemClick(null, 6, 6);
		Detail detail = Host.opened(home, Detail.class);
		shadowOf(Looper.getMainLooper()).idle();
		// With adnetwork off the advert row is left out, so the list starts with a channel.
		assertEquals("Kanal A", detail.recs[0].getTitle());
		assertEquals(1, ((LinearLayout) detail.findViewById(R.id.mainLayout)).getChildCount());
		assertTrue(!logged("MobileCore") && !logged("InterstitialAd") && !logged("Tracker"));
		assertEquals("2", detail.getPref("openingCount"));
	}

	@Test
	public void theAdvertRowOpensItsLinkInTheStoreWhenPlaystoreIsOne() throws Exception {
		Detail detail = channels();
		detail.list.performItemClick(null, 0, 0);
		Intent advert = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://adserver.example/api/hava.html", advert.getDataString());
		// The preference is not "1" yet, so the intent has no package; after setting it, doAction
		// pins the store's package.
		assertEquals(null, advert.getPackage());
		detail.setPref("playstore", "1");
		detail.list.performItemClick(null, 0, 0);
		assertEquals("com.android.vending", shadowOf(detail).getNextStartedActivity().getPackage());
	}

	/**
	 * Clicks the action icon of the given row and picks item from the menu it shows. Returns the
	 * newest dialog afterwards, which is the menu itself when the choice opened none.
	 */
	static AlertDialog menu(ListView list, int row, int item) {
		Host.icon(list, row).performClick();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rowMenuSharesVotesAndReports() throws Exception {
		Detail detail = channels();
		// Item 0 shares: a chooser wraps a send intent whose text starts with the title.
		menu(detail.list, 1, 0);
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("Kanal A available on the Dijital Platform App!"));

		// Item 1 opens a rating dialog; the rating 4 must reach the backend as p=4 for y=12.
		AlertDialog vote = menu(detail.list, 1, 1);
		((RatingBar) shadowOf(vote).getView()).setRating(4);
		vote.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast comes only after the backend answers, so the looper is run until it appears.
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Oyunuz kaydedildi: Kanal A, teşekkürler", ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.requests.contains("/api/Vote.asp?y=12&p=4"));

		// Item 2 reports row 2, DATAID 11. The wait is for a second toast because the vote's toast
		// came first.
		menu(detail.list, 2, 2);
		Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(detail.getString(R.string.msgErrorReported), ShadowToast.getTextOfLatestToast());
		assertTrue(Backend.requests.contains("/api/Report.asp?y=11"));
	}
}
