package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7, News: the advert row and the feed's items; a tap or the row's icon opens the item. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

	@Test
	public void listsTheFeedAndOpensAnItem() throws Exception {
		Feed feed = Host.fromHome(2, Feed.class);
		assertArrayEquals(new String[] { "Reklam: Hava Durumu", "Şehirde yeni park açıldı", "Hafta sonu hava güneşli",
				"Maç sonucu: 2-1" }, ActiveTest.titles(feed.recs));
		// An item without an image takes the feed's media:thumbnail.
		assertEquals("http://appservice.example/api/action/2.png", feed.recs[3].getLogo());

		feed.list.performItemClick(null, 1, 1);
		assertEquals("http://appservice.example/haber/1.html",
				shadowOf(feed).getNextStartedActivity().getStringExtra("mainDetail"));
		Host.icon(feed.list, 2).performClick();
		assertEquals("http://appservice.example/haber/2.html",
				shadowOf(feed).getNextStartedActivity().getStringExtra("mainDetail"));
	}
}
