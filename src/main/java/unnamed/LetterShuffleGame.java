/*
 * Letter game: the alphabet is shown with a few neighbouring letters swapped, and players must
 * press only while it is in order. Each update rescrambles and schedules the next change with
 * notifyAction, moving to state 11 when the letters are in order and to state 1 when not. A wrong
 * press reveals the swapped pairs in lowercase; reset sets the round time and swap range from the
 * difficulty.
 */
package unnamed;

import android.graphics.Canvas;

import sylalio.games.reactor.R;

public class LetterShuffleGame extends GameBase {

	private int delayMs = 1000;
	private int minShuffles = 0;
	private int maxShuffles = 5;
	private String shuffledText = "";
	
	
	public LetterShuffleGame() {
		super();
	}
	
	
	// Swaps neighbouring letters; returns true when the alphabet stayed in order
	private boolean scrambleText(boolean init) {
		shuffledText = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		String text = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		
		// Count is drawn from [min, max), e.g. difficulty 0 gives 5–9 swaps; max must stay above
		// min or nextInt throws.
		int shuffleCount = random.nextInt (maxShuffles - minShuffles) + minShuffles;
		int otherCount = random.nextInt(6);

		// After the first round one call in four forces an ordered alphabet; swaps can also cancel
		// out, so the return value checks the text itself.
		if (!init && random.nextInt(4) == 0) shuffleCount = 0;
		for (int i = 0; i < shuffleCount; i++) {
			// Index runs 1–23, so the swap never moves A or Z.
			int index = random.nextInt("ABCDEFGHIJKLMNOPQRSTUVWXYZ" .length() - 3) + 1;
			text = text.substring (0, index) + text.substring (index + 1, index + 2) + text.substring (index, index + 1) + text.substring (index + 2);
			// Both letters of each swapped pair are lowercased here, marking where the swaps were.
			shuffledText = shuffledText.substring (0, index) + shuffledText.substring (index + 1, index + 2).toLowerCase() + shuffledText.substring (index, index + 1).toLowerCase() + shuffledText.substring (index + 2);
		}
		// Split into lines of 10, 9 and 7 letters.
		message = text.substring (0, 10) + "\n" + text.substring (10, 19) + "\n" + text.substring (19);
		shuffledText = shuffledText.substring (0, 10) + "\n" + shuffledText.substring (10, 19) + "\n" + shuffledText.substring (19);
		messageColor = -1;
		return ("ABCDEFGHIJKLMNOPQRSTUVWXYZ".equals (text));
	}
	
	
	@Override
	public final void update() {
		// 0 starts with a first scramble, 1 and 11 rescramble every delayMs, 10 returns to 0 after
		// a second, and any win or loss state goes to 10 after 100 ms, each scaled by speed.
		switch (state) {
		case 0:
			boolean ordered = scrambleText (true);
			notifyAction (this.delayMs, true);
    		setState(ordered ? 11 : 1);
			break;
		case 1:
		case 11:
			if (scrambleText (false)) {
				setState(11);
			} else setState(1);
			notifyAction (this.delayMs, true);
			break;
		case 10:
			// End previous round
			setState(0);
			if (activity != null) activity.startTiming ((int)(1000 * getSpeedFactor()));
			break;
		default:
			// End current round
			setState(10);
			if (activity != null) activity.startTiming ((int)(100 * getSpeedFactor()));
			break;
		}
	}
	
	
	@Override
	public final void drawFrame(Canvas canvas, int width, int height, boolean isNew) {
		// Set before super.drawFrame, so its red or green tile and shouts for a press replace
		// these defaults.
		if (isNew) {
			topText = ""+resources.getText (R.string.desc_game_abc);
			bottomText = topText;
			slotColor1 = slotColor2 = slotColor3 = slotColor4 = this.grayColor;
			slotColor5 = darkestGray;
			textSize = 20;
			messageSize = 25;
		}
		
		super.drawFrame(canvas, width, height, isNew);
		
		// Draw the five tiles
		drawTiles (slotColor1, slotColor2, slotColor3, slotColor4, slotColor5, canvas);

		// Draw the score panel
		drawPanel (state, canvas);
		
		// Draw the letters while a round is running
		if (state != 10 && state != 0) drawMessage (canvas);
		
		gameView.drawTimeMeter(canvas);
		
		drawOverlays (canvas);
	}
	
	
	@Override
	public final void reset(boolean pending) {
		super.reset(pending);
		// The speed-scaled value is kept only when the difficulty is outside 0–3.
		this.delayMs = (int)(1000 * getSpeedFactor());
		switch (getDifficulty()) {
		// Round time and swap range per difficulty
		case 0:
			this.delayMs = 6000;
			this.minShuffles = 5;
			this.maxShuffles = 10;
			break;
		case 1:
			this.delayMs = 4000;
			this.minShuffles = 2;
			this.maxShuffles = 4;
			break;
		case 2:
			this.delayMs = 2000;
			this.minShuffles = 1;
			this.maxShuffles = 4;
			break;
		case 3:
			this.delayMs = 1000;
			this.minShuffles = 1;
			this.maxShuffles = 4;
			break;
		}
	}
	
	
	@Override
	public final void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {
		super.onPress(player1, player2, player3, player4);
		
		// After a wrong press the marked letters stay up for a 3001 ms round.
		if (isLossState()) {
			notifyAction (3001, true);
			message = shuffledText;
		}
	}
}
