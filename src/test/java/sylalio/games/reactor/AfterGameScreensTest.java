/*
 * Tests the three after-game screens: each button either finishes its activity with RESULT_OK and
 * an "ACTION" string extra, which the action helper returns, or, for AgainActivity's support
 * button, starts AboutActivity.
 */
package sylalio.games.reactor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AfterGameScreensTest {
	/**
	 * A fresh activity is built for every call, so each button is clicked on a new screen; the
	 * helper fails unless the click both finishes the activity and sets RESULT_OK.
	 */
	private String action(Class<? extends Activity> c, int button) {
		Activity a = Robolectric.buildActivity(c).setup().get();
		a.findViewById(button).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return shadowOf(a).getResultIntent().getStringExtra("ACTION");
	}

	@Test
	public void againScreenButtons() {
		assertEquals("AGAIN", action(AgainActivity.class, R.id.ButtonAgain));
		assertEquals("MENU", action(AgainActivity.class, R.id.ButtonMenu));
		// The support button is checked on its own because it starts AboutActivity instead of
		// finishing with a result.
		Activity a = Robolectric.buildActivity(AgainActivity.class).setup().get();
		a.findViewById(R.id.ButtonSupport).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void proAgainScreenButtons() {
		assertEquals("AGAIN", action(ProAgainActivity.class, R.id.ButtonAgain));
		assertEquals("MENU", action(ProAgainActivity.class, R.id.ButtonMenu));
	}

	@Test
	public void proHighscoreScreenButtons() {
		assertEquals("AGAIN", action(ProHighscoreAgainActivity.class, R.id.ButtonAgain));
		assertEquals("MENU", action(ProHighscoreAgainActivity.class, R.id.ButtonMenu));
		// ProHighscoreAgainActivity has a third, scores button whose action is "HIGHSCORE".
		assertEquals("HIGHSCORE", action(ProHighscoreAgainActivity.class, R.id.ButtonScores));
	}
}
