/*
 * Shows a country name with a flag picture and lets players judge whether they belong together.
 * pickFlag draws a random country index and, most of the time, a different index for the flag,
 * loads that drawable and returns whether the two indices match. update() calls it on every step,
 * moving to state 11 on a match and to state 1 otherwise, and passes stepDelay to notifyAction.
 * drawFrame draws the current flag and name twice, rotated to face opposite sides, while a round
 * is running. reset() sets the pace and how many countries can appear.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;

import sylalio.games.reactor.R;

public class FlagGame extends GameBase {
	private int stepDelay;
	private String countryName;
	/**
	 * Upper bound, exclusive, for both the country and the flag index; it must be at least 2, or
	 * the mismatch loop in pickFlag never ends.
	 */
	private int optionCount;
	private Bitmap flagBitmap;

	public FlagGame() {
		stepDelay = 1000;
		countryName = "";
		flagBitmap = null;
		optionCount = 29;
	}

	/**
	 * Returns true only when the flag index equals the country index; a restart always forces a
	 * mismatch.
	 */
	private boolean pickFlag(boolean restart) {
		int choice;
		// The countries string array must hold at least optionCount entries, since this index
		// reads it directly.
		int answer = random.nextInt(optionCount);
		if (restart)
			choice = 1;
		else
			choice = random.nextInt(3);
		// Difficulty 3 halves the match chance: normally 1 in 3, here 1 in 3 × 1 in 2 = 1 in 6.
		if (getDifficulty() == 3) {
			if (choice == 0)
				choice = random.nextInt(2);
			else 
				choice = 1;
		}
		// a non-zero choice shows a flag that does not match the country name
		if (choice != 0) {
			// Rejection sampling: keep drawing until the flag index differs from the country
			// index. With optionCount 29 each draw hits the answer with chance 1 in 29, so the
			// loop usually ends at once.
			choice = answer;
			while( choice == answer )
				choice = random.nextInt(optionCount);
		} else
			choice = answer;
		
		countryName = resources.getStringArray(R.array.countries)[answer];
		// Cleared first so a choice with no matching branch below leaves no flag from an earlier
		// round.
		flagBitmap = null;
		// Each index selects one fixed drawable, so index k of the flag list and index k of the
		// countries array must describe the same country for a match to be correct.
		if (0 == choice) 
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.chflag);
		if (1 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.usflag);
		if (2 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.ruflag);
		if (3 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.jaflag);
		if (4 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.mxflag);
		if (5 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.gmflag);
		if (6 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.egflag);
		if (7 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.tuflag);
		if (8 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.frflag);
		if (9 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.ukflag);
		if (10 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.itflag);
		if (11 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.spflag);
		if (12 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.plflag);
		if (13 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.nlflag);
		if (14 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.grflag);
		if (15 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.poflag);
		if (16 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.beflag);
		if (17 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.tsflag);
		if (18 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.ezflag);
		if (19 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.huflag);
		if (20 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.swflag);
		if (21 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.auflag);
		if (22 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.szflag);
		if (23 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.isflag);
		if (24 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.daflag);
		if (25 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.fiflag);
		if (26 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.noflag);
		if (27 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.eiflag);
		if (28 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.luflag);
		if (29 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.vtflag);
		if (30 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.inflag);
		if (31 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.vmflag);
		if (32 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.etflag);
		if (33 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.irflag);
		if (34 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.ksflag);
		if (35 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.arflag);
		if (36 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.caflag);
		if (37 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.afflag);
		if (38 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.peflag);
		if (39 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.izflag);
		if (40 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.knflag);
		if (41 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.twflag);
		if (42 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.roflag);
		if (43 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.asflag);
		if (44 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.ciflag);
		if (45 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.gtflag);
		if (46 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.cuflag);
		if (47 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.riflag);
		if (48 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.boflag);
		if (49 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.haflag);
		if (50 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.buflag);
		if (51 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.esflag);
		if (52 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.loflag);
		if (53 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.aeflag);
		if (54 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.snflag);
		if (55 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.bkflag);
		if (56 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.hrflag);
		if (57 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.nzflag);
		if (58 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.rqflag);
		if (59 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.pmflag);
		if (60 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.kuflag);
		if (61 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.lgflag);
		if (62 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.mkflag);
		if (63 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.siflag);
		if (64 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.icflag);
		if (65 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.mnflag);
		if (66 == choice)
			flagBitmap = BitmapFactory.decodeResource(resources, R.drawable.smflag);
		return(choice == answer);
	}
   
	@Override
	public final void update() {
		// The same state flow as the other games: 0 seeds a forced mismatch, 1 and 11 draw a fresh
		// pairing on each step, 10 waits and returns to 0, and any other state moves to 10.
		switch (state) {
			case 0: {	// init
				pickFlag(true);
				// The second argument here is true, where the four-in-a-row game passes false.
				notifyAction(stepDelay, true);
				setState(1);
				break;
			}
			case 1:
			case 11: {
				if(pickFlag(false)) // pick a new flag and check whether it matches the name
					setState(11);
				else
					setState(1);
				notifyAction(stepDelay, true);
				break;
			}
			case 10: {
				setState(0);
				// The pause before the next round scales with the speed factor: 1.5 gives 3000 ms.
				if (activity != null)
					activity.startTiming((int) (2000 * getSpeedFactor()));
				break;
			}
			default: {
				setState(10);
				// This also waits, 100 ms × speed factor.
				if (activity != null)
					activity.startTiming((int) (100 * getSpeedFactor()));
				break;
			}
		}
	}

	@Override
	public final void drawFrame(Canvas canvas, int w, int h, boolean start) {
		if (start) { // do things that you want to happen before the first drawing frame here
			topText = "" + resources.getText(R.string.desc_game_flags);
			bottomText = topText;
			slotColor1 = slotColor2 = slotColor3 = slotColor4 = grayColor;
			slotColor5 = darkestGray;
			textSize = 20;
		}
		super.drawFrame(canvas, w, h, start);

		drawTiles(slotColor1, slotColor2, slotColor3, slotColor4, slotColor5, canvas);

		// In states 1 and 11 the panel is drawn under the flag; in every other state it is drawn
		// after, over the flag.
		if (state == 11 || state == 1)
			drawPanel(state, canvas);

		// draw flag and country name
		if(state != 10 && state != 0) {
			// Integer division: w = 700 gives l = 200 and r = 500.
			float l = 2*w/7;
			float r = 5*w/7;
			Paint p1 = new Paint();
			p1.setAntiAlias(true);
			p1.setTextSize(25*scaleInt/100);
			p1.setFakeBoldText(true);
			p1.setColor(Color.WHITE);
			p1.setTextAlign(Paint.Align.LEFT);
			// get the height of the text
			TextPaint tp = new TextPaint();
			tp.setTextSize(25*scaleInt/100);
			Rect bounds = new Rect();
			String heightTest = "H";
			tp.getTextBounds(heightTest, 0, heightTest.length(), bounds);
			// Half the height of a capital H plus 10 pixels is used as the gap between the text
			// baseline and the band edge.
			int textHeight = bounds.height()/2 + 10;

			// After a 90-degree turn the x axis points down the screen and y points left, so
			// negative y values land to the right of the origin; the first copy is laid out
			// against band edge l.
			canvas.rotate(90, 0, 0);
			canvas.drawBitmap (flagBitmap, 40, -l - flagBitmap.getHeight() - textHeight - 30, p1);
			canvas.drawText (countryName, 40, -l - textHeight, p1);
			// Now 270 degrees in total, so the second copy faces the other way and is laid out
			// against band edge r, offset by the screen height h.
			canvas.rotate(180, 0, 0);
			canvas.drawBitmap (flagBitmap, -h+40, r - flagBitmap.getHeight() - textHeight - 30, p1);
			canvas.drawText (countryName, -h+40, r - textHeight, p1);
			// Brings the total turn to 360 degrees, so the canvas is back in its normal
			// orientation for the time meter and overlays.
			canvas.rotate(90, 0, 0);
			p1.setFakeBoldText(false);
		}

		// draw the panel on top of the flag and the country name
		if (state != 11 && state != 1)
			drawPanel(state, canvas);

		// Only this game draws the time meter, after the panel so it stays visible.
		gameView.drawTimeMeter(canvas);
		
		drawOverlays(canvas);
	}

	@Override
	public final void reset(boolean inc) {
		super.reset(inc);

		// Difficulty 0 uses only the first 29 countries and is slowest. Higher ones widen to 66 and
		// shorten the step delay.
		switch (getDifficulty()) {
			case 0:
				stepDelay = 3000;
				optionCount = 29;
				break;
			case 1:
				stepDelay = 1500;
				optionCount = 66;
				break;
			case 2:
				stepDelay = 1000;
				optionCount = 66;
				break;
			case 3:
				stepDelay = 800;
				optionCount = 66;
				break;
		}
	}
	
	@Override
	public final void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {
		super.onPress(player1, player2, player3, player4);
	}
}
