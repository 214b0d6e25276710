/*
 * Tests SelectModesActivity's checkable game list: rows start checked from the Game0 to Game5
 * preferences, clicks toggle them, and Done writes them back and finishes with RESULT_OK. In the
 * free version a click on a locked game is undone and opens that game's preview in AboutActivity.
 */
package sylalio.games.reactor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectModesActivityTest {
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private SelectModesActivity start(boolean pro) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SelectModesActivity.class).putExtra("pro", pro);
		return Robolectric.buildActivity(SelectModesActivity.class, i).setup().get();
	}

	@Test
	public void doneStoresTickedGames() {
		prefs().edit().putBoolean("Game4", false).commit();
		SelectModesActivity a = start(true);
		ListView lv = a.getListView();
		// Game4 stored false shows row 4 unchecked; toggling rows 1 and 4 must store Game1 false
		// and Game4 true, while the untouched Game0 is written true.
		assertFalse(lv.isItemChecked(4));
		lv.performItemClick(null, 1, 1);
		lv.performItemClick(null, 4, 4);
		a.findViewById(R.id.ButtonDone).performClick();
		assertTrue(prefs().getBoolean("Game0", false));
		assertFalse(prefs().getBoolean("Game1", true));
		assertTrue(prefs().getBoolean("Game4", false));
		// Done starts no other activity.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	@Test
	public void freeVersionUnticksLockedGameAndOpensPreview() {
		prefs().edit().putBoolean("Game1", false).putBoolean("Game4", false).commit();
		SelectModesActivity a = start(false);
		ListView lv = a.getListView();
		// In the free version row 1 toggles on and starts nothing, while row 4 stays unchecked and
		// starts AboutActivity with game 4 as a long extra.
		lv.performItemClick(null, 1, 1);
		assertTrue(lv.isItemChecked(1));
		assertNull(shadowOf(a).getNextStartedActivity());
		lv.performItemClick(null, 4, 4);
		assertFalse(lv.isItemChecked(4));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(4L, next.getLongExtra("game", -1));
	}
}
