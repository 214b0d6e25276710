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
	
	public final void run() {
		
		if (activity.paused) {
			// Postpone execution of this Runnable if the game is paused
			GameActivity.getMainHandler(activity).postDelayed(GameActivity.getGameTickRunnable(activity), 1000 / 30);
		} else if (System.currentTimeMillis() - GameActivity.getTimingStartTime(activity) >= GameActivity
				.getTimingMillis(activity) || activity.holdTriggered) {

			// Reset game over state
			GameActivity.clearGameOver(activity);

			// If the shop is closed, open it
			if (!GameActivity.getShopOpened(activity) && !activity.holdTriggered) {
				boolean shopOpen = false;

				// If the player has hit the required number of games, open shop
				if (activity.playerOneHits >= activity.gamesPerRound) {
					shopOpen = true;
				}
				System.currentTimeMillis();
				GameActivity.getGameStartTime(activity);
				if (activity.quickGame && activity.gameIndex != -2
						&& activity.gameIndex != -1) {
					if (!(activity.playerOneHits == GameActivity.getLastRoundValue(activity) && activity.playerTwoHits == GameActivity.getLastRoundCount(activity))) {
						GameActivity.setLastRoundValue(activity, activity.playerOneHits);
						GameActivity.setLastRoundCount(activity, activity.playerTwoHits);
						long dif = System.currentTimeMillis() - GameActivity.getGameStartTime(activity);

						if ((dif > 10000 && activity.playerOneHits >= activity.gamesPerRound)
								|| (dif > 20000 && activity.playerOneHits >= activity.gamesPerRound
										- (activity.gameCount / 2)) || (dif > 25000)) {
							shopOpen = true;
						}
						if (shopOpen) {
							activity.gamesPerRound = activity.playerOneHits;
						}
					}
				}
				if (shopOpen) {
					GameActivity.setShopOpened(activity, true);

					// Begin opening shop
					activity.startTiming((int)(1500 * activity.speedScale));

					// Reset opp hit counter
					activity.playerTwoHits = 0;
				} else {
					GameActivity.getCurrentGame(activity).nextRound();
				}
			} else {
				// Hold was triggered
				if (activity.holdTriggered) {
					activity.holdTriggered = false;
					activity.gamesPerRound = activity.playerOneHits;
				}

				// Close shop
				GameActivity.setShopOpened(activity, false);
				activity.gamesPerRound += activity.gameCount;

				// Start next level
				GameActivity.startNextGame(activity);

				// One more round for a doubleQuick game
				if (GameActivity.getCurrentGame(activity).quick && activity.doubleQuick) {
					activity.gamesPerRound++;
				}

				// Continue game loop
				GameActivity.getMainHandler(activity).postDelayed(GameActivity.getGameTickRunnable(activity), 10);
			}
		} else {
			// Timers have not run out, continue waiting
			if (GameActivity.isGameOver(activity)) {
				// Update progress meter if game is over
				GameActivity
						.getGameView(activity)
						.setPercent(
								100 - (int) (((System.currentTimeMillis() - GameActivity.getTimingStartTime(activity)) / (float)GameActivity.getTimingMillis(activity)) * 100));
			} else {
				// Game isn't over, just display a 0 meter
				GameActivity.getGameView(activity).setPercent(0);
			}

			// Reschedule game loop run
			GameActivity.getMainHandler(activity).postDelayed(GameActivity.getGameTickRunnable(activity), 1000 / 30);
		}
	}
}
