package unnamed;

import sylalio.games.reactor.GameActivity;

/**
 * Main game loop, rescheduled with delays.
 */
public final class GameTickRunnable implements Runnable {
	
	private GameActivity activity;

	public GameTickRunnable(GameActivity a) {
		activity = a;
	}
	
	/**
	 * The paused and waiting branches repost this runnable after 1000 / 30 = 33 ms. The game-end
	 * check posts nothing itself; only the switch-end branch reposts, after 10 ms.
	 */
	public final void run() {
		
		if (activity.paused) {
			// Postpone execution of this Runnable if the game is paused
			GameActivity.getMainHandler(activity).postDelayed(GameActivity.getGameTickRunnable(activity), 1000 / 30);
		} else if (System.currentTimeMillis() - GameActivity.getTimingStartTime(activity) >= GameActivity
				.getTimingMillis(activity) || activity.holdTriggered) {

			// Hide the time meter
			GameActivity.hideMeter(activity);

			// Unless already switching, check whether the game ends
			if (!GameActivity.isSwitching(activity) && !activity.holdTriggered) {
				boolean switchGame = false;

				// The game ends once the match has reached the hit limit
				if (activity.hitCount >= activity.hitLimit) {
					switchGame = true;
				}
				// Quick games (gameIndex not -1 or -2) can also end on elapsed time. This is
				// checked only when the hit or miss count changed since the last check.
				if (activity.quickGame && activity.gameIndex != -2
						&& activity.gameIndex != -1) {
					if (!(activity.hitCount == GameActivity.getLastHitCount(activity) && activity.missCount == GameActivity.getLastMissCount(activity))) {
						GameActivity.setLastHitCount(activity, activity.hitCount);
						GameActivity.setLastMissCount(activity, activity.missCount);
						long dif = System.currentTimeMillis() - GameActivity.getGameStartTime(activity);

						// Times count from game start: over 10 s at the limit, over 20 s within
						// half a game's hits of it, or over 25 s regardless. E.g. hitsPerGame 10
						// and limit 30: after 20 s, 25 hits suffice.
						if ((dif > 10000 && activity.hitCount >= activity.hitLimit)
								|| (dif > 20000 && activity.hitCount >= activity.hitLimit
										- (activity.hitsPerGame / 2)) || (dif > 25000)) {
							switchGame = true;
						}
						if (switchGame) {
							// Lowering the limit to the current count makes the later hitLimit +=
							// hitsPerGame start from here.
							activity.hitLimit = activity.hitCount;
						}
					}
				}
				if (switchGame) {
					// With switching set, the next timer expiry takes the else branch and starts
					// the next game.
					GameActivity.setSwitching(activity, true);

					// Begin switching to the next game
					activity.startTiming((int)(1500 * activity.speedScale));

					// Reset the miss counter
					activity.missCount = 0;
				} else {
					GameActivity.getCurrentGame(activity).nextRound();
				}
			} else {
				// Hold was triggered
				if (activity.holdTriggered) {
					// Clearing the flag stops the next tick from handling the hold again. The
					// limit is reset as for a timed switch.
					activity.holdTriggered = false;
					activity.hitLimit = activity.hitCount;
				}

				// End the switch
				GameActivity.setSwitching(activity, false);
				activity.hitLimit += activity.hitsPerGame;

				// Start the next game
				GameActivity.startNextGame(activity);

				// One more round for a doubleQuick game
				if (GameActivity.getCurrentGame(activity).quick && activity.doubleQuick) {
					activity.hitLimit++;
				}

				// Continue game loop
				GameActivity.getMainHandler(activity).postDelayed(GameActivity.getGameTickRunnable(activity), 10);
			}
		} else {
			// Timers have not run out, continue waiting
			if (GameActivity.isMeterShown(activity)) {
				// Update the time meter while it is shown
				GameActivity
						.getGameView(activity)
						.setPercent(
								100 - (int) (((System.currentTimeMillis() - GameActivity.getTimingStartTime(activity)) / (float)GameActivity.getTimingMillis(activity)) * 100));
			} else {
				// No meter: display it at 0
				GameActivity.getGameView(activity).setPercent(0);
			}

			// Reschedule game loop run
			GameActivity.getMainHandler(activity).postDelayed(GameActivity.getGameTickRunnable(activity), 1000 / 30);
		}
	}
}
