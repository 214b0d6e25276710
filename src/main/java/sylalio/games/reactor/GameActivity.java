/*
 * Runs a match of reaction games for one to four players on the main thread, with the menu and the
 * game-over screen drawn as scenes of the same GameView. gameIndex decides where a touch goes: -1
 * is the menu, -2 is game over, and any other value is the game at gameOrder[gameIndex].
 * startMatch picks and maybe shuffles the allowed mode ids, resets the scores, sets switching and
 * posts the shared tick, and startNextGame then walks gameOrder. The public fields and static
 * accessors are the state that the scenes, the view and the helper handlers read and change.
 * startTiming keeps each timed wait as a start time and a length.
 */
package sylalio.games.reactor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.androidlicenser.android.licenser.Licenser;
import com.tapjoy.TJCVirtualGoods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.BillingManager;
import unnamed.ConnectFourGame;
import unnamed.CountShapesGame;
import unnamed.CountdownGame;
import unnamed.DirectLicenseActivityHandler;
import unnamed.DirectLicenseCallbackHandler;
import unnamed.FlagGame;
import unnamed.GameMode;
import unnamed.GameOverScreen;
import unnamed.GameTickRunnable;
import unnamed.HidePanelRunnable;
import unnamed.LetterShuffleGame;
import unnamed.LicenseKeySubmitListener;
import unnamed.MainMenuScreen;
import unnamed.ServerMessageThread;
import unnamed.ShowPanelRunnable;
import unnamed.SmileyGridScreen;
import unnamed.UpdateMessageHandler;

/**
 * The start: the menu, the matches of reaction games and the game-over screen, all drawn by one
 * GameView. Child 1 of the view flipper is the licence-key panel.
 */
public class GameActivity extends Activity implements View.OnTouchListener, SensorEventListener {

	/**
	 * Both BillingManager and Licenser get this key, and BillingManager also uses it as its
	 * session.
	 */
	static final String APPLICATION_KEY = "reactor";
	/**
	 * Request codes for onActivityResult: REQUEST_SETUP comes back from GamePreferences and
	 * REQUEST_AGAIN from whichever game-over screen onTouch opened.
	 */
	static final int REQUEST_SETUP = 1;
	static final int REQUEST_AGAIN = 2;
	static final int MENU_LICENSE = Menu.FIRST;

	// Scores of players 1 to 4
	public int player1Score, player2Score, player3Score, player4Score;
	/** Scored events so far in the match, and misses */
	public int hitCount, missCount;
	/** The hit count at which the current game ends */
	public int hitLimit;
	/** Hits per game */
	public int hitsPerGame = 5;
	/** Position in gameOrder; -1 is the menu, -2 the game-over screen */
	public int gameIndex = -1;
	/**
	 * Holds mode ids in playing order; startNextGame moves from gameIndex -1 to index 0, so a
	 * match with three games runs indices 0, 1 and 2 and then shows game over.
	 */
	public int[] gameOrder = new int[0];
	// Single-player statistics: reaction times, timeouts and wrong presses
	public ArrayList<Integer> reactionTimes = new ArrayList<Integer>();
	public int timeouts, wrongPresses;
	/**
	 * The menu's player-count buttons set this to a value from 1 to 4; drawing and slot hit tests
	 * read it.
	 */
	public int players = 2;
	/**
	 * The menu's difficulty button cycles this through 0 to 3.
	 */
	public int difficulty;
	/**
	 * Fast mode sets this to 0.5; otherwise it is 1, and quick matches always use 1.
	 */
	public float speedScale = 1;
	public boolean adaptiveMode;
	public boolean quickGame;
	/**
	 * onPause sets this only during a game; the next touch clears it and does nothing else.
	 */
	public boolean paused;
	/**
	 * Holds the latest accelerometer x, y and z; it stays at zero where the device has no
	 * accelerometer.
	 */
	public float[] accelerometer = { 0, 0, 0 };
	// Never set in this program; kept at their plain defaults
	public boolean holdTriggered, doubleQuick, countLosses, settingsPending, firstRun;

	// Set from the server message
	public String serverMessage = "";
	public boolean internetHighscoreActive;
	/**
	 * When set, pressing back on the menu opens AboutActivity with "exit" and finishes this
	 * activity.
	 */
	public boolean showExitPopup;
	/**
	 * Read from pref_unlockShopActive in onCreate; the shop button works only in the free version
	 * and only while this is set.
	 */
	public static boolean unlockShopActive;
	/** The stored licence answer; nothing else sets it */
	public boolean isPro;
	// No purchase in this program unlocks them
	public static boolean unlocked3Players, unlocked4Players;

	// Button bounds the menu publishes as it draws them
	public static int difficultyButtonLeft, difficultyButtonTop, difficultyButtonRight, difficultyButtonBottom;
	public static int shopButtonLeft, shopButtonTop, shopButtonRight, shopButtonBottom;
	public static int previewButtonLeft, previewButtonTop, previewButtonRight, previewButtonBottom;

	/**
	 * The tick and the panel runnables are posted here, so they run on the UI thread, as do
	 * touches and drawing.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * There is a single instance, so removeCallbacks(tick) in startTiming drops any pending tick
	 * before it posts the next one, and at most one tick waits in the queue.
	 */
	private final GameTickRunnable tick = new GameTickRunnable(this);
	private long timingStartTime, timingMillis, gameStartTime;
	private boolean meter, switching;
	/**
	 * These are kept only here and read and written through the static accessors.
	 */
	private int lastHitCount, lastMissCount;

	/**
	 * The list index equals modeId because onCreate adds ids 0 to 5 in order; startNextGame and
	 * menuTouch both index the list by id.
	 */
	private final ArrayList<GameMode> gameModes = new ArrayList<GameMode>();
	private GameMode menuMode, gameOverMode, currentGame;
	private GameView gameView;
	private ViewFlipper viewFlipper;
	private LinearLayout panelView;
	private ProgressDialog loadingDialog;
	private BillingManager billingManager;
	private Licenser licenser;
	private SharedPreferences prefs;
	private SensorManager sensorManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// isPro comes only from this stored flag, which defaults to false.
		isPro = prefs.getBoolean("directlicenseregistered", false);
		unlockShopActive = prefs.getBoolean("pref_unlockShopActive", false);

		gameView = new GameView(this);
		gameView.setOnTouchListener(this);
		panelView = new LinearLayout(this);
		panelView.setOrientation(LinearLayout.VERTICAL);
		final EditText keyText = new EditText(this);
		keyText.setHint(R.string.license_hint);
		Button submit = new Button(this);
		submit.setText(R.string.license_submit);
		final LicenseKeySubmitListener submitListener = new LicenseKeySubmitListener(this, keyText);
		// The dialog is shown before the listener runs, and getLoadingDialog dismisses it when the
		// licence answer comes back.
		submit.setOnClickListener(v -> {
			loadingDialog = ProgressDialog.show(this, null, getString(R.string.license_checking));
			submitListener.onClick(v);
		});
		panelView.addView(keyText);
		panelView.addView(submit);
		// Child order matters: gameView is child 0 and panelView is child 1.
		viewFlipper = new ViewFlipper(this);
		viewFlipper.addView(gameView);
		viewFlipper.addView(panelView);
		setContentView(viewFlipper);

		gameModes.add(new GameMode(0, new LetterShuffleGame()));
		gameModes.add(new GameMode(1, new CountdownGame()));
		gameModes.add(new GameMode(2, new SmileyGridScreen()));
		gameModes.add(new GameMode(3, new ConnectFourGame()));
		gameModes.add(new GameMode(4, new FlagGame()));
		gameModes.add(new GameMode(5, new CountShapesGame()));
		menuMode = new GameMode(-1, new MainMenuScreen());
		gameOverMode = new GameMode(-2, new GameOverScreen());
		// Every scene is attached before toMenu shows the menu scene.
		for (GameMode mode : gameModes) mode.scene.attach(this, gameView);
		menuMode.scene.attach(this, gameView);
		gameOverMode.scene.attach(this, gameView);

		String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		billingManager = new BillingManager(APPLICATION_KEY, deviceId, new DirectLicenseCallbackHandler(this));
		licenser = new Licenser(this, APPLICATION_KEY, new DirectLicenseActivityHandler(this));
		new ServerMessageThread(this, new UpdateMessageHandler(this)).start();

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// This comes last because show resets the menu scene and startTiming posts the first tick.
		toMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// getDefaultSensor returns null where there is no accelerometer, and then no listener is
		// registered.
		if (sensor != null) sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering stops sensor events while the activity is not in front; onResume registers
		// again.
		sensorManager.unregisterListener(this);
		// The menu and the game-over screen are never paused.
		if (gameIndex >= 0) paused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the pending tick keeps it from running after the activity is destroyed.
		mainHandler.removeCallbacks(tick);
	}

	public void onSensorChanged(SensorEvent event) {
		// The values are copied because the framework may reuse the SensorEvent and its array.
		accelerometer = event.values.clone();
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/** Waits ms before the next tick of the game loop */
	public void startTiming(int ms) {
		// The wait length only sets what getTimingMillis returns; the tick itself is always posted
		// 33 ms (1000 / 30) ahead, so startTiming(0) also runs it 33 ms later.
		timingStartTime = System.currentTimeMillis();
		timingMillis = ms;
		mainHandler.removeCallbacks(tick);
		mainHandler.postDelayed(tick, 1000 / 30);
	}

	/** startTiming, showing the time meter while it runs when meter is set */
	public void startTimedRound(int ms, boolean meter) {
		startTiming(ms);
		// startTiming leaves meter as it is, so a plain startTiming keeps the earlier setting
		// until hideMeter clears it.
		this.meter = meter;
	}

	private void toMenu() {
		gameIndex = -1;
		quickGame = false;
		paused = false;
		hitCount = 0;
		hitLimit = hitsPerGame;
		// With switching false, the menu is shown and no game is started.
		switching = false;
		show(menuMode);
		startTiming(0);
	}

	private void show(GameMode mode) {
		currentGame = mode;
		// Each scene is reset every time it is shown, not only the first time.
		mode.scene.reset(false);
		// The next onDraw passes first = true to the scene.
		gameView.onStateChanged();
		gameView.invalidate();
	}

	/** Starts a match of the games not locked: all of them, or those chosen in the setup */
	void startMatch(boolean quick) {
		boolean facebook = prefs.getBoolean("pref_facebookmodeunlocked", false);
		ArrayList<Integer> order = new ArrayList<Integer>();
		for (GameMode mode : gameModes) {
			// A mode is kept if it is allowed (pro, or not locked) and either the match is quick
			// or its "Game"+id key is ticked, which defaults to true; for example, the free
			// version without pref_facebookmodeunlocked gets ids {0, 1, 2}.
			if ((isPro || !isGameLocked(mode.modeId, facebook)) && (quick || prefs.getBoolean("Game" + mode.modeId, true)))
				order.add(mode.modeId);
		}
		// If no mode passes, nothing changes and no match starts.
		if (order.isEmpty()) return;
		// Quick matches always shuffle; other matches shuffle only when pref_randomise is set.
		if (quick || prefs.getBoolean("pref_randomise", false)) Collections.shuffle(order);
		gameOrder = new int[order.size()];
		for (int i = 0; i < gameOrder.length; i++) gameOrder[i] = order.get(i);

		// The setting is stored as a string; a value that is not a number throws
		// NumberFormatException here.
		hitsPerGame = Integer.parseInt(prefs.getString("pref_gamenumber", "5"));
		speedScale = !quick && prefs.getBoolean("pref_fast_mode", false) ? .5f : 1;
		adaptiveMode = !quick && prefs.getBoolean("pref_adaptive", false);
		// Quick matches ignore the fast, adaptive and detail settings.
		gameView.displayMode = !quick && prefs.getBoolean("pref_detail", false) ? 1 : 0;
		quickGame = quick;
		player1Score = player2Score = player3Score = player4Score = 0;
		hitCount = missCount = 0;
		timeouts = wrongPresses = 0;
		reactionTimes.clear();
		paused = false;
		// The next tick closes the "switch" and starts the first game
		gameIndex = -1;
		hitLimit = 0;
		switching = true;
		startTiming(0);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		// Only finger-down events count; returning true keeps the rest of the gesture coming to
		// this view.
		if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) return true;
		// With ACTION_POINTER_DOWN, the action index picks the finger that just touched, not the
		// first finger.
		int index = event.getActionIndex();
		float x = event.getX(index), y = event.getY(index);
		if (paused) {
			paused = false;
			return true;
		}
		if (gameIndex == -1) {
			menuTouch(x, y);
		} else if (gameIndex == -2) {
			// A second finger is not a second touch: one touch opens one screen
			if (action != MotionEvent.ACTION_DOWN) return true;
			// The free version gets AgainActivity; pro gets a highscore screen with one player and
			// the plain pro screen otherwise.
			Class<?> screen = !isPro ? AgainActivity.class
					: players == 1 ? ProHighscoreAgainActivity.class : ProAgainActivity.class;
			startActivityForResult(new Intent(this, screen), REQUEST_AGAIN);
		} else {
			// The first slot in player order that contains the touch wins; slotRects come from the
			// last drawTiles and are null where no slot was drawn.
			for (int p = 1; p <= players; p++) {
				RectF slot = gameView.slotRects[p];
				if (slot != null && slot.contains(x, y)) {
					currentGame.scene.onPress(p == 1, p == 2, p == 3, p == 4);
					break;
				}
			}
		}
		return true;
	}

	private void menuTouch(float x, float y) {
		int w = gameView.getWidth(), h = gameView.getHeight();
		int px = (int) x, py = (int) y;
		// hasUnlockedDifficulty is always false, so the difficulty button responds only in the pro
		// version.
		if ((isPro || hasUnlockedDifficulty())
				&& new Rect(difficultyButtonLeft, difficultyButtonTop, difficultyButtonRight, difficultyButtonBottom).contains(px, py)) {
			difficulty = (difficulty + 1) % 4;
			return;
		}
		if (!isPro && unlockShopActive && new Rect(shopButtonLeft, shopButtonTop, shopButtonRight, shopButtonBottom).contains(px, py)) {
			startActivity(new Intent(this, TJCVirtualGoods.class));
			return;
		}
		if (!isPro && new Rect(previewButtonLeft, previewButtonTop, previewButtonRight, previewButtonBottom).contains(px, py)) {
			boolean facebook = prefs.getBoolean("pref_facebookmodeunlocked", false);
			// The same 14 s switch as the menu's preview label
			if (!facebook && Math.abs((int) (System.currentTimeMillis() / 14000)) % 2 == 0) {
				// The unlock is stored synchronously before the page opens.
				prefs.edit().putBoolean("pref_facebookmodeunlocked", true).commit();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_page))));
			} else {
				Intent about = new Intent(this, AboutActivity.class);
				// The first locked id is passed as a long: 3 without the page unlock and 4 with
				// it.
				for (int id = 0; id < gameModes.size(); id++) {
					if (isGameLocked(id, facebook)) {
						about.putExtra("game", (long) id);
						break;
					}
				}
				startActivity(about);
			}
			return;
		}
		// The player-count buttons, laid out as MainMenuScreen draws them
		float l = w * 2 / 7, r = w * 5 / 7, scale = h / 320f;
		int levels = unlocked4Players ? 4 : unlocked3Players ? 3 : 2;
		int bWidth = Math.min((int) ((r - l - 18) / 2), (h - 40 - 30) / 4);
		int baseX = w / 2 - bWidth * 5 / 6 - (isPro ? 0 : (int) (20.0f * scale));
		int baseY = h / 2 - (bWidth * 4 + 18) / 2;
		for (int i = 0; i < 4; i++) {
			// The free version never shows the one-player button; with levels 2 it shows none,
			// with 3 it shows 3 and 2 players, and with 4 it shows 4, 3 and 2.
			if (!isPro && (i == 3 || levels < 4 - i || levels <= 2)) continue;
			int top = baseY + i * (bWidth + 6);
			if (new Rect(baseX, top, baseX + bWidth, top + bWidth).contains(px, py)) {
				players = 4 - i;
				return;
			}
		}
		// A touch outside the buttons starts a quick match in the left column or opens the setup
		// in the right column.
		if (x < l) {
			startMatch(true);
		} else if (x > r) {
			startActivityForResult(new Intent(this, GamePreferences.class).putExtra("pro", isPro), REQUEST_SETUP);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With "start" a chosen-games match begins; with "restart" the setup opens again.
		if (requestCode == REQUEST_SETUP && data != null) {
			if (data.hasExtra("start")) startMatch(false);
			else if (data.hasExtra("restart"))
				startActivityForResult(new Intent(this, GamePreferences.class).putExtra("pro", isPro), REQUEST_SETUP);
		} else if (requestCode == REQUEST_AGAIN) {
			// Leaving the game-over screen with back returns null data, so action is null and the
			// menu is shown.
			String action = data == null ? null : data.getStringExtra("ACTION");
			if ("AGAIN".equals(action)) startMatch(quickGame);
			// HIGHSCORE stays on the game-over screen, which shows the single-player score
			else if (!"HIGHSCORE".equals(action)) toMenu();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back during a game or on the game-over screen returns to the menu instead of
			// leaving.
			if (gameIndex != -1) {
				toMenu();
				return true;
			}
			if (showExitPopup) {
				startActivity(new Intent(this, AboutActivity.class).putExtra("exit", true));
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_LICENSE, Menu.NONE, R.string.menu_license);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_LICENSE) return super.onOptionsItemSelected(item);
		mainHandler.post(new ShowPanelRunnable(this));
		return true;
	}

	/** Called when the licence answer is in: ends the wait that submitting the key began */
	public ProgressDialog getLoadingDialog() {
		// The dialog is dismissed only if one was shown, but the panel is always hidden; the
		// return value may be null.
		if (loadingDialog != null) loadingDialog.dismiss();
		mainHandler.post(new HidePanelRunnable(this));
		return loadingDialog;
	}

	/** Free version: Flags and Count shapes are locked, Four in a row until the Facebook unlock */
	public static boolean isGameLocked(int id, boolean facebookUnlocked) {
		// Example: isGameLocked(3, true) is false and isGameLocked(4, true) is true; only ids 0, 1
		// and 2 are always free.
		if (id == 3) return !facebookUnlocked;
		return id == 4 || id == 5 || id < 0 || id > 5;
	}

	public static boolean hasUnlockedDifficulty() {
		return false;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode(GameActivity a) {
		try {
			return a.getPackageManager().getPackageInfo(a.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Returns the list itself, so any change to it reaches startMatch and startNextGame.
	 */
	public static List<GameMode> getGameModes(GameActivity a) {
		return a.gameModes;
	}

	/** Moves to the next game of the match, or after the last to the game-over screen */
	public static void startNextGame(GameActivity a) {
		// From game over (-2) the test fails, so game over stays; with three games and index 2, 3
		// < 3 fails and game over is shown.
		if (a.gameIndex + 1 < a.gameOrder.length && a.gameIndex >= -1) {
			a.gameIndex++;
			a.show(a.gameModes.get(a.gameOrder[a.gameIndex]));
		} else {
			a.gameIndex = -2;
			a.show(a.gameOverMode);
		}
		// This is stamped for a game and for game over alike.
		a.gameStartTime = System.currentTimeMillis();
	}

	public static GameMode getCurrentGame(GameActivity a) {
		return a.currentGame;
	}

	public static Handler getMainHandler(GameActivity a) {
		return a.mainHandler;
	}

	public static Runnable getGameTickRunnable(GameActivity a) {
		return a.tick;
	}

	public static long getTimingStartTime(GameActivity a) {
		return a.timingStartTime;
	}

	public static long getTimingMillis(GameActivity a) {
		return a.timingMillis;
	}

	public static boolean isMeterShown(GameActivity a) {
		return a.meter;
	}

	public static void hideMeter(GameActivity a) {
		a.meter = false;
	}

	/** True while switching to the next game */
	public static boolean isSwitching(GameActivity a) {
		return a.switching;
	}

	public static void setSwitching(GameActivity a, boolean switching) {
		a.switching = switching;
	}

	public static long getGameStartTime(GameActivity a) {
		return a.gameStartTime;
	}

	public static int getLastHitCount(GameActivity a) {
		return a.lastHitCount;
	}

	public static void setLastHitCount(GameActivity a, int value) {
		a.lastHitCount = value;
	}

	public static int getLastMissCount(GameActivity a) {
		return a.lastMissCount;
	}

	public static void setLastMissCount(GameActivity a, int count) {
		a.lastMissCount = count;
	}

	public static GameView getGameView(GameActivity a) {
		return a.gameView;
	}

	public static ViewFlipper getViewFlipper(GameActivity a) {
		return a.viewFlipper;
	}

	/**
	 * Returns the same view as getGameView.
	 */
	public static View getMainView(GameActivity a) {
		return a.gameView;
	}

	public static View getPanelView(GameActivity a) {
		return a.panelView;
	}

	public static BillingManager getBillingManager(GameActivity a) {
		return a.billingManager;
	}

	public static Licenser getLicenser(GameActivity a) {
		return a.licenser;
	}
}
