/*
 * Tests the news screen. Home row 2 opens a feed from the test backend, whose items follow the
 * advert row and open by tap or by icon. A local server that holds back its answer checks that the
 * screen opens before the feed arrives. A url the backend can't serve must leave the screen open
 * with no list.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/** News: the advert row and the feed's items; a tap or the row's icon opens the item. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	@Test
	public void listsTheFeedAndOpensAnItem() throws Exception {
		Feed feed = Host.fromHome(2, Feed.class);
		// The feed arrives only after setup, so the test waits for the adapter.
		Host.waitFor(() -> feed.list.getAdapter() != null);
		assertArrayEquals(new String[] { "Reklam: Hava Durumu", "Şehirde yeni park açıldı", "Hafta sonu hava güneşli",
				"Maç sonucu: 2-1", "Yarın yağmur bekleniyor" }, ActiveTest.titles(feed.recs));
		// An item without an image takes its own media:thumbnail.
		assertEquals("http://appservice.example/api/action/2.png", feed.recs[3].getLogo());
		assertEquals("http://appservice.example/api/action/4.png", feed.recs[4].getLogo());

		feed.list.performItemClick(null, 1, 1);
		assertEquals("http://appservice.example/haber/1.html",
				shadowOf(feed).getNextStartedActivity().getStringExtra("mainDetail"));
		// The row icon opens an item as a tap does; position 2 is the second item.
		Host.icon(feed.list, 2).performClick();
		assertEquals("http://appservice.example/haber/2.html",
				shadowOf(feed).getNextStartedActivity().getStringExtra("mainDetail"));
	}

	@Test
	public void aSlowFeedWithoutThumbnailsIsReadBehindTheOpenScreen() throws Exception {
		// The latch holds the server's answer until the test releases it, so setup has to finish
		// while the feed is still pending.
		CountDownLatch release = new CountDownLatch(1);
		AtomicBoolean answered = new AtomicBoolean();
		// Port 0 lets the system choose a free port, which the test reads back to build the url.
		HttpServer slow = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		slow.createContext("/", exchange -> {
			try {
				release.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// A single item with neither an image nor a thumbnail, so its logo must be the empty
			// string.
			byte[] rss = "<rss><channel><item><title>Yavaş haber</title><link>http://appservice.example/haber/9.html</link></item></channel></rss>"
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, rss.length);
			exchange.getResponseBody().write(rss);
			exchange.close();
			answered.set(true);
		});
		slow.start();
		try {
			Feed feed = Robolectric.buildActivity(Feed.class, new Intent().putExtra("mainTitle", "Yavaş")
					.putExtra("mainDetail", "http://localhost:" + slow.getAddress().getPort() + "/rss.xml")).setup().get();
			assertFalse("the screen opens before the feed arrives", answered.get());
			release.countDown();
			// Two rows are expected, with the item at position 1 after the first row.
			assertTrue(Host.waitFor(() -> feed.list.getAdapter() != null && feed.list.getAdapter().getCount() == 2));
			assertEquals("Yavaş haber", feed.recs[1].getTitle());
			assertEquals("", feed.recs[1].getLogo());
		} finally {
			// Stopped in finally, so a failed assertion doesn't leave the server bound.
			slow.stop(0);
		}
	}

	@Test
	public void aFeedThatCannotBeReadLeavesTheScreenOpen() throws Exception {
		Backend.start();
		Feed feed = Robolectric.buildActivity(Feed.class, new Intent().putExtra("mainTitle", "Yok")
				.putExtra("mainDetail", "http://appservice.example/api/yok.xml")).setup().get();
		// The request arriving only shows that the fetch began. The sleep and idle give the failed
		// read time to reach the main thread before the checks.
		Host.waitFor(() -> Backend.requests.contains("/api/yok.xml"));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// A feed that can't be read sets no adapter, and the screen is not finishing.
		assertNull(feed.list.getAdapter());
		assertFalse(feed.isFinishing());
	}
}
