/*
 * Checks that tapping a type 1 row in the channel list opens Web, which loads the row's URL in its
 * WebView and shows the row's title.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import net.appsss.dijital.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web page: a type 1 row opens its URL under its title. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

	@Test
	public void loadsTheRowsUrlWithItsTitle() throws Exception {
		Detail detail = DetailTest.channels();
		// Row 4 of the channel list is the type 1 row "Kanal Sitesi"; its URL must be the last one
		// loaded into the website WebView.
		detail.list.performItemClick(null, 4, 4);
		Web web = Host.opened(detail, Web.class);
		assertEquals("Kanal Sitesi", web.getTitle());
		assertEquals("http://appservice.example/api/kanal.html",
				shadowOf((WebView) web.findViewById(R.id.website)).getLastLoadedUrl());
	}
}
