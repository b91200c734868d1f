/*
 * Checks that a push message becomes a notification whose tap target depends on the "type" extra.
 * The message is delivered by starting the Messages service with it as intent extras. Showing a
 * message also makes the Backend count an ad click for the "uyg" value, here 77. A message with an
 * unhandled type, or with no type, posts nothing.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Push: a message becomes a notification that opens its type's target; the ad click is counted. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Starts Messages once with the given type and expects its notification under id 0, with the
	 * title and text taken from the extras. It returns the intent saved in the content
	 * PendingIntent, which is what a tap would fire.
	 */
	static Intent push(String type) {
		Intent message = new Intent().putExtra("title", "Başlık " + type).putExtra("text", "Metin " + type)
				.putExtra("url", "http://appservice.example/api/yeni.html").putExtra("type", type).putExtra("uyg", "77");
		Robolectric.buildService(Messages.class, message).create().startCommand(0, 1);
		Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("Başlık " + type, shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Metin " + type, shown.extras.getString(Notification.EXTRA_TEXT));
		return shadowOf(shown.contentIntent).getSavedIntent();
	}

	@Test
	public void eachTypeOpensItsTargetAndCountsTheAdClick() throws Exception {
		Backend.start();
		// Type 1 gives ACTION_VIEW on the url extra, type 2 opens Splash, and type 3 opens
		// Notifications.
		Intent url = push("1");
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("http://appservice.example/api/yeni.html", url.getDataString());
		assertEquals(Splash.class.getName(), push("2").getComponent().getClassName());
		assertEquals(Notifications.class.getName(), push("3").getComponent().getClassName());
		// The clicks reach adclick.asp after the pushes return, so the test waits until the three
		// pushes have raised the count for "77" to 3.
		Host.waitFor(() -> Integer.valueOf(3).equals(Backend.adClicks.get("77")));
		assertEquals(Integer.valueOf(3), Backend.adClicks.get("77"));
	}

	@Test
	public void aMessageWithoutAKnownTypeShowsNothing() {
		// Both type "7" and a message with no type must leave the notification manager empty.
		Robolectric.buildService(Messages.class, new Intent().putExtra("title", "Başlık").putExtra("type", "7"))
				.create().startCommand(0, 1);
		Robolectric.buildService(Messages.class, new Intent().putExtra("title", "Başlık")).create().startCommand(0, 2);
		assertTrue(shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}
}
