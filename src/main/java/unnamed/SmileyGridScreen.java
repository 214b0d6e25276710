/*
 * Shows a 4 by 6 grid of smileys, each with its own random tint and quarter-turn rotation; now and
 * then one tile becomes a frowny for a while and is then restored. update() runs a state machine
 * that advances the tiles on each step through notifyAction with the per-difficulty delay, and
 * moves to state 11 while a frowny is showing. drawFrame lays the grid out around the centre of
 * the middle band and dims the smileys in states 6 to 9, and presses go straight to GameBase.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import sylalio.games.reactor.R;

//Grid of tinted smileys where now and then one of them turns into a frowny.
public class SmileyGridScreen extends GameBase{
	/**
	 * Parallel arrays of gridCols × gridRows entries; drawFrame walks rows inside columns, so
	 * index = col × gridRows + row.
	 */
	private boolean[] tileActive;
	private int[] tileRotation; //0 to 3, not degrees!
	private int[] tileTint;
	private Bitmap smileyBitmap, frownyBitmap;
	private int gridCols = 4, gridRows = 6;
	/**
	 * With rotateChance at 0 there is no re-rotation; threshold is the phase at which a frowny is
	 * restored.
	 */
	private int rotateChance = 0;
	private int threshold = 10;
	private int phase = 0;
	
	private int delay = 1000;
	
	public SmileyGridScreen() {
		tileActive = new boolean[gridCols*gridRows];
		tileRotation = new int[gridCols*gridRows];
		tileTint = new int[gridCols*gridRows];
	}
	
	//Returns true while a tile is frowning. The phase counts up while a tile is frowning and up from below zero after it was restored.
	private boolean updateTiles(boolean first) {
		if (first) {
			for (int i = 0; i < tileActive.length; i++) {
				tileActive[i] = true;
				tileRotation[i] = random.nextInt(4);
				// Blue is 255 minus the larger of red and green, e.g. r = 200, g = 50 gives blue
				// 55, so no tint is bright in all three channels.
				int r = random.nextInt(255);
				int g = random.nextInt(255);
				tileTint[i] = Color.rgb(r,g,255-Math.max(r, g));
			}
			phase = -20;
			return false;
		}
		
		for (int i = 0; i < tileActive.length; i++) {
			// When phase reaches threshold (10), the frowny is restored and phase drops to -10,
			// which gives 10 more updates before a new frowny can appear.
			if (!tileActive[i] && (phase >= threshold)) {
				tileActive[i] = true;
				phase = -10;
			}
			if (rotateChance > 0) {
				// Each tile has a 1 in rotateChance chance per update of a new rotation, e.g. 1 in
				// 150 at difficulty 0.
				if (random.nextInt(rotateChance) == 1) {
					tileRotation[i] = random.nextInt(4);
				}
			}
		}
		
		
		// At phase 0, each update has a 1 in 6 chance of turning one random tile frowny; phase
		// then counts 1, 2, … and this returns true until the tile is restored.
		if (phase == 0 && random.nextInt(6) == 0) {
			tileActive[random.nextInt(tileActive.length)] = false;
			phase++;
			return true;
		}
		else if (phase > 0) {
			phase++;
			return true;
		}
		else if (phase < 0) {
			phase++;
		}
		
		return false;
	}
	
	@Override
	public final void update() {
		// State 0 sets up the tiles and moves to 1; states 1 to 5 and 11 step the tiles, going to
		// 11 while a frowny shows and to 1 otherwise. State 10 goes to 0, and any other state goes
		// to 10 with a timing scaled by getSpeedFactor().
		switch (state) {
			case 0:
				updateTiles(true);
				notifyAction(delay,false);
				setState(1);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 11:
				if (updateTiles(false)) {
					setState(11);
				}
				else {
					setState(1);
				}
				notifyAction(delay,false);
				break;
			case 10:
				setState(0);
				if (activity != null)
					activity.startTiming(20);
				break;
			default:
				setState(10);
				if (activity != null)
					activity.startTiming((int)(100.0f*getSpeedFactor()));
		}
	}
	
	@Override
	public final void drawFrame(Canvas canvas, int w, int h, boolean reset) {
		if (reset) {
			topText = ""+resources.getText(R.string.desc_game_frownysmiley);
			bottomText = topText;
			
			slotColor1 = slotColor2 = slotColor3 = slotColor4 = grayColor;
			slotColor5 = darkestGray;
			textSize = 20;
			message = "";
		}
		
		super.drawFrame(canvas,w,h,reset);
		
		drawTiles(slotColor1,slotColor2,slotColor3,slotColor4,slotColor5,canvas);
		
		// In states 1 and 11 the panel is drawn before the grid so the tiles cover it; otherwise
		// it is drawn after them.
		if (state == 11 || state == 1) {
			drawPanel(state,canvas);
		}
		
		float l = w*2/7;
		float r = w*5/7;
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		int tilesize = (int) (48*scale);
		int tile = 0;
		
		for (int col = 0; col < gridCols; col++) {
			for (int row = 0; row < gridRows; row++) {
				Bitmap b = frownyBitmap;
				if (tileActive[tile])
					b = smileyBitmap;
				
				//Rotate around the tile's centre
				int rotateDegrees = tileRotation[tile]*90;
				// Each tile is turned about its own centre and the turn is undone right after, so
				// it does not add up from tile to tile.
				canvas.rotate(rotateDegrees, (l+r)/2 - gridCols*48*scale/2 + col*(tilesize)+tilesize/2, h/2 - gridRows*48*scale/2 + row*(tilesize)+tilesize/2);
					if (state == 6 || state == 7 || state == 8 || state == 9) {
						// The Paint is new each frame, so outside states 6 to 9 the alpha stays at
						// 255.
						p.setAlpha((tileActive[tile])? 50 : 255);
					}
					// A multiply colour of 1 clears red and green and nearly clears blue, so each
					// pixel becomes roughly the tile's tint while keeping its alpha.
					p.setColorFilter(new LightingColorFilter(1, tileTint[tile]));
					canvas.drawBitmap(b, (l+r)/2 - gridCols*48*scale/2 + col*(tilesize),
									h/2 - gridRows*48*scale/2 + row*(tilesize), p);
				canvas.rotate(-rotateDegrees, (l+r)/2 - gridCols*48*scale/2 + col*(tilesize)+tilesize/2, h/2 - gridRows*48*scale/2 + row*(tilesize)+tilesize/2);
				tile++;
			}
		}
		
		if (state != 11 && state != 1) {
			drawPanel(state,canvas);
		}
		
		drawOverlays(canvas);
	}
	
	@Override
	public final void reset(boolean first) {
		super.reset(first);
		
		// The bitmaps are only loaded here, so drawFrame needs reset to have run first.
		this.smileyBitmap = BitmapFactory.decodeResource(resources, R.drawable.smiley);
		this.frownyBitmap = BitmapFactory.decodeResource(resources, R.drawable.frowny);
		for (int i = 0; i < tileActive.length; i++) {
			tileActive[i] = true;
			tileRotation[i] = random.nextInt(4);
			int r = random.nextInt(255);
			int g = random.nextInt(255);
			tileTint[i] = Color.rgb(r,g,255-Math.max(r, g));
		}
		// A higher difficulty re-rotates tiles more often. Any other value keeps the previous delay
		// and rotateChance.
		switch (getDifficulty()) {
			case 0:
				delay = 200;
				rotateChance = 150;
				break;
			case 1:
				delay = 200;
				rotateChance = 50;
				break;
			case 2:
				delay = 200;
				rotateChance = 30;
				break;
			case 3:
				delay = 200;
				rotateChance = 5;
				break;
		}
	}
	
	@Override
	public final void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {
		super.onPress(player1, player2, player3, player4);
	}

}
