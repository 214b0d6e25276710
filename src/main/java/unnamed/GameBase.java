/*
 * Shared base for the reaction mini-games: it keeps an integer state machine, tile colors, shout
 * texts and reaction timing, and passes presses, scores and drawing between a GameActivity and a
 * GameView. Subclasses override update, drawFrame, reset and onPress and call the protected
 * helpers here. A press in state 1 costs a point and moves to loss state 2–5, a press in state 11
 * earns a point and moves to win state 6–9, and the first drawFrame of each state sets the colors
 * and shouts for it. attach should run first; with a null activity, scores, player count and
 * difficulty come from the clock instead.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;

import sylalio.games.reactor.GameActivity;
import sylalio.games.reactor.GameView;
import sylalio.games.reactor.R;

import java.util.Calendar;
import java.util.Random;

public abstract class GameBase {

	public Resources resources;

	// Links to objects
	public GameActivity activity;
	public GameView gameView;

	// Tile colors and other drawing stuff
	public int grayColor = Color.rgb(70, 70, 70);
	public int darkGray = Color.rgb(50, 50, 50);
	public int darkestGray = Color.rgb(40, 40, 40);
	public int accentColor = Color.rgb(255, 165, 0);
	/**
	 * Colors of the five tiles, handed to drawTiles in this order by subclasses; drawFrame turns
	 * the pressing player's tile red or green.
	 */
	public int slotColor1;
	public int slotColor2;
	public int slotColor3;
	public int slotColor4;
	public int slotColor5;
	public int messageColor;
	public float messageSize;
	public int scaleInt;
	public float scale;
	public String topText;
	public String bottomText;
	public int textSize;
	public String message;
	/**
	 * Single-player reaction clock: drawFrame sets both on entering state 11, and onPress reads
	 * startTime when player 1 presses correctly.
	 */
	public long startTime;
	public boolean timing;

	/**
	 * Tile scales eased one small step per frame by updateScales toward a target set by the score
	 * gap.
	 */
	private float scaleX = 1, scaleY = 1;
	/**
	 * 0 before a round, 1 while a press is wrong, 11 while a press is right, 2–5 wrong press by
	 * players 1–4, 6–9 right press by players 1–4, 10 after a round ends; changed only through
	 * setState in this code.
	 */
	public int state;
	private int frames;

	// View and animation variables
	private float animPos;
	private float animTarget;
	private float animPrev;
	private float animSpeed;

	public long offsetX;
	public long offsetY;

	public boolean finished;

	protected Random random;

	/**
	 * While set, reset keeps the current state and submitScore computes a result once, then clears
	 * it.
	 */
	public boolean pending;





	public GameBase() {
		this.topText = "";
		this.bottomText = "";
		this.textSize = 25;
		this.message = "";
		this.startTime = 0;
		this.timing = false;

		this.state = 0;
		this.frames = 0;

		this.animTarget = 0;
		this.animPrev = 1;

		this.offsetX = 0;
		this.offsetY = 0;

		this.finished = false;

		random = new Random();

		this.pending = false;
		this.scaleInt = 1;
		this.scale = 1;
	}


	// Notify the activity of a score change
	private void updateScore(int player, int delta) {

		// Without an activity nothing is counted; a player number outside 1–4 changes no score but
		// still counts as a hit or miss.
		if (activity != null) {
			switch (player) {
			case 1:
				activity.player1Score += delta;
				break;
			case 2:
				activity.player2Score += delta;
				break;
			case 3:
				activity.player3Score += delta;
				break;
			case 4:
				activity.player4Score += delta;
				break;
			default:
				break;
			}
			// Any gain counts as a hit; with countLosses set a wrong press also counts as a hit,
			// so it raises both hitCount and missCount.
			if (delta > 0 || activity.countLosses) activity.hitCount++;
			if (delta < 0) activity.missCount++;
		}
	}


	// 1 for close values, smaller the further apart they are
	private static float similarity(int numA, int numB) {
		// Gaps of 0–2 give 1; a gap of 3 gives 0.7, 5 gives 0.5, and 12 gives -0.2, which
		// updateScales clamps to 0.3.
		float result = Math.abs (numA - numB);
		if (result < 3) result = 1;
		else result = 1 - result * 0.1f;
		return result;
	}


	/**
	 * Player 1 leading shrinks the X target, player 2 leading shrinks Y, never below 0.3; equal
	 * scores, or a leader at zero or below, leave both targets at 1.
	 */
	private void updateScales(boolean reset) {
		float targetX = 1.0f;
		float targetY = 1.0f;

		if (getScore(1) > getScore(2) && getScore(1) > 0) {
			targetX = similarity (getScore(1), getScore(2));
			targetY = 1.0f;
			if (targetX < 0.3f) {
				targetX = 0.3f;
				targetY = 1.0f;
			}
		}

		if (getScore(2) > getScore(1) && getScore(2) > 0) {
			targetX = 1.0f;
			targetY = similarity (getScore(1), getScore(2));
			if (targetY < 0.3f) {
				targetX = 1.0f;
				targetY = 0.3f;
			}
		}

		if (reset) {
			scaleX = targetX;
			scaleY = targetY;
		}

		// Steps of 0.01 with a 0.02 dead band stop the value without jittering; easing from 1.0 to
		// 0.3 takes about 70 calls, while reset jumps straight to the target.
		if (Math.abs(targetX - scaleX) > .02f) {
			scaleX += Math.signum(targetX - scaleX) * 0.01f;
		}
		if (Math.abs(targetY - scaleY) > .02f) {
			scaleY += Math.signum(targetY - scaleY) * 0.01f;
		}
	}


	/**
	 * Empty hook; subclasses advance their state machine here.
	 */
	public void update() {
	}


	/**
	 * Every state change in this code goes through here, so the view is told through
	 * onStateChanged.
	 */
	protected final void setState(int state) {
		this.state = state;
		if (gameView != null) gameView.onStateChanged();
	}


	/**
	 * Calendar.MONTH is zero-based, so the constants are compared rather than numbers; uses the
	 * device's default time zone.
	 */
	protected static boolean isWinterMonth() {
		int month = Calendar.getInstance().get(Calendar.MONTH);
		return (month == Calendar.DECEMBER || month == Calendar.JANUARY);
	}


	/**
	 * Parameters shadow the slot color fields, so darkening below changes only local copies.
	 * gameIndex -1 and -2 get flat tiles with no scaling, sweep or offset.
	 */
	protected final void drawTiles(int slotColor0, int slotColor1, int slotColor2, int slotColor3, int slotColor4, Canvas canvas) {
		if (activity == null || (activity.gameIndex != -1 && activity.gameIndex != -2)) {
			float pos = 0;
			float spread = 0;
			if (activity == null || (activity.adaptiveMode && getPlayers() == 2)) {
				updateScales(false);
				// On reaching the target the sweep reverses; with a score gap above 8 the new
				// target is random in [0, 1), otherwise a leftover random target snaps to 1.
				if (Math.abs(animPos - animTarget) < 0.03f) {
					animPrev = animTarget;
					animTarget = 1.0f - animTarget;
					if (Math.abs(getScore(1) - getScore(2)) > 8)
						animTarget = random.nextFloat();
					else
						if (animTarget != 1.0f && animTarget != 0.0f) animTarget = 1.0f;
				}
				// Move toward the target, slowest near either end
				animSpeed = (float)((Math.pow (Math.min(Math.abs(animPrev - animPos), Math.abs(animTarget - animPos)), 2.0) + .1f) *
						Math.signum(animTarget - animPos)) * .15f;
				// Step is (d² + 0.1) × 0.15 toward the target, d being the distance to the nearer
				// end: at an end 0.015 per frame, at the middle 0.0525.
				animPos += animSpeed;
				pos = animPos;
				spread = animPos;
			} else {
				// Outside two-player adaptive mode the tiles stay at full size with pos and spread
				// 0.
				scaleX = 1;
				scaleY = 1;
			}
			// Before a round, after it, or after a press, the first four tiles still in grayColor
			// are dimmed to darkestGray; the fifth is passed unchanged.
			if ((state == 0 || state == 10) || isWinState() || isLossState()) {
				if (slotColor0 == grayColor) slotColor0 = darkestGray;
				if (slotColor1 == grayColor) slotColor1 = darkestGray;
				if (slotColor2 == grayColor) slotColor2 = darkestGray;
				if (slotColor3 == grayColor) slotColor3 = darkestGray;
			}
			gameView.drawTiles(slotColor0, slotColor1, slotColor2, slotColor3, slotColor4, canvas, scaleX, scaleY, pos, spread, offsetX, offsetY);
		} else {
			gameView.drawTiles(slotColor0, slotColor1, slotColor2, slotColor3, slotColor4, canvas, 1, 1, 0, 0, 0, 0);
		}
	}


	protected final void drawPanel(int drawCtrl, Canvas canvas) {
		if (activity != null) {
			gameView.drawPanel(drawCtrl, activity.player1Score, activity.player2Score, activity.player3Score, activity.player4Score, canvas);
		}
	}
	
	
	protected final void notifyAction(int delay, boolean scoring) {
		if (activity != null) {
			activity.startTimedRound (delay, scoring);
		}
	}


	protected final int getDifficulty() {
		// Without an activity the difficulty cycles 0–3, changing every 1.3 seconds of clock time.
		return (activity == null ? Math.abs((int)(System.currentTimeMillis() / 1300)) % 4 : activity.difficulty);
	}
	
	
	protected final boolean hasUnlockedDifficulty() {
		if (activity == null) return false;
		else return (GameActivity.hasUnlockedDifficulty());
	}
	
	
	/**
	 * With an activity, four players win over three even if the three-player unlock is not set.
	 */
	protected final int getMaxPlayers() {
		if (activity == null) return 2;
		else {
			if (GameActivity.unlocked4Players) return 4;
			if (GameActivity.unlocked3Players) return 3;
			return 2;
		}
	}
	
	
	protected final boolean isProVersion() {
        if (this.activity == null) return true;
        else return activity.isPro;
	}
	
			

	// Generates a random or current value 1-4 when run outside of an
	// activity
	protected final int getPlayers() {
		if (activity == null) return Math.abs((int)(System.currentTimeMillis() / 1000)) % 4 + 1;
		else return activity.players;
	}


	// Per-frame update; on the first frame of a state, sets tile colors and shouts
	public void drawFrame(Canvas canvas, int width, int height, boolean isFirst) {
		// Scales are relative to a 320-pixel reference height: height 480 gives scaleInt 150 and
		// scale 1.5.
		this.scaleInt = height * 100 / 320;
		this.scale = ((float)height) / 320;
		frames++;

		if (isFirst) {
			// In single-player games entering state 11 starts the clock, and the first frame of
			// any other state while it runs counts as a timeout.
			if (getPlayers() == 1) {
				if (timing && state != 11) recordTimeout();
				else if (!timing && state == 11) {
					startTime = System.currentTimeMillis();
					timing = true;
				}
			}

			switch (state) {
			case 2: 
				// Wrong press, player 1
				slotColor1 = Color.RED;
				// Only player 1's wrong presses are counted; these branches use activity and
				// resources, so they need attach with a non-null activity.
				activity.wrongPresses++;
				bottomText = pickLossShout();
				break;
			case 3:
				// Wrong press, player 2
				slotColor2 = Color.RED;
				topText = pickLossShout();
				break;
			case 4:
				// Wrong press, player 3
				slotColor3 = Color.RED;
				topText = pickLossShout();
				break;
			case 5:
				// Wrong press, player 4
				slotColor4 = Color.RED;
				bottomText = pickLossShout();
				break;
			case 6:
				// Correct press, player 1
				slotColor1 = Color.GREEN;
				slotColor2 = slotColor3 = slotColor4 = grayColor;
				bottomText = pickVictoryShout();				
				topText = pickLossShout();
				break;
			case 7:
				// Correct press, player 2
				slotColor2 = Color.GREEN;
				slotColor1 = slotColor3 = slotColor4 = grayColor;
				topText = pickVictoryShout();
				bottomText = pickLossShout();
				break;
			case 8:
				// Correct press, player 3
				slotColor3 = Color.GREEN;
				slotColor2 = slotColor4 = slotColor1 = grayColor;
				topText = pickVictoryShout();
				bottomText = pickLossShout();
				break;
			case 9:
				// Correct press, player 4
				slotColor4 = Color.GREEN;
				slotColor3 = slotColor2 = slotColor1 = grayColor;
				bottomText = pickVictoryShout();
				topText = pickLossShout();
				break;
			}
		}
	}


	/**
	 * resources is set only when an activity is given, and pickVictoryShout and pickLossShout
	 * depend on it.
	 */
	public final void attach(GameActivity activity, GameView gameView) {
		this.activity = activity;
		this.gameView = gameView;
		if (activity != null) this.resources = this.activity.getResources();
	}



	// Prepares a new round; the state is kept when pending is set
	public void reset(boolean pending) {
		if (pending == false) setState(0);
		this.message = "";
		// Reseeding from the clock gives each round a different swap and shout sequence.
		this.random.setSeed(System.currentTimeMillis());
		updateScales(true);
	}


	// Handles a press by one of players 1 to 4
	public void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {

		// Only states 1 and 11 react; the first true flag in player order 1 to 4 wins, and with no
		// flag set the state stays but the timer still restarts.
		switch (state) {
		case 1:
			int delay;
			if (player1) {
				// Wrong press, player 1
				updateScore(1, -1);
				setState(2);
			} else if (player2) {
				// Wrong press, player 2
				updateScore(2, -1);
				setState(3);
			} else if (player3) {
				// Wrong press, player 3
				updateScore(3, -1);
				setState(4);
			} else if (player4) {
				// Wrong press, player 4
				updateScore(4, -1);
				setState(5);
			}

			// The after-press pause is 2000 ms scaled by the speed factor, e.g. 0.6 gives 1200 ms.
			delay = (int)(2000 * getSpeedFactor());

			if (activity != null) activity.startTiming (delay);
			break;

		case 11:
			if (player1) {
				// Correct press, player 1
				updateScore(1, 1);
				setState(6);
				// Only player 1's reaction times are recorded, measured from the startTime set
				// when state 11 was first drawn; this needs an attached activity.
				activity.reactionTimes.add ((int)(System.currentTimeMillis() - startTime));
				timing = false;
				// timing is cleared first, so this call counts no timeout for a correct press.
				recordTimeout();
			} else if (player2) {
				// Correct press, player 2
				updateScore(2, 1);
				setState(7);
			} else if (player3) {
				// Correct press, player 3
				updateScore(3, 1);
				setState(8);
			} else if (player4) {
				// Correct press, player 4
				updateScore(4, 1);
				setState(9);
			}

			delay = (int)(2000 * getSpeedFactor());

			if (activity != null) activity.startTiming (delay);
			break;
		}

	}

	// Outside of an activity, returns time-based demo score data
	protected final int getScore(int player) {
		// Demo mode: player 1's score cycles 4–11 every 700 ms and all others are 0.
		if (activity == null) {
			switch (player) {
			case 1:
				return (int)(System.currentTimeMillis() / 700 % 8 + 4);
			case 2:
			case 3:
			case 4:
			default:
				return 0;
			}
		}
		
		// -1000 marks a player who is not in the game.
		if (player > getPlayers()) return -1000;
		else {
			switch (player) {
			case 1:
				return activity.player1Score;
			case 2:
				return activity.player2Score;
			case 3:
				return activity.player3Score;
			case 4:
				return activity.player4Score;
			}
			return -1000;
		}
	}


	
	public final void submitScore() {
		if (this.pending) {
			this.pending = false;

			// Result in milliseconds: reaction times 300 and 400, one wrong press and two timeouts
			// give 700 + 1000 + 1000 = 2700, shown as "2700ms".
			int score = 0, eventLogScore = 0;
			// Sum of the recorded reaction times
			for (int i : activity.reactionTimes) {
				eventLogScore += i;
			}
			score += eventLogScore;
			
			// Each wrong press adds 1000ms
			score += 1000 * activity.wrongPresses;
			
			// Each timeout adds 500ms
			score += 500 * activity.timeouts;
			
			// A total of zero leaves the previous message in place.
			if (score > 0) {
				message = score + "ms";
			}
		}
	}



	protected final void drawMessage(Canvas canvas) {
		if (activity != null) {
			gameView.drawMessage(message, messageColor, messageSize, canvas);
		}
	}
	
	
	protected final void drawOverlays(Canvas canvas) {
		if (gameView.displayMode == 1 && activity != null)
		{
			// Draw the statistics overlay
	        int gameIndex = activity.gameIndex;
	        // A non-negative index is mapped through gameOrder to a game id; a negative index is
	        // passed on as it is.
	        int gameId = activity.gameIndex >= 0 ? activity.gameOrder[activity.gameIndex] : gameIndex;
			gameView.drawStatistics(gameId, activity.reactionTimes, activity.timeouts, activity.wrongPresses, canvas);
		}
		
		if (activity != null) gameView.drawShouts(topText, bottomText, textSize, canvas);
		// Shouts and the pause overlay are drawn last, so they sit above the tiles and statistics.
		if (activity != null && activity.paused) gameView.drawPauseOverlay(canvas);
	}


	/**
	 * Both shout pickers read a string array from resources, so they need an attached activity.
	 */
	protected final String pickVictoryShout() {
		String[] choices = resources.getStringArray (R.array.shout_victory);
		return choices[random.nextInt(choices.length)];
	}


	protected final String pickLossShout() {
		String[] choices = resources.getStringArray (R.array.shout_loss);
		return choices[random.nextInt(choices.length)];
	}
	
	
	/**
	 * Counts a timeout only while the reaction clock runs, and always stops the clock.
	 */
	protected final void recordTimeout() {
		if (timing && activity != null) {
			activity.timeouts++;
		}
		timing = false;
	}


	protected final boolean isWinState() {
		return (state == 6 || state == 7 || state == 8 || state == 9);
	}


	protected final boolean isLossState() {
		return (state == 2 || state == 3 || state == 4 || state == 5);
	}


	protected final float getSpeedFactor() {
		// No activity gives 1; game id 8 at speedScale 1 runs at 0.6, otherwise speedScale is used
		// as it is.
		return (activity == null ? 1 : ((activity.gameOrder[activity.gameIndex]) == 8 && activity.speedScale == 1 ? .6f : activity.speedScale));
	}


	/**
	 * Falls back to 1 before a view is attached.
	 */
	public final float getDensity() {
		float result = 1;
		if (gameView != null) result = gameView.density;
		return result;
	}

}
