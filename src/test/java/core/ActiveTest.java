/*
 * Robolectric tests of the home screen. One test runs the screen against the test backend and
 * checks the root grid, the saved settings, and that a tapped directory opens Detail and counts a
 * hit. The other seeds the table offline and checks that the stored rows still show, along with
 * the connection toast. The other tests reuse table() and titles().
 */
package core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Arrays;

import net.appsss.dijital.platform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home: the content from the backend, the root grid, a tap opens the row's type. */
@RunWith(RobolectricTestRunner.class)
public class ActiveTest {

	/**
	 * Opens the same database file that Active uses, so a test can seed rows or read HIT back.
	 */
	static SQLiteDatabase table() {
		return new Database(RuntimeEnvironment.getApplication(), Config.DATABASE, null, 1).getWritableDatabase();
	}

	static String[] titles(Dataobject[] rows) {
		return Arrays.stream(rows).map(Dataobject::getTitle).toArray(String[]::new);
	}

	@Test
	public void bringsTheContentAndOpensATappedDirectory() throws Exception {
		Active active = Host.home();

		// Directory 0 of ULKE 1 by SIRA: "Yurt Dışı" is ULKE 0, the parties are in directory 1.
		assertArrayEquals(new String[] { "Haber Sitesi", "Canlı Yayın", "Gündem", "Anket", "İstanbul", "Bildirimler",
				"Kanallar" }, titles(active.recs));
		// Row 6 has type 99, so getActionMessage gives the open-directory label rather than its
		// data.
		assertEquals("Listeyi Aç", active.recs[6].getContentDetail());
		assertEquals(7, active.grid.getAdapter().getCount());
		// Both preferences come from saveContent copying every key of datainfo[0] and
		// dataadvert[0].
		assertEquals("1", active.getPref("adnetwork"));
		assertEquals("Reklam: Hava Durumu", active.getPref("advTitle"));

		// The tap runs incrementHit and then takeAction. For type 99 the data is the record id, so
		// Detail gets mainRecord "10" and DATAID 10's HIT must read 1.
		active.grid.performItemClick(null, 6, 6);
		Intent opened = shadowOf(active).getNextStartedActivity();
		assertEquals(Detail.class.getName(), opened.getComponent().getClassName());
		assertEquals("10", opened.getStringExtra("mainRecord"));
		Cursor hit = table().rawQuery("SELECT HIT FROM " + Config.TABLE + " WHERE DATAID = 10", null);
		hit.moveToFirst();
		assertEquals(1, hit.getInt(0));
	}

	@Test
	public void offlineShowsTheRowsItHasAndTheConnectionError() {
		ContentValues row = new ContentValues();
		for (String[] column : new String[][] { { "DATAID", "7" }, { "TITLE", "Kayıtlı" }, { "LOGO", "" },
				{ "DATA", "aHR0cDovL2EuZXhhbXBsZS8=" }, { "DIZIN", "0" }, { "TUR", "1" }, { "HIT", "0" },
				{ "SIRA", "1" }, { "ULKE", "1" }, { "CONTENT", "0" } }) {
			row.put(column[0], column[1]);
		}
		// The row goes in before the activity is built, because onCreate shows the table before
		// anything else.
		table().insert(Config.TABLE, null, row);
		// With no Wi-Fi or mobile NetworkInfo, getInternetStatus is false, so onCreate skips the
		// fetch and shows the toast.
		Host.offline(RuntimeEnvironment.getApplication());

		Active active = Robolectric.buildActivity(Active.class).setup().get();
		assertArrayEquals(new String[] { "Kayıtlı" }, titles(active.recs));
		// The stored DATA is Base64; showRecords decodes it for a type-1 row, so the data holds
		// the decoded link.
		assertEquals("http://a.example/", active.recs[0].getData());
		assertEquals(active.getString(R.string.msgConnectionError), ShadowToast.getTextOfLatestToast());
	}
}
