package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import net.appsss.dijital.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Stream: a player opens the stream, or the store page of one is offered; Copyrights opens Dmca. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest {

	static Watch stream() throws Exception {
		return Host.fromHome(1, Watch.class);
	}

	@Test
	public void opensTheStreamInAnInstalledPlayer() throws Exception {
		Watch watch = stream();
		assertEquals("Canlı Yayın", ((TextView) watch.findViewById(R.id.tvAdi)).getText().toString());
		// Registers a package named Manager.VLC_PLAYER with the shadow package manager, so the VLC
		// button finds an installed player.
		PackageInfo vlc = new PackageInfo();
		vlc.packageName = Manager.VLC_PLAYER;
		shadowOf(watch.getPackageManager()).installPackage(vlc);

		watch.findViewById(R.id.btVlcPlayer).performClick();
		Intent play = shadowOf(watch).getNextStartedActivity();
		assertEquals(Manager.VLC_PLAYER, play.getPackage());
		assertEquals("http://appservice.example/live/stream.m3u8", play.getDataString());
		assertEquals("video/*", play.getType());
	}

	@Test
	public void withoutAPlayerOffersItsStorePage() throws Exception {
		Watch watch = stream();
		watch.findViewById(R.id.btMxPlayer).performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(watch.getString(R.string.msgRequiredApps), shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=" + Manager.MX_PLAYER, shadowOf(watch).getNextStartedActivity().getDataString());
	}

	@Test
	public void copyrightsOpensDmca() throws Exception {
		Watch watch = stream();
		watch.findViewById(R.id.btCopyrights).performClick();
		Dmca dmca = Host.opened(watch, Dmca.class);
		assertEquals("Notification of Infringement", ((TextView) dmca.findViewById(R.id.subjectTitle)).getText().toString());
		assertTrue(((TextView) dmca.findViewById(R.id.subjectDetail)).getText().toString().contains("(Dijital Platform) infringes"));
	}
}
