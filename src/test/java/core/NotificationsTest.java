/*
 * Opens the message inbox from home grid position 5 and checks its rows, taps and deletion. The
 * inbox counts as loaded once recs reaches the expected length. Delete first asks through a
 * dialog. No keeps all rows, while Yes hides the row and stores its id in the "Deleted"
 * preference, so a freshly opened inbox leaves it out as well. When offline, the screen shows the
 * connection-error toast.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import net.appsss.dijital.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Notifications: the messages less the deleted ones; delete asks first; a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	/**
	 * The rows arrive after the activity opens, so this waits for recs to be non-null and exactly
	 * count long before returning.
	 */
	static Notifications inbox(Manager from, int count) {
		Notifications inbox = Host.opened(from, Notifications.class);
		Host.waitFor(() -> inbox.recs != null && inbox.recs.length == count);
		return inbox;
	}

	@Test
	public void listsTheMessagesAndOpensATappedOne() throws Exception {
		Active home = Host.home();
		home.grid.performItemClick(null, 5, 5);
		Notifications inbox = inbox(home, 3);
		assertArrayEquals(new String[] { "Yeni yayın eklendi", "Seçim oylaması başladı", "Hoş geldiniz" },
				ActiveTest.titles(inbox.recs));

		// Row 0 carries a URL, so a tap opens Web with that URL in the "mainDetail" extra.
		inbox.list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(inbox).getNextStartedActivity();
		assertEquals(Web.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://appservice.example/api/yeni.html", opened.getStringExtra("mainDetail"));
		// A message of type 0 opens nothing.
		inbox.list.performItemClick(null, 2, 2);
		assertNull(shadowOf(inbox).getNextStartedActivity());
	}

	@Test
	public void deleteAsksThenHidesTheMessageFromThenOn() throws Exception {
		Active home = Host.home();
		home.grid.performItemClick(null, 5, 5);
		Notifications inbox = inbox(home, 3);
		// Host.icon(list, 1) is row 1's delete control. The first attempt is cancelled with No, so
		// all three rows must remain.
		Host.icon(inbox.list, 1).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(inbox.getString(R.string.queDelete), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, inbox.recs.length);

		Host.icon(inbox.list, 1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> inbox.recs.length == 2);
		assertArrayEquals(new String[] { "Yeni yayın eklendi", "Hoş geldiniz" }, ActiveTest.titles(inbox.recs));
		// The confirmed deletion is persisted in the "Deleted" preference, expected here as
		// "0,102".
		assertEquals("0,102", inbox.getPref("Deleted"));

		// A new inbox opened from home must show only 2 rows, so the deletion outlives the screen.
		home.grid.performItemClick(null, 5, 5);
		assertEquals(2, inbox(home, 2).recs.length);
	}

	@Test
	public void offlineShowsTheConnectionError() {
		// With Host.offline applied to the application, creating the screen must toast
		// msgConnectionError.
		Host.offline(RuntimeEnvironment.getApplication());
		Robolectric.buildActivity(Notifications.class).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msgConnectionError),
				ShadowToast.getTextOfLatestToast());
	}
}
