/*
 * Robolectric tests that drive GameActivity in landscape through touches on its GameView, key
 * events and results handed back to the activities it starts for a result, then read its public
 * fields and the current scene. The run helper advances the main looper and draws frames against
 * the wall clock, customGame goes through the setup screen with prepared preferences, and hit
 * forces the scene into its event state before a tap. Static unlock flags that some tests set are
 * cleared after each test so they cannot leak into the next.
 */
package sylalio.games.reactor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tapjoy.TJCVirtualGoods;

import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import unnamed.CountShapesGame;
import unnamed.CountdownGame;
import unnamed.GameBase;
import unnamed.GameOverScreen;
import unnamed.MainMenuScreen;
import unnamed.SmileyGridScreen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameActivityTest {

	private ActivityController<GameActivity> controller;
	private GameActivity a;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// No message server: the fetch fails at once and changes nothing
		System.setProperty("reactor.server", "http://127.0.0.1:1");
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// The package's launcher intent starts GameActivity as a launch from the home screen
		// would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("sylalio.games.reactor");
		controller = Robolectric.buildActivity(GameActivity.class, launch).setup();
		a = controller.get();
	}

	@After
	public void tearDown() {
		// These fields are static and outlive the activity, so each test's changes are reset here.
		GameActivity.unlockShopActive = false;
		GameActivity.unlocked3Players = false;
	}

	/** Runs the game loop for ms of real time (the loop reads the wall clock), drawing every frame */
	private void run(long ms) throws InterruptedException {
		// One 470x320 bitmap is reused for every frame, the size the menu coordinates in these
		// tests are measured at.
		Bitmap frame = Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888);
		long end = System.currentTimeMillis() + ms;
		// A do-while draws at least one frame, so run(0) still idles the looper 34 ms and draws
		// once; tests use it after startNextGame to get that frame.
		do {
			// Each pass moves Robolectric's looper clock 34 ms and sleeps 10 ms of real time, so
			// run(2200) gives the game loop at least 2.2 real seconds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(34));
			GameActivity.getGameView(a).draw(new Canvas(frame));
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	private void touch(float x, float y) {
		GameActivity.getGameView(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	private void tapPlayer(int player) {
		// slotRects holds one tap area per player index; a tap at its centre presses for that
		// player.
		RectF slot = GameActivity.getGameView(a).slotRects[player];
		touch(slot.centerX(), slot.centerY());
	}

	private GameBase scene() {
		return GameActivity.getCurrentGame(a).scene;
	}

	private ShadowActivity shadow() {
		return shadowOf(a);
	}

	/** Setup (the right column) chooses the games, hits per game and fast feedback, then Start */
	private void customGame(String hits, int... games) throws InterruptedException {
		// Each Game0 to Game5 key is set true only if its index is in games; binarySearch needs
		// games sorted ascending, e.g. games {2, 4} ticks Game2 and Game4 and clears the rest.
		SharedPreferences.Editor e = prefs.edit().putString("pref_gamenumber", hits).putBoolean("pref_fast_mode", true);
		for (int i = 0; i < 6; i++) e.putBoolean("Game" + i, Arrays.binarySearch(games, i) >= 0);
		e.commit();
		// x 460 of the 470-wide view opens GamePreferences for a result, which is answered with
		// start=1, the same result the setup screen's Start entry hands back.
		touch(460, 160);
		Intent setup = shadow().getNextStartedActivityForResult().intent;
		shadow().receiveResult(setup, Activity.RESULT_OK, new Intent().putExtra("start", 1));
		// The 100 ms run lets the activity start the first chosen game before the caller inspects
		// it.
		run(100);
	}

	/** A tap by the player while the current game shows its event */
	private void hit(int player) {
		scene().state = 11;
		tapPlayer(player);
	}

	@Test
	public void quickGamePlaysTheUnlockedGames() throws Exception {
		// A touch at x 10, mid height, must start a quick game at index 0.
		touch(10, 160);
		run(100);
		assertEquals(0, a.gameIndex);
		assertTrue(a.quickGame);
		int[] order = a.gameOrder.clone();
		Arrays.sort(order);
		// Sorted, the order must hold exactly the free version's three games 0, 1 and 2, each
		// once.
		assertArrayEquals(new int[] { 0, 1, 2 }, order);
		// gameOrder holds mode indices, so its first entry's scene must be the current scene.
		assertEquals(GameActivity.getGameModes(a).get(a.gameOrder[0]).scene, scene());
	}

	@Test
	public void setupStartsTheChosenGamesAndRestartReopensIt() throws Exception {
		// Both preferences are stored before setup opens; their effects are checked after the
		// custom game starts.
		prefs.edit().putBoolean("pref_adaptive", true).putBoolean("pref_detail", true).commit();
		touch(460, 160);
		ShadowActivity.IntentForResult setup = shadow().getNextStartedActivityForResult();
		assertEquals(GamePreferences.class.getName(), setup.intent.getComponent().getClassName());
		// The default of true in getBooleanExtra makes a missing pro extra fail as well as a true
		// one.
		assertFalse(setup.intent.getBooleanExtra("pro", true));
		// A restart result must open GamePreferences for a result again instead of starting a
		// game.
		shadow().receiveResult(setup.intent, Activity.RESULT_OK, new Intent().putExtra("restart", 1));
		assertEquals(GamePreferences.class.getName(), shadow().getNextStartedActivityForResult().intent.getComponent().getClassName());

		customGame("3", 2, 4);
		// Flags (4) is locked in the free version
		assertArrayEquals(new int[] { 2 }, a.gameOrder);
		assertTrue(scene() instanceof SmileyGridScreen);
		assertEquals(3, a.hitLimit);
		// With pref_fast_mode on, speedScale must be .5, and pref_detail must give displayMode 1.
		assertEquals(.5f, a.speedScale, 0);
		assertTrue(a.adaptiveMode);
		assertEquals(1, GameActivity.getGameView(a).displayMode);
	}

	@Test
	public void correctTapScoresAndWrongTapCostsThePlayerAPoint() throws Exception {
		customGame("5", 2);
		// A press in state 11 scores for player 1 and moves the scene to state 6.
		hit(1);
		assertEquals(1, a.player1Score);
		assertEquals(6, scene().state);
		// Back in state 1, player 2's tap is a wrong press: it costs that player a point, giving
		// -1, moves the scene to state 3 and leaves player 1's score at 1.
		scene().state = 1;
		tapPlayer(2);
		assertEquals(-1, a.player2Score);
		assertEquals(1, a.player1Score);
		assertEquals(3, scene().state);
		// Of the two presses, hitCount counts the correct one and missCount the wrong one.
		assertEquals(1, a.hitCount);
		assertEquals(1, a.missCount);
	}

	/**
	 * Reads one of CountShapesGame's private int fields by name for holds.
	 */
	private static int field(CountShapesGame g, String name) throws Exception {
		java.lang.reflect.Field f = CountShapesGame.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(g);
	}

	/** Whether Count shapes' question (a shape's count, a symbol, another shape's count or a number) is true */
	private static boolean holds(CountShapesGame g) throws Exception {
		// counts is indexed by the type values 0 to 2 in leftType and, when rightVisible is not 0,
		// in rightValue; when rightVisible is 0, rightValue is the number itself. answer 0 tests
		// equal, 1 greater, anything else less: e.g. 3 red against the number 2 with answer 1
		// holds, since 3 > 2.
		int[] counts = { field(g, "redCount"), field(g, "greenCount"), field(g, "blueCount") };
		int left = counts[field(g, "leftType")];
		int right = field(g, "rightVisible") == 0 ? field(g, "rightValue") : counts[field(g, "rightValue")];
		int answer = field(g, "answer");
		return answer == 0 ? left == right : answer == 1 ? left > right : left < right;
	}

	@Test
	public void countShapesPlaysTheFirstQuestionOfABoardAsItStandsOnDifficulty2() throws Exception {
		touch(10, 160);
		run(100);
		// Difficulty is set after the quick game has started, and the mode at index 5 is reset
		// before its boards are dealt.
		a.difficulty = 2;
		CountShapesGame g = (CountShapesGame) GameActivity.getGameModes(a).get(5).scene;
		g.reset(false);
		// A true first question comes about one board in three
		for (int board = 0; board < 60 && g.state != 11; board++) {
			g.state = 0;
			g.update();
			assertEquals(holds(g) ? 11 : 1, g.state);
		}
		assertEquals(11, g.state);
		// onPress with the first of its four flags set must score the true question for player 1.
		g.onPress(true, false, false, false);
		assertEquals(1, a.player1Score);
	}

	@Test
	public void matchSwitchesGamesAfterTheHitsThenEndsAndPlaysAgain() throws Exception {
		// One hit per game with games 1 and 2 makes CountdownGame the first scene.
		customGame("1", 1, 2);
		assertTrue(scene() instanceof CountdownGame);
		hit(1);
		// 2200 ms of looping lets the finished game hand over; after the second game's hit,
		// gameIndex -2 must show GameOverScreen with player 1's win message.
		run(2200);
		assertEquals(1, a.gameIndex);
		assertTrue(scene() instanceof SmileyGridScreen);
		hit(1);
		run(2200);
		assertEquals(-2, a.gameIndex);
		assertTrue(scene() instanceof GameOverScreen);
		assertEquals(a.getString(R.string.desc_game_over_p1wins), scene().message);

		// A touch at the centre of the game-over screen starts AgainActivity for a result; an
		// AGAIN answer restarts at game 0 with scores at 0, and Back during the match returns to
		// the menu at gameIndex -1.
		touch(235, 160);
		Intent again = shadow().getNextStartedActivityForResult().intent;
		assertEquals(AgainActivity.class.getName(), again.getComponent().getClassName());
		shadow().receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("ACTION", "AGAIN"));
		run(100);
		assertEquals(0, a.gameIndex);
		assertEquals(0, a.player1Score);

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(-1, a.gameIndex);
		assertTrue(scene() instanceof MainMenuScreen);
	}

	@Test
	public void gameOverNamesADrawAndTheSinglePlayerScore() throws Exception {
		customGame("5", 2);
		// Equal scores of 2, then startNextGame past the only chosen game, end the match at once,
		// so one frame shows the draw message.
		a.player1Score = a.player2Score = 2;
		GameActivity.startNextGame(a);
		run(0);
		assertEquals(a.getString(R.string.desc_game_over_draw), scene().message);

		touch(235, 160);
		// A second finger put down with the first opens no second screen
		GameActivity.getGameView(a).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN, 235, 160, 0));
		Intent again = shadow().getNextStartedActivityForResult().intent;
		// Only one result-intent is queued, so the pointer-down started nothing.
		assertNull(shadow().getNextStartedActivityForResult());
		// A MENU answer returns to the menu at gameIndex -1.
		shadow().receiveResult(again, Activity.RESULT_OK, new Intent().putExtra("ACTION", "MENU"));
		assertEquals(-1, a.gameIndex);

		customGame("5", 2);
		// With one player the game-over message ends in a time figure, 2300 for these values, and
		// submitScore replaces the message with that figure plus "ms".
		a.players = 1;
		a.reactionTimes.addAll(Arrays.asList(300, 500));
		a.timeouts = 1;
		a.wrongPresses = 1;
		a.settingsPending = true;
		GameActivity.startNextGame(a);
		run(0);
		assertEquals(a.getString(R.string.desc_game_over_final) + " 2300", scene().message);
		scene().submitScore();
		assertEquals("2300ms", scene().message);
	}

	@Test
	public void menuButtonsOpenTheShopThePreviewAndChoosePlayers() throws Exception {
		// The shop flag and the stored Facebook unlock are set before the first frame; with the
		// unlock stored, the preview button opens AboutActivity rather than the prompt checked in
		// the next test.
		GameActivity.unlockShopActive = true;
		prefs.edit().putBoolean("pref_facebookmodeunlocked", true).commit();
		run(0);
		// Button bounds are static fields of GameActivity, so each touch goes to a button's
		// centre.
		touch((GameActivity.shopButtonLeft + GameActivity.shopButtonRight) / 2, (GameActivity.shopButtonTop + GameActivity.shopButtonBottom) / 2);
		assertEquals(TJCVirtualGoods.class.getName(), shadow().getNextStartedActivity().getComponent().getClassName());

		touch((GameActivity.previewButtonLeft + GameActivity.previewButtonRight) / 2,
				(GameActivity.previewButtonTop + GameActivity.previewButtonBottom) / 2);
		Intent preview = shadow().getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), preview.getComponent().getClassName());
		// The preview button opens game 4's preview, passed as a long extra.
		assertEquals(4, preview.getLongExtra("game", -1));

		// The "3 players" button once three players are unlocked (MainMenuScreen's layout at 470x320)
		GameActivity.unlocked3Players = true;
		touch(195, 126);
		assertEquals(3, a.players);
		// Choosing the player count keeps the menu open at gameIndex -1.
		assertEquals(-1, a.gameIndex);
	}

	@Test
	public void previewButtonShowsTheFacebookPromptEveryOther14Seconds() throws Exception {
		run(0);
		// The prompt depends on which 14-second block of the epoch clock the touch falls in: at
		// 30,000 ms the block is 2, even, so the prompt shows as an ACTION_VIEW intent and stores
		// the unlock; at 15,000 ms, block 1, the opened intent has no action and nothing is
		// stored.
		boolean prompt = (System.currentTimeMillis() / 14000) % 2 == 0;
		touch((GameActivity.previewButtonLeft + GameActivity.previewButtonRight) / 2,
				(GameActivity.previewButtonTop + GameActivity.previewButtonBottom) / 2);
		Intent opened = shadow().getNextStartedActivity();
		assertEquals(prompt ? Intent.ACTION_VIEW : null, opened.getAction());
		assertEquals(prompt, prefs.getBoolean("pref_facebookmodeunlocked", false));
	}

	@Test
	public void backOnTheMenuOpensTheExitPopupWhenTheServerAsks() {
		// showExitPopup is set directly here; with it on, Back on the menu must start
		// AboutActivity with an "exit" extra and finish GameActivity.
		a.showExitPopup = true;
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent exit = shadow().getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.hasExtra("exit"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void leavingTheScreenPausesTheMatchAndATouchResumesIt() throws Exception {
		customGame("5", 2);
		// Pausing sets paused; after resume the first hit only clears paused without scoring, and
		// only the second scores.
		controller.pause();
		assertTrue(a.paused);
		controller.resume();
		hit(1);
		assertFalse(a.paused);
		assertEquals(0, a.player1Score);
		hit(1);
		assertEquals(1, a.player1Score);
	}
}
