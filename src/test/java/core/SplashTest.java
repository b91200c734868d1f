/*
 * Checks Splash's start. It shows the app name and version, asks for the licence while the
 * "NewEula" preference is not "1", and records the answer there. Yes opens Active, No finishes
 * Splash without opening anything, and a stored "1" skips the dialog entirely.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import net.appsss.dijital.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start: name and version, the licence the first time, Yes opens Active, No closes. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * The dialog may appear only after setup, so it is awaited before being read.
	 */
	private AlertDialog licence() {
		Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks the button and idles the main looper so work posted by the click runs. It returns
	 * what Host.exits reports: false for Yes and true for No in these tests.
	 */
	private boolean click(AlertDialog dialog, int button) {
		return Host.exits(() -> {
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
	}

	@Test
	public void yesRemembersTheLicenceAndOpensActive() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertEquals("Dijital Platform 1.0", ((TextView) splash.findViewById(R.id.uygulamaAd)).getText() + " "
				+ ((TextView) splash.findViewById(R.id.versionName)).getText());
		AlertDialog eula = licence();
		assertTrue(shadowOf(eula).getMessage().toString().contains(splash.getString(R.string.eula_text)));

		// After Yes, NewEula must read "1" and Active must be the started activity.
		assertFalse("Yes keeps the process that opens Active", click(eula, DialogInterface.BUTTON_POSITIVE));
		assertEquals("1", splash.getPref("NewEula"));
		assertEquals(Active.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noClosesWithoutOpeningActive() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// No must store "0", finish Splash and start nothing.
		assertTrue(click(licence(), DialogInterface.BUTTON_NEGATIVE));
		assertEquals("0", splash.getPref("NewEula"));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void anAcceptedLicenceIsNotAskedAgain() {
		// Seeds an accepted licence; commit writes synchronously, so the value is in place before
		// Splash reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("NewEula", "1").commit();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash finishes on its own here, and waiting for that must not be reported as an exit.
		assertFalse(Host.exits(() -> Host.waitFor(splash::isFinishing)));
		assertTrue(splash.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Active.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
