/*
 * Tests how GameActivity handles the server's pipe-separated answer and the licence key panel,
 * with StandInServers serving the answer and recording licence forms. Each test puts the served
 * address in reactor.server and builds the activity, and settle waits for the ServerMessageThread
 * and LicenseRequestThread instances before running what they posted to the main looper. tearDown
 * stops the server and clears the property so the next test starts without one.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServers;
import sylalio.games.reactor.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class ServerMessageAndLicenceTest {

	@After
	public void tearDown() {
		StandInServers.stop();
		System.clearProperty("reactor.server");
	}

	private GameActivity start(String message) throws Exception {
		System.setProperty("reactor.server", StandInServers.start(message));
		return launch();
	}

	/**
	 * Builds with no intent and settles, so fields and dialogs reflect the finished answer.
	 */
	private static GameActivity launch() throws Exception {
		GameActivity a = Robolectric.buildActivity(GameActivity.class).setup().get();
		settle();
		return a;
	}

	/** Waits for the app's server threads and runs what they posted */
	private static void settle() throws InterruptedException {
		// Threads are found by type among all live threads; join waits at most 10 s for each, and
		// the looper idle afterwards runs their posted work on the main thread.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ServerMessageThread || t instanceof LicenseRequestThread) t.join(10000);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static SharedPreferences prefs(GameActivity a) {
		return PreferenceManager.getDefaultSharedPreferences(a);
	}

	@Test
	public void alertShowsUpdateDialogOnceAndOkOpensMarket() throws Exception {
		// This answer shows an AlertDialog titled "Update"; its OK button must open the market
		// details page for this package.
		GameActivity a = start("100|0||1|Update|A new version");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Update", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=sylalio.games.reactor", market.getDataString());
		// A second launch while the same answer is still served must add no shown dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		launch();
		assertEquals("the same alert is not shown again", shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void extendedFieldsAreStored() throws Exception {
		// A full answer sets serverMessage, internetHighscoreActive, showExitPopup and the static
		// unlockShopActive, stores the buy, shop and high-score preferences, and shows no dialog.
		GameActivity a = start("100|1|News|0|T|B|1|rpn|5|10|1|2|devtag|3|0|1|");
		assertEquals("News", a.serverMessage);
		assertTrue(a.internetHighscoreActive);
		assertTrue(a.showExitPopup);
		assertTrue(GameActivity.unlockShopActive);
		SharedPreferences p = prefs(a);
		assertEquals(4, p.getInt("pref_internethighscore", 0));
		assertEquals("devtag", p.getString("pref_buydev_tag", null));
		assertTrue(p.getBoolean("pref_showbuydev", false));
		assertTrue(p.getBoolean("pref_allowbuydev", false));
		assertTrue(p.getBoolean("pref_buydev_paypal", false));
		assertTrue(p.getBoolean("pref_buydev_checkout", false));
		assertFalse(p.getBoolean("pref_superadmode", true));
		assertTrue(p.getBoolean("pref_unlockShopActive", false));
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void extendedFieldsEndingBeforeTheDeveloperTagAreStored() throws Exception {
		// An answer of ten fields still stores pref_internethighscore but writes no
		// pref_buydev_tag.
		GameActivity a = start("100|1|News|0|T|B|1|rpn|5|10");
		assertEquals(4, prefs(a).getInt("pref_internethighscore", 0));
		assertFalse(prefs(a).contains("pref_buydev_tag"));
	}

	@Test
	public void shopFieldSwitchesTheShopAlsoAsTheLastField() throws Exception {
		for (String shop : new String[] { "0", "1" }) {
			// With the shop value as the very last field and no trailing separator, 0 and 1 must
			// still switch unlockShopActive; stopping the server between rounds lets start serve
			// the next answer.
			start("100|1|News|0|T|B|0||0|0|0|0||0|0|" + shop);
			assertEquals(shop.equals("1"), GameActivity.unlockShopActive);
			StandInServers.stop();
		}
	}

	@Test
	public void malformedOrMissingAnswerChangesNothing() throws Exception {
		// One field short of a message that would show the alert and store its text
		GameActivity malformed = start("100|1|News|1|T");
		StandInServers.stop();
		// Launching after stop gets no answer at all; neither activity may set a message or the
		// exit popup, store an alert marker or buy tag, or show a dialog.
		GameActivity missing = launch();
		for (GameActivity a : new GameActivity[] { malformed, missing }) {
			assertEquals("", a.serverMessage);
			assertFalse(a.showExitPopup);
			assertFalse(prefs(a).contains("lastAlertDisplayed"));
			assertFalse(prefs(a).contains("pref_buydev_tag"));
		}
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	/**
	 * Depth-first search of the view tree, checking the view itself first; returns the first match
	 * of the type, or null.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void submittedKeyIsStoredSentAndRefused() throws Exception {
		GameActivity a = start("");
		View panel = GameActivity.getPanelView(a);
		// The key goes into the panel's first EditText and is submitted with its first Button,
		// which must show a ProgressDialog while the request runs.
		find(panel, EditText.class).setText("KEY-123");
		find(panel, Button.class).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting instanceof ProgressDialog && waiting.isShowing());
		// After the licence thread finishes, the key must be stored under directlicensekey and
		// sent as activation_code in the form StandInServers recorded.
		settle();
		assertEquals("KEY-123", prefs(a).getString("directlicensekey", null));
		assertTrue(StandInServers.lastLicenceForm().contains("activation_code=KEY-123"));
		// Both refusals are in: the licenser's reached DirectLicenseActivityHandler, which ended the wait
		assertFalse(waiting.isShowing());
		// The refused key leaves directlicenseregistered and isPro false, and the progress dialog
		// stays the only dialog shown.
		assertFalse(prefs(a).getBoolean("directlicenseregistered", false));
		assertFalse(a.isPro);
		assertEquals("no success dialog", 1, ShadowDialog.getShownDialogs().size());
	}
}
