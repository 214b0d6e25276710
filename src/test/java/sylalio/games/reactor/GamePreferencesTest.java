/*
 * Tests the setup screen GamePreferences: the summaries it builds from the default preferences,
 * the result it hands back for Start, the screen it opens for the game list, and what it does when
 * no hit count is stored.
 */
package sylalio.games.reactor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GamePreferencesTest {
	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private GamePreferences start() {
		return start(false);
	}

	private GamePreferences start(boolean pro) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GamePreferences.class).putExtra("pro", pro);
		return Robolectric.buildActivity(GamePreferences.class, i).setup().get();
	}

	/**
	 * Adapter items are compared with == against findPreference, so only the row holding that
	 * exact Preference object is clicked.
	 */
	private void click(GamePreferences a, String key) {
		ListView lv = a.getListView();
		ListAdapter ad = lv.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (ad.getItem(i) == a.findPreference(key)) {
				lv.performItemClick(null, i, ad.getItemId(i));
			}
		}
	}

	@Test
	public void summaryListsChosenGamesAndStartHandsBackStart() {
		prefs().edit().putString("pref_gamenumber", "5").putBoolean("pref_facebookmodeunlocked", true)
			.putBoolean("Game1", false).commit();
		GamePreferences a = start();
		String[] n = a.getResources().getStringArray(R.array.game_names);
		// With Game1 off and the Facebook unlock stored, the summary reads three ticked out of
		// four available, followed by the names of games 0, 2 and 3.
		assertEquals("3/4: " + n[0] + ", " + n[2] + ", " + n[3], a.findPreference("pref_games").getSummary().toString());
		// Reading Game4 with a default of true and getting false shows that the screen stored
		// Game4 as false.
		assertFalse(prefs().getBoolean("Game4", true));
		assertEquals(a.getString(R.string.cust_hits) + " 5", a.findPreference("pref_gamenumber").getSummary().toString());
		// The game list opens SelectModesActivity, passes on pro=false and leaves this screen
		// open; Start then finishes it with start=1.
		click(a, "pref_games");
		Intent sel = shadowOf(a).getNextStartedActivity();
		assertEquals(SelectModesActivity.class.getName(), sel.getComponent().getClassName());
		assertFalse(sel.getBooleanExtra("pro", true));
		assertFalse(a.isFinishing());
		click(a, "pref_start");
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("start", 0));
		assertTrue(a.isFinishing());
	}

	@Test
	public void summaryCountsThisProgramsGames() {
		prefs().edit().putString("pref_gamenumber", "5").commit();
		// With no per-game keys stored, the pro summary starts with six of six and the free one
		// with three of three.
		assertTrue(start(true).findPreference("pref_games").getSummary().toString().startsWith("6/6: "));
		assertTrue(start(false).findPreference("pref_games").getSummary().toString().startsWith("3/3: "));
	}

	@Test
	public void missingGameCountHandsBackRestart() {
		// With pref_gamenumber unset, the screen finishes at once with restart=1, and afterwards a
		// hit count is stored.
		GamePreferences a = start();
		assertTrue(a.isFinishing());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("restart", 0));
		assertNotNull(prefs().getString("pref_gamenumber", null));
	}
}
