package core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.security.Permission;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import backend.Backend;

/**
 * What the tests and the start need of the host: waiting for the app's threads, going offline and
 * refusing Splash's System.exit.
 */
final class Host {

	private Host() {
	}

	/** Runs the main looper until done answers true, for at most ten seconds. */
	static boolean waitFor(BooleanSupplier done) {
		// The deadline is ten seconds of wall time. Sleeping 100 ms between checks lets the app's
		// threads progress.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
			// Idling first runs posted callbacks, such as onPostExecute, before the check.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		// On timeout this returns false, and callers that ignore it fail on their next assertion.
		return false;
	}

	/** The home screen with the backend's content, as the user finds it after the start. */
	static Active home() throws IOException {
		Backend.start();
		Active active = Robolectric.buildActivity(Active.class).setup().get();
		// recs fills only once the backend content is saved and shown again.
		waitFor(() -> active.recs.length > 0);
		return active;
	}

	/** The screen that a tap on a row of the home grid opens. */
	static <T extends Activity> T fromHome(int row, Class<T> screen) throws IOException {
		Active home = home();
		home.grid.performItemClick(null, row, row);
		return opened(home, screen);
	}

	/** The screen that from started last, built from the intent that it started. */
	static <T extends Activity> T opened(Activity from, Class<T> screen) {
		// This takes the started intent, so a second call gets the next one.
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	/** The action icon of a list's row, whose id Adaptor sets to the row's position. */
	static View icon(ListView list, int row) {
		// A null convertView makes the adapter build a fresh row.
		return list.getAdapter().getView(row, null, list).findViewById(row);
	}

	/** Takes the device off Wi-Fi and mobile data. */
	static void offline(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With both null, getInternetStatus answers false.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	/** Runs the action with System.exit refused; true when the action tried to exit. */
	static boolean exits(Runnable action) {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Every other permission is allowed, so only exit is refused.
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException e) {
			return true;
		} finally {
			// The previous manager comes back even when the action throws something else.
			System.setSecurityManager(before);
		}
	}
}
