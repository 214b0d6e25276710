/*
 * Draws the player-count menu: two side tiles, an optional drift of snowflakes driven by
 * activity.accelerometer, a vertical stack of buttons for 4 down to 1 players, a difficulty
 * button, and in the free version shop and preview buttons. Labels are drawn on a canvas rotated
 * by 90 or 270 degrees, so coordinates given to drawText are in the rotated frame. The drawn
 * bounds of the difficulty, shop and preview buttons are written into static fields of
 * GameActivity on every frame. reset() seeds the flakes and loads flakeBitmap, so it must run
 * before a winter-month frame draws snow.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.text.TextPaint;

import sylalio.games.reactor.GameActivity;
import sylalio.games.reactor.R;

//The menu that lets players choose the number of players.
public class MainMenuScreen extends GameBase{
	/**
	 * Parallel per-flake arrays indexed 0 to numflakes-1; flakeSpeed is a percentage (20 to 60)
	 * that scales both a flake's drawn size and its drift.
	 */
	private float flakeX[];
	private float flakeY[];
	private int flakeSpeed[];
	private int numflakes = 20;
	private Bitmap flakeBitmap;
	
	/**
	 * Arrays are sized once from numflakes, so changing numflakes later would not resize them.
	 */
	public MainMenuScreen() {
		flakeX = new float[numflakes];
		flakeY = new float[numflakes];
		flakeSpeed = new int[numflakes];
	}
	
	@Override
	public final void update() {
		notifyAction(5000,true);
	}
	
	/**
	 * Draws a rounded button w/2 wide and 2w+5 tall at (xo,yo), over a black rectangle one pixel
	 * larger on each side that acts as a border.
	 */
	private void drawDifficultyButton(int xo, int yo, Canvas canvas, Paint p, int w) {
		//Fill
		p.setColor(Color.BLACK);
		canvas.save();
		canvas.drawRoundRect(new RectF(xo-1,yo-1,xo+w/2+1,yo+w*2+5+1),scale*5,scale*5,p);
		// The recorded bounds are the inner fill, without the one-pixel border.
		GameActivity.difficultyButtonLeft = xo;
		GameActivity.difficultyButtonTop = yo;
		GameActivity.difficultyButtonRight = xo+w/2;
		GameActivity.difficultyButtonBottom = yo+w*2+5;
		
		if (isProVersion()) {
			p.setColor(grayColor);
		}
		else {
			p.setColor(darkGray);
		}
		canvas.drawRoundRect(new RectF(xo,yo,xo+w/2,yo+w*2+5),scale*5,scale*5,p);
		
		p.setTextAlign(Paint.Align.CENTER);
		// After rotating -90 degrees about (xo,yo), a text point (xo+dx, yo+dy) lands on screen at
		// (xo+dy, yo-dx). So x = xo-w-2.5 gives screen y = yo+w+2.5, the vertical middle of the
		// 2w+5 tall button, and y = yo+w/4+… gives screen x near xo+w/4, its horizontal middle.
		canvas.rotate(-90,xo,yo);
			if (isProVersion()) {
				p.setColor(Color.WHITE);
				
				p.setTextSize((int)(15*this.scaleInt/100));
			}
			else
				p.setColor(Color.GRAY);
			// This overrides the size set in the pro-version branch, so both branches draw at 22.
			p.setTextSize((int)(22*this.scaleInt/100));
			TextPaint tp = new TextPaint();
			tp.setTextSize((int)(scaleInt*22/100));
			Rect bounds = new Rect();
			// The height of "3" at 22% scale is used to put the text's middle, not its baseline,
			// at the button centre.
			tp.getTextBounds("3",0,1,bounds);
			// getDifficulty() has to be a valid index into the difficulties array.
			canvas.drawText(resources.getStringArray(R.array.difficulties)[this.getDifficulty()],xo-w-2.5f,yo+w/4+bounds.height()/2,p);
		canvas.restore();
	}

	
	@Override
	public final void drawFrame(Canvas canvas, int w, int h, boolean reset) {
		// Only slots 1 and 2 get a colour; drawTiles receives -1 for slots 3 and 4.
		slotColor1 = slotColor2 = this.grayColor;
		slotColor5 = darkestGray;
		
		super.drawFrame(canvas,w,h,reset);
		
		drawTiles(slotColor1,slotColor2,-1,-1,slotColor5,canvas);
		
		Paint p = new Paint();
		p.setAntiAlias(true);
		
		//Draw snow specks:
		if (this.isWinterMonth()) {
			p.setAlpha(30);
			// Without an activity the tilt values stay zero, so flakes are drawn but do not move.
			float[] data = {0,0,0};
			if (activity == null) {
				data[0] = 0;
				data[1] = 0;
				data[2] = 0;
			}
			else
				data = activity.accelerometer;
			for (int i = 0; i < this.numflakes; i++) {
				// Each flake is drawn as a square whose side is the bitmap width times speed/100;
				// a 40-pixel bitmap at speed 50 gives a 20-pixel square.
				canvas.drawBitmap(flakeBitmap, null, new Rect((int)flakeX[i],(int)flakeY[i],(int)flakeX[i]+flakeBitmap.getWidth()*this.flakeSpeed[i]/100,(int)flakeY[i]+flakeBitmap.getWidth()*this.flakeSpeed[i]/100), p);
				
				// Per frame, x moves by speed/20 × (data[1]+data[2])/7 and y by speed/20 ×
				// data[0]/6; for example speed 40 and data[0] = 6 move a flake 2 pixels in y.
				flakeX[i] += ((float)this.flakeSpeed[i]/20.0f*(data[1]+data[2])/7.0f);
				flakeY[i] += ((float)this.flakeSpeed[i]/20.0f*(data[0])/6.0f);
				
				// Flakes wrap around: going past w+30 re-enters just off the left edge at minus
				// its drawn size, and the reverse; y wraps the same way with h+30.
				if (flakeX[i] > w+30) {
					flakeX[i] = -flakeBitmap.getWidth()*this.flakeSpeed[i]/100;
				}
				if (flakeX[i] < -flakeBitmap.getWidth()*this.flakeSpeed[i]/100) {
					flakeX[i] = w+30;
				}
				if (flakeY[i] > h+30) {
					flakeY[i] = -flakeBitmap.getWidth()*this.flakeSpeed[i]/100;
				}
				if (flakeY[i] < -flakeBitmap.getWidth()*this.flakeSpeed[i]/100) {
					flakeY[i] = h+30;
				}
			}
		}
		
		p.setAlpha(255);
		TextPaint tp = new TextPaint();
		// bounds holds the height of "G" at 40% scale for the left label; it is overwritten at
		// 424.
		tp.setTextSize((int)(scaleInt*40/100));
		Rect bounds = new Rect();
		tp.getTextBounds("G",0,1,bounds);
		
		// The division happens on ints before conversion, so for w = 800, l = 228 and r = 571.
		float l = w*2/7;
		float r = w*5/7;
		
		p.setAntiAlias(true);
		
		// The smaller of half the middle band less 18 and a quarter of (h-70). For w = 800, h =
		// 480 this is min(162, 102) = 102.
		int bWidth = Math.min((int)((r-l-18)/2),(h-40-30)/4);
		// Four buttons with three 6-pixel gaps take 4×bWidth+18 in height, and baseY centres that
		// stack; for h = 480 and bWidth = 102, baseY = 240-213 = 27.
		int baseX = w/2 - bWidth*5/6;
		int baseY = (h+20-20)/2 - (bWidth*4+18)/2;
		
		int o = 0;
		if (!this.isProVersion()) {
			o = (int)(20.0f*this.scale);
		}
		int dy = 0;
		// i = 0 draws the 4-player button at the top and i = 3 draws the 1-player button at the
		// bottom.
		for (int i = 0; i < 4; i++) {
			// In the free version the four-player slot is always hidden, and so are counts above the
			// maximum player count; with two or fewer players every button is skipped. Spacing still
			// advances so the remaining buttons keep their places.
			if (!isProVersion() && ((i == 3) || (getMaxPlayers() < (4-i)) || getMaxPlayers() <= 2)) {
				dy += bWidth+6;
				continue;
			}
			int nump = 4-i;
			int x = baseX-o;
			int y = baseY+dy;
			//Fill
			p.setColor(Color.BLACK);
			// A black rectangle one pixel larger gives the border; the fill is gray only for the
			// current player count.
			canvas.drawRoundRect(new RectF(x-1,y-1,x+bWidth+1,y+bWidth+1),5*scale,5*scale,p);
			if (this.getPlayers() == nump) {
				p.setColor(grayColor);
			}
			else {
				p.setColor(darkGray);
			}
			canvas.drawRoundRect(new RectF(x,y,x+bWidth,y+bWidth),5*scale,5*scale,p);
			
			int offset = 0;
			
			p.setTextAlign(Paint.Align.CENTER);
			// Rotated -90 degrees about (x,y): text x = x-bWidth/2 is the button's vertical centre
			// on screen, and y+bWidth-7 puts the "player" label near its right edge.
			canvas.rotate(-90,x,y);
				if (this.getPlayers() == nump) {
					p.setColor(Color.WHITE);
					
					p.setTextSize((int)(15*this.scaleInt/100));
					offset = 5;
					// Any language other than "en" gets the smaller 13% size for the label.
					if (!resources.getText(R.string.language).equals("en")) {
						p.setTextSize((int)(13*this.scaleInt/100));
					}
					canvas.drawText(resources.getString(R.string.menu_player),x-bWidth/2,y+bWidth-7,p);
				}
				else
					p.setColor(Color.GRAY);
				// When the label is shown, offset moves the number 5 pixels along the rotated x
				// axis so both fit.
				p.setTextSize((int)(40*this.scaleInt/100));
				TextPaint tp2 = new TextPaint();
				tp2.setTextSize((int)(scaleInt*40/100));
				Rect bounds2 = new Rect();
				tp2.getTextBounds("3",0,1,bounds2);
				canvas.drawText(""+nump,x-bWidth/2,y+bWidth/2+bounds2.height()/2-offset,p);
			// Undoes the -90 rotation so that the next button is laid out in screen coordinates.
			canvas.rotate(90,x,y);
			
			dy += bWidth+6;
		}
		
		//Draw the difficulty button:
		if (isProVersion() || hasUnlockedDifficulty()) {
			if (hasUnlockedDifficulty()) {
				this.drawDifficultyButton(baseX+bWidth*7/8,baseY,canvas,p,bWidth);
			}
			else
				this.drawDifficultyButton(baseX+bWidth*5/4,baseY,canvas,p,bWidth);
		}
		
		//Draw the shop button!
		if (activity != null && !isProVersion()) {
			int sx = baseX+bWidth*6/4;
			// sy/2+1 is the button width, about 3/4 of bWidth plus one pixel.
			int sy = bWidth*3/2;
			
			canvas.save();
			
			int so = (int)(10.0f*scale);
			//Fill
			if (GameActivity.unlockShopActive) {
				p.setColor(Color.rgb(30,100,30));
				p.setFakeBoldText(true);
				p.setStyle(Paint.Style.FILL);
				canvas.drawRoundRect(new RectF(sx,so,sx+sy/2+1,h/2-so),5*scale,5*scale,p);
				GameActivity.shopButtonLeft = sx;
				GameActivity.shopButtonTop = so;
				GameActivity.shopButtonRight = sx+sy/2+1;
				GameActivity.shopButtonBottom = h/2-so;
				p.setColor(Color.BLACK);
				p.setStyle(Paint.Style.STROKE);
				canvas.drawRoundRect(new RectF(sx,so,sx+sy/2+1,h/2-so),5*scale,5*scale,p);
			}
			//Preview button
			p.setColor(Color.rgb(30,30,100));
			p.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(new RectF(sx,h/2+so,sx+sy/2+1,h-so),5*scale,5*scale,p);
			GameActivity.previewButtonLeft = sx;
			GameActivity.previewButtonTop = h/2+so;
			GameActivity.previewButtonRight = sx+sy/2+1;
			GameActivity.previewButtonBottom = h-so;
			p.setColor(Color.BLACK);
			p.setStyle(Paint.Style.STROKE);
			canvas.drawRoundRect(new RectF(sx,h/2+so,sx+sy/2+1,h-so),5*scale,5*scale,p);
			
			p.setStyle(Paint.Style.FILL);
			// This rotation stays in effect until the canvas.restore at the end of this block.
			canvas.rotate(-90,sx,h/2);
			// A triangle wave from 0 up to 50 and back, with a 2-second period (millis/20 mod
			// 100); col goes from white to light green and back.
			int sb = Math.abs((int)(System.currentTimeMillis()/20))%100;
			if (sb > 50) sb = 100-sb;
			int col = Color.rgb(255-sb,255,255-sb);
			int sBaseSize = (int)(20*this.scaleInt/100);
			String scrText = resources.getString(R.string.menu_shop_top);
			String scrText2 = resources.getString(R.string.menu_shop_bottom);
			String scrText3 = resources.getString(R.string.menu_preview);
			String scrText4 = resources.getString(R.string.app_name4);
			// While the unlock preference is false, every other 14-second window swaps the preview
			// texts for alternates and draws the bitmap.
			if (!PreferenceManager.getDefaultSharedPreferences(this.activity).getBoolean("pref_facebookmodeunlocked",false)) {
				if (Math.abs((int)(System.currentTimeMillis()/14000))%2==0) {
					scrText3 = resources.getString(R.string.menu_facebook_short_top);
					scrText4 = resources.getString(R.string.menu_facebook_short_bottom);
					canvas.drawBitmap(
							BitmapFactory.decodeResource(resources, R.drawable.fb_like),
							sx-h*4/8,h/2-sy/4,
							p);
				}
			}
			// m is the smallest size that TextLayout.fitTextSize gives for the four strings over
			// half the height less both margins, minus one, so every line is drawn at one shared
			// size.
			int m = Math.min(TextLayout.fitTextSize(scrText,(h/2)-(so*2),sBaseSize),TextLayout.fitTextSize(scrText2,(h/2)-(so*2),sBaseSize));
			m = Math.min(m,TextLayout.fitTextSize(scrText3,(h/2)-(so*2),sBaseSize));
			m = Math.min(m,TextLayout.fitTextSize(scrText4,(h/2)-(so*2),sBaseSize));
			m--;
			p.setTextSize(m);
			TextPaint tp3 = new TextPaint();
			tp3.setTextSize(m);
			Rect bounds3 = new Rect();
			tp3.getTextBounds("3",0,1,bounds3);
			if (GameActivity.unlockShopActive) {
				p.setColor(Color.GRAY);
				//Draw the two lines
				p.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(scrText,(h/4)+sx,h/2+sy/4+bounds3.height()/2-10*scale,p);
				
				p.setColor(col);
				canvas.drawText(scrText2,(h/4)+sx,h/2+sy/4+bounds3.height()/2+10*scale,p);
				
				p.setColor(Color.RED);
				p.setTextSize(12);
				canvas.drawText("BETA",(h*3/7)+sx,h/2+sy/3+10*scale,p);
			}
				// The BETA label set the size to 12, so the shared size is restored before the
				// preview lines are drawn.
				p.setTextSize(m);
				
				
				//Draw the two lines
				p.setColor(Color.GRAY);
				p.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(scrText3,sx-h/4,h/2+sy/4+bounds3.height()/2-10*scale,p);
				
				p.setColor(col);
				canvas.drawText(scrText4,sx-h/4,h/2+sy/4+bounds3.height()/2+10*scale,p);
			canvas.restore();
		}
		
		// After this rotation, x = -h/2 is the screen's vertical centre and y is the horizontal
		// position, so y = l/2 centres text in the left band and w-l/2 in the right band. Nothing
		// in this method undoes it.
		canvas.rotate(270f,0,0);
			
		String verText = "";
		if (activity != null) {
			verText = activity.serverMessage;
		}
		// The server message is shown only when it is not empty and this is not the first run,
		// pulsing in orange.
		if (verText.length() > 0 && (activity == null ? true : !activity.firstRun)){
			int col = Math.abs((int)(System.currentTimeMillis()/20))%100;
			if (col > 50) col = 100-col;
			col = Color.rgb(255-col,165-col,0);
			p.setColor(col);
			p.setTextSize(15);
			p.setTextAlign(Paint.Align.CENTER);
			p.setFakeBoldText(true);
			canvas.drawText(verText,-h/2,15+l,p);
		}
		
		p.setColor(Color.WHITE);
		p.setTextSize((int)(40*this.scaleInt/100));
		p.setTextAlign(Paint.Align.CENTER);
		p.setColor(darkestGray);
		p.setFakeBoldText(true);
		p.setColor(Color.WHITE);
		canvas.drawText(""+resources.getText(R.string.menu_quick),-h/2,l/2+bounds.height()/2,p);
		int bigText = (int)(40*this.scaleInt/100);
		tp.setTextSize(bigText);
		String nfoText = resources.getString(R.string.menu_setup);
		tp.getTextBounds(nfoText,0,nfoText.length(),bounds);
		// Each pass measures at bigText and then lowers it, so if the text is too wide the loop
		// exits with bigText one below the last size measured. If it fits at once, bigText is left
		// unchanged.
		while (bounds.width() > (h-5)) {
			tp.setTextSize(bigText);
			tp.getTextBounds(nfoText,0,nfoText.length(),bounds);
			bigText--;
		}
		p.setTextSize(bigText);
		canvas.drawText(""+resources.getText(R.string.menu_setup),-h/2,w-l/2+bounds.height()/2,p);
		
		p.setTextSize((int)(40*this.scaleInt/100));
		p.setColor(Color.rgb(30,30,30));
		p.setFakeBoldText(true);
		if (activity != null) {
			if (isProVersion())
				canvas.drawText(""+resources.getText(R.string.app_name),-h/2,bounds.height()*3f/2f+l,p);
			else if (getMaxPlayers() == 2)
				canvas.drawText(""+resources.getText(R.string.app_name),-h/2,w/2,p);
		}
		// In single-player mode the hint depends on whether activity.internetHighscoreActive is
		// set.
		if (this.getPlayers() == 1) {
			p.setTextSize((int)(12*this.scaleInt/100));
			p.setFakeBoldText(false);
			if (activity == null ? false : activity.internetHighscoreActive) {
				canvas.drawText(""+resources.getText(R.string.menu_quick_singleplayer),-h/2,l*4/5,p);
			}
			else
				canvas.drawText(""+resources.getText(R.string.menu_quick_singleplayer_nohs),-h/2,l*4/5,p);
		}
	}
	
	@Override
	public final void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {
		//Ignore now
	}
	
	@Override
	public final void reset(boolean first) {
		// Flakes are scattered over a fixed 480 by 320 area whatever the screen size, and each
		// gets a speed from 20 to 60 percent.
		for (int i = 0; i < this.numflakes; i++) {
			flakeX[i] = (float)random.nextInt(480);
			flakeY[i] = (float)random.nextInt(320);
			flakeSpeed[i] = random.nextInt(41)+20; //pct
		}
		flakeBitmap = BitmapFactory.decodeResource(resources, R.drawable.flake);
	}
}
