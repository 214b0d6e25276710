package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;

import sylalio.games.reactor.R;

//Screen shown at the end of a game, highlighting the winners.
public class GameOverScreen extends GameBase{
	
	@Override
	public final void update() {
		notifyAction(100,true);
	}
	
	@Override
	public final void drawFrame(Canvas canvas, int w, int h, boolean reset) {
		// Players 3 and 4 count toward the high score even in games with fewer players, so their
		// values may affect winscore.
		int winscore = Math.max(Math.max(getScore(1),getScore(2)),Math.max(getScore(3),getScore(4)));
		if (reset) {
			this.slotColor4 = this.slotColor3 = this.slotColor2 = this.slotColor1 = grayColor;
			int winners = 0;
			if (getScore(1) == winscore) {
				bottomText = pickVictoryShout();
				topText = pickLossShout();
				winners++;
				message = ""+resources.getText(R.string.desc_game_over_p1wins);
			}
			if (getScore(2) == winscore) {
				topText = pickVictoryShout();
				bottomText = pickLossShout();
				winners++;
				message = ""+resources.getText(R.string.desc_game_over_p2wins);
			}
			// Players 3 and 4 count as winners only when the player count reaches their number.
			// Later matches overwrite the shouts and message, and more than one winner becomes a draw.
			if (getScore(3) == winscore && this.getPlayers() >= 3) {
				topText = pickVictoryShout();
				bottomText = pickLossShout();
				winners++;
				message = ""+resources.getText(R.string.desc_game_over_p3wins);
			}
			if (getScore(4) == winscore && this.getPlayers() >= 4) {
				bottomText = pickVictoryShout();
				topText = pickLossShout();
				winners++;
				message = ""+resources.getText(R.string.desc_game_over_p4wins);
			}
			
			if (winners > 1) {
				topText = ""+resources.getText(R.string.desc_game_over);
				bottomText = ""+resources.getText(R.string.desc_game_over);
				message = ""+resources.getText(R.string.desc_game_over_draw);
			}
			//Single player game, calculate a score!
			if (this.getPlayers() == 1) {
				int reactorScore = 0;
				// Single-player score is the sum of the reaction times plus 500 per timeout and
				// 1000 per wrong press. This reads activity without a null check.
				for (Integer i : activity.reactionTimes) {
					reactorScore += i;
				}
				reactorScore += activity.timeouts*500;
				reactorScore += activity.wrongPresses*1000;
				
				if (activity.settingsPending && (reactorScore > 0)) {
					pending = true;
				}
				
				message = resources.getString(R.string.desc_game_over_final)+" "+reactorScore;
				bottomText = resources.getString(R.string.desc_game_over_continue);
			}
			
			slotColor5 = darkestGray;
			messageColor = -1;
			this.messageSize = 25;
			textSize = 25;
		}

		if (activity != null)
			activity.startTiming(10);
		//Pulse the winners' slots in green
		int g = Math.abs((int)(System.currentTimeMillis()/5))%(255*2);
		if (g > 255) g = 255*2-g;
		int col = Color.rgb(0,g,0);
		if (getScore(1)==winscore) slotColor1 = col;
		if (getScore(2)==winscore) slotColor2 = col;
		if (getScore(3)==winscore) slotColor3 = col;
		if (getScore(4)==winscore) slotColor4 = col;
		
		super.drawFrame(canvas,w,h,reset);
		
		drawTiles(slotColor1,slotColor2,slotColor3,slotColor4,slotColor5,canvas);
		
		drawPanel(-1,canvas);
		drawMessage(canvas);
		
		drawOverlays(canvas);
	}
	
	@Override
	public final void reset(boolean first) {
		super.reset(first);

		pending = false;
	}
	
	@Override
	public final void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {
		//Ignore now
	}
}
