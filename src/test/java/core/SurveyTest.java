/*
 * Opens Survey from home position 3 and checks its rows and the row menu's actions: share, vote
 * and report. Each action is verified through the Backend's logged requests, matched by prefix so
 * the value after "d=" is not compared. Vote.asp and Report.asp always get "1" back from the
 * Backend. The offline case and a record the Backend does not answer must both end in an error
 * toast.
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import net.appsss.dijital.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Survey: the entries of jdetail.asp; the row menu shares, votes and reports. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	/**
	 * Opens Survey through home position 3 and waits until recs is non-null.
	 */
	static Survey survey() throws Exception {
		Survey survey = Host.fromHome(3, Survey.class);
		Host.waitFor(() -> survey.recs != null);
		return survey;
	}

	/**
	 * Backend.requests is a synchronized list, and stream() does not take its lock. This reads
	 * requests in path?query form and is true if any of them starts with start.
	 */
	static boolean requested(String start) {
		return Backend.requests.stream().anyMatch(request -> request.startsWith(start));
	}

	@Test
	public void listsTheEntriesThenSharesAndVotes() throws Exception {
		Survey survey = survey();
		assertEquals("Anket", survey.getTitle());
		assertArrayEquals(new String[] { "En sevdiğiniz kanal?", "Yayın kalitesi", "Diğer anketler" },
				ActiveTest.titles(survey.recs));
		assertEquals("http://appservice.example/api/anket1.html", survey.recs[0].getData());
		// A directory entry is opened by its own id.
		assertEquals("53", survey.recs[2].getData());

		// Menu item 0 of row 1 shares it. The chooser's inner intent carries text that starts with
		// the row's title.
		DetailTest.menu(survey.list, 1, 0);
		Intent chooser = shadowOf(survey).getNextStartedActivity();
		assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
				.startsWith("Yayın kalitesi available on the Dijital Platform App!"));

		// Menu item 1 of row 0 opens a RatingBar dialog. A rating of 5 sends Vote.asp with y=51
		// and p=5, and the thank-you toast names the entry.
		AlertDialog vote = DetailTest.menu(survey.list, 0, 1);
		((RatingBar) shadowOf(vote).getView()).setRating(5);
		vote.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Oyunuz kaydedildi: En sevdiğiniz kanal?, teşekkürler", ShadowToast.getTextOfLatestToast());
		assertTrue(requested("/api/Vote.asp?y=51&p=5&b=sender@mail.example&d="));
	}

	@Test
	public void reportAsksWhetherAReplyIsWanted() throws Exception {
		Survey survey = survey();
		// Menu item 2 reports. Row 1 confirmed with Yes sends r=1 for y=52, and row 2 answered No
		// sends r=0 for y=53. Both show a toast, so two toasts are awaited.
		AlertDialog ask = DetailTest.menu(survey.list, 1, 2);
		assertEquals(survey.getString(R.string.queReport), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DetailTest.menu(survey.list, 2, 2).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Host.waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(survey.getString(R.string.msgErrorReported), ShadowToast.getTextOfLatestToast());
		assertTrue(requested("/api/Report.asp?y=52&k=sender@mail.example&r=1&u=1000053&d="));
		assertTrue(requested("/api/Report.asp?y=53&k=sender@mail.example&r=0&u=1000053&d="));
	}

	@Test
	public void offlineShowsTheConnectionError() {
		Host.offline(RuntimeEnvironment.getApplication());
		// Offline, building the screen must toast msgConnectionError straight away.
		Robolectric.buildActivity(Survey.class, new Intent().putExtra("mainRecord", "501")).setup();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msgConnectionError),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSurveyThatTheBackendDoesNotAnswerShowsTheError() throws Exception {
		Backend.start();
		// With mainRecord "404", the toast "Hata Oluştu..." is awaited because it follows the
		// Backend's reply.
		Robolectric.buildActivity(Survey.class, new Intent().putExtra("mainRecord", "404")).setup();
		assertTrue(Host.waitFor(() -> "Hata Oluştu...".equals(ShadowToast.getTextOfLatestToast())));
	}
}
