/*
 * Drives the app's whole start in a Robolectric host and prints what each screen shows. It starts
 * the local Backend HTTP server and launches Splash with a launcher MAIN intent. If the licence
 * dialog appears, it accepts it, then builds Active from the intent Splash started and waits for
 * its records. Each step needs the one before it, because every screen is built from the intent
 * its predecessor started. Finally the home screen's decor view is drawn into a bitmap and saved
 * as a PNG.
 */
package core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.appsss.dijital.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.Backend;

/**
 * The app's start in its host (mvn test -Dtest=Launcher): runs the backend, starts core.Splash as
 * the launcher would, accepts the licence, opens Active and prints what the home screen shows; its
 * picture is saved as target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

	@Test
	public void start() throws Exception {
		Backend.start();
		Splash splash = Robolectric.buildActivity(Splash.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		System.out.println("Splash: " + text(splash, R.id.uygulamaAd) + " " + text(splash, R.id.versionName));

		// exited holds what Host.exits reports for the wait on the licence dialog. The dialog is
		// read and accepted only when that is false, so eula goes unused otherwise.
		boolean exited = Host.exits(() -> Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		if (!exited) {
			System.out.println("Licence: " + shadowOf(eula).getTitle() + "\n" + shadowOf(eula).getMessage());
			System.out.println("Accepting: " + eula.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			Host.exits(() -> {
				eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			});
		}

		// Active is built from the very intent that Splash started, so whatever extras Splash put
		// on it reach Active.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Splash opened: " + next.getComponent().getClassName());
		Active active = Robolectric.buildActivity(Active.class, next).setup().get();
		// Waits until Active has records and the Backend has logged a path?query containing
		// "action/". The sleep and the main-looper idle then let queued UI work run before the
		// screen is read.
		Host.waitFor(() -> active.recs.length > 0 && Backend.requests.toString().contains("action/"));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Home screen (" + active.getTitle() + "):");
		for (Dataobject row : active.recs) {
			System.out.println("  " + row.getTitle() + "\n    " + row.getContentDetail());
		}

		View screen = active.getWindow().getDecorView();
		// The bitmap takes the laid-out decor size set by the w360dp-h640dp qualifiers. NATIVE
		// graphics mode lets the draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the home screen: " + file.getAbsolutePath());
	}

	/**
	 * The id must name a TextView in the activity's layout; a missing view throws a
	 * NullPointerException.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
