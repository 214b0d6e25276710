/*
 * Cycles through mini-game preview scenes, drawing each one rotated into an offscreen buffer,
 * fading between scenes with a white overlay and drawing market, upgrade and exit buttons below.
 * advanceScene works as a state machine on transition: positive values fade out step by step, then
 * a new scene is built and transition goes negative, and onDraw counts it back to zero as a
 * fade-in. onDraw requests a redraw every time, so it runs continuously, moves to the next scene
 * every 4 seconds and records the button rows. The package-access fields are read and written by
 * AboutActivity's touch handling.
 */
package sylalio.games.reactor;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import unnamed.ConnectFourGame;
import unnamed.CountShapesGame;
import unnamed.FlagGame;
import unnamed.GameBase;
import unnamed.MainMenuScreen;
import unnamed.SmileyGridScreen;
import unnamed.TextLayout;

public class DemoView extends View {
	
    /**
     * Canvas width in pixels, refreshed on every draw; AboutActivity uses it for the exit column
     * and the skip area.
     */
    int width;
    
	/**
	 * Created on the first draw at that canvas size, in RGB_565; the scale factors are fixed at
	 * the same moment.
	 */
	private Bitmap _buffer;
	private Canvas _canvas;

	private GameView gameView;        
	private GameBase scene;
	
	private int titleColor = Color.rgb(70, 70, 70);
	private int buttonColor = Color.rgb(10, 50, 10);
	private int backgroundColor = Color.rgb(40, 40, 40);
	
	/**
	 * Offset added to the green channel of the button colour; its parity encodes the direction of
	 * the pulse.
	 */
	private int pulse = 0;
	  
	/**
	 * Scene number 0 to 9; it is incremented before each new scene is built.
	 */
	private int sceneIndex = -1;
	
	/**
	 * Written by AboutActivity to debounce touches.
	 */
	long lastTouchTime = 0;
	private long sceneStartTime;
	/**
	 * The buffer is repainted at most once every 30 ms; draws in between reuse its previous
	 * contents.
	 */
	private long lastFrameTime;

	private long frameCount;
	/**
	 * The scene with this index is copied from a lower part of the buffer and shown without a
	 * caption.
	 */
	private int menuSceneIndex = 9;

	private int height;
	// transition to next game
	private int transition = 0;
	private Random random;
	private String headerText;
	boolean marketEnabled = true;
	boolean devEnabled = true;
	/**
	 * Set only through setExit, and never cleared.
	 */
	boolean exitMode;
	boolean drawn = false;
	/**
	 * Pixel y of the market row, 0 until the first draw.
	 */
	int marketButtonTop;
	int devButtonTop;
	/**
	 * Shrinks to 5 scaled units on screens 480 pixels tall or less.
	 */
	int buttonGap = 25;
	
	public DemoView(Context context) {
		super(context);
		initialize();
	}

	public DemoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	/**
	 * sceneStartTime is still 0 here, so the 200 ms guard passes, and scene is null, so
	 * advanceScene builds the first scene at once; a random 9 wraps to scene 0.
	 */
	private void initialize() {
		random = new Random();
		// Values 0 to 9 are possible; advanceScene wraps after 9 to 0.
		sceneIndex = random.nextInt(10);
		gameView = new GameView(getContext());
		headerText = getResources().getString(R.string.demo_header);
		advanceScene();
		sceneStartTime = System.currentTimeMillis();
		frameCount = 0;
		lastFrameTime = sceneStartTime;
		
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
		devEnabled = p.getBoolean("pref_showbuydev", false);
	}
	
	public void advanceScene() {
		// ignore requests shortly after a scene started unless a transition is running
		if ((System.currentTimeMillis()-sceneStartTime) > 0 && (System.currentTimeMillis()-sceneStartTime) < 200 && transition ==0) {
			return;
		}
		// Fade-out: the first call sets 1, and each later call adds 25 (26, 51, ..., 251), so the
		// eleventh call reaches the branch that switches scene.
		if (transition==0 && scene!=null) {
			transition = 1;
		} else if (transition <250 && scene!=null) {
			transition+=25;
		} else {        
            // -250 is drawn as a nearly opaque overlay that onDraw fades out by 25 per buffer
            // frame.
            transition = -250;
            if (sceneIndex<9) {
            	sceneIndex++;
            } else {
            	sceneIndex=0;
            }
            // A special entry of 0 starts at -2, so it wraps round to scene 9.
            if (sceneIndex<0) {
            	sceneIndex+=10;
            }
            
            frameCount = 0;
            sceneStartTime = System.currentTimeMillis();
            // Scenes 4 to 7 repeat the types of 0 to 3, and scenes 8 and 9 both show the main
            // menu; only 9 is treated as the menu scene when drawing.
            if (sceneIndex == 0) {
    			scene = new SmileyGridScreen();
    		}
    		if (sceneIndex == 1) {
    			scene = new FlagGame();
    		}
            if (sceneIndex == 2) {
    			scene = new CountShapesGame();
    		}
            if (sceneIndex == 3) {
    			scene = new ConnectFourGame();
    		}
            if (sceneIndex == 4) {
    			scene = new SmileyGridScreen();
    		}
            if (sceneIndex == 5) {
    			scene = new FlagGame();
    		}
            if (sceneIndex == 6) {
    			scene = new CountShapesGame();
    		}

            if (sceneIndex == 7) {
    			scene = new ConnectFourGame();
    		}

            if (sceneIndex == 8) {
    			scene = new MainMenuScreen();
            }
            if (sceneIndex == 9) {
    			scene = new MainMenuScreen();
            	menuSceneIndex = 9;
            }
    		
    		// The scene draws through the shared gameView, whose scale onDraw sets from the canvas
    		// width.
    		scene.attach(null, gameView);
    		scene.resources=getResources();
    		scene.reset(false);
    		
    		// force update a few times so all scenes can prime
    		scene.state = 0;
    		scene.update();
    		scene.state = 1;
			scene.update();

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		width = canvas.getWidth();
		height = canvas.getHeight();

		if (_buffer==null) {
	   		_buffer = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	   		_canvas = new Canvas(_buffer);
	   		
	   		// Each scale maps the 320-unit layout to the canvas; a width of 480 gives 150 percent
	   		// and 1.5.
	   		gameView.scalePercent = width * 100/320;
	   		gameView.scale = width/320f;
	   		
		}
		// While a fade-out runs, each repaint moves it one step on.
		if (transition>0) {
			advanceScene();
		}
		Paint brush = new Paint();
		brush.setColor(backgroundColor);
		canvas.drawColor(Color.BLACK);      
		brush.setColor(backgroundColor);
		Paint font = new Paint();
		font.setAntiAlias(true);
		font.setColor(Color.WHITE);
		font.setTextSize(20 * gameView.scalePercent/100);
		font.setTextAlign(Paint.Align.CENTER);
		font.setFakeBoldText(true);
		
		// Scene logic runs only when a buffer frame is drawn; && binds tighter than ||, so scene 7
		// updates every 10th frame and the others every 30th.
		if (System.currentTimeMillis()-lastFrameTime > 30) {
			lastFrameTime=System.currentTimeMillis();
			frameCount++;
			
			if (frameCount % 30 == 0 || sceneIndex ==7 && frameCount % 10 == 0) {
				scene.state=1;
				scene.update();
			}
			_canvas.drawColor(Color.BLACK);
			_canvas.drawRoundRect(new RectF(0,160*gameView.scale,320*gameView.scale,380*gameView.scale), 10*gameView.scale, 10*gameView.scale, brush);
			_canvas.save();
			// Turns the scene a quarter turn clockwise about the point (160,160) in scaled units.
			_canvas.rotate(90f,160*gameView.scale, 160*gameView.scale);
			
			// Only the menu scene is given the buffer size; the other scenes get zero.
			if (sceneIndex==menuSceneIndex) {
				gameView.viewHeight = _buffer.getHeight();
				gameView.viewWidth = _buffer.getWidth();
			} else {
				gameView.viewHeight = 0;
				gameView.viewWidth = 0;
			}

			scene.drawFrame(_canvas, height, width, true);
			_canvas.restore();
			
			// The overlay alpha is the absolute transition value. A fade-in of -250 paints alpha
			// 250, then 225, and so on down to 25, after which transition is clamped to 0.
			if (transition!=0) {
				int colour = transition;
	
				if (colour <0) {
					transition += 25;
					if (transition >0) {
						transition = 0;
					}
					colour = -colour;
				}
				Paint bg = new Paint();
				bg.setColor(Color.argb(colour, 255, 255, 255));
				_canvas.drawRect(0, 0, 320*gameView.scale, 340*gameView.scale, bg);
			}
			font.setColor(Color.GRAY);
			// Scene 8 shares the menu type but is captioned with the demo_menu text.
			if (sceneIndex==menuSceneIndex-1) {
				scene.topText = getResources().getString(R.string.demo_menu); 
			}			
			if (sceneIndex!=menuSceneIndex) {
				_canvas.drawText(scene.topText,160*gameView.scale, 360*gameView.scale, font);
			}

		}
		font.setColor(Color.WHITE);
		// Header and title go straight onto the screen each call, not into the buffer.
		canvas.drawText(headerText, 160*gameView.scale, 75*gameView.scale, font);
		font.setColor(titleColor);
		font.setTextSize(35 * gameView.scalePercent/100);
		font.setFakeBoldText(true);
		canvas.drawText(getResources().getString(R.string.demo_game), 160*gameView.scale, 45*gameView.scale, font);
		
		// Both copies keep the source height (240 or 220 scaled rows) and place it from y = 90.
		if (sceneIndex==menuSceneIndex) {
			canvas.drawBitmap(_buffer, new Rect(0,(int)(240*gameView.scale),(int)(320*gameView.scale),(int)(480*gameView.scale)), new RectF(0,90*gameView.scale,320*gameView.scale,330*gameView.scale), null);
		} else {
			canvas.drawBitmap(_buffer, new Rect(0,(int)(160*gameView.scale),(int)(320*gameView.scale),(int)(380*gameView.scale)), new RectF(0,90*gameView.scale,320*gameView.scale,310*gameView.scale), null);
		}
		// Auto-advance after 4 seconds; the start time is reset first so the following fade calls
		// do not trigger it again.
		if ((System.currentTimeMillis()-sceneStartTime)>4000) {

			sceneStartTime = System.currentTimeMillis();
            advanceScene();
		}
		
		// Button geometry in scaled units: rows start at 340 (310 + 30), with a 5-unit side margin
		// and a 7-unit text offset.
		int b1y = (int)(310*gameView.scale);
		int b1h = (int)(40*gameView.scale);
		int b1x = (int)(5*gameView.scale);		
		int b1m = (int)(7*gameView.scale);
		int b1x2 = (int)(320*gameView.scale);
		int fsize = gameView.scalePercent*20/100;
		
		int buttonCount = 0;
		if (marketEnabled) {
			buttonCount++;
		}
		
		if (devEnabled) {
			buttonCount++;
		}
		
		int b3y = (int)(b1y + 30*gameView.scale);
		
		// Short screens also lift the button rows by a fixed 30 pixels.
		if (height < 481) {
			buttonGap = (int)(5*gameView.scale);
			b3y-=30;
		}
		
		// At most two flags are counted, so this branch is taken every time and buttons are 60
		// scaled units tall.
		if (buttonCount<=2) {
			b1h = (int)(60*gameView.scale);
			
			if (getResources().getString(R.string.demo_or).equals("ODER")) {
				fsize=17*gameView.scalePercent/100;
			}
		}
		String textGetMarket = getResources().getString(R.string.demo_get_market);
		// Whatever size was chosen above is replaced by TextLayout.fitTextSize, based on the
		// market label, the full width and 20 percent of the scale.
		fsize = TextLayout.fitTextSize(textGetMarket, b1x2, gameView.scalePercent*20/100);
		
		brush = new Paint();
		buttonColor = Color.rgb(10, 50+pulse, 10);
		
		// Even values climb by 4 and odd values fall by 4. From 50 the next step is 54, which is
		// clamped to odd 53 and then falls through 49, 45 and so on to 5. That becomes 6 and
		// climbs again, so green stays between about 55 and 104.
		if (pulse%2==0) {
		
			pulse+=4;
		} else {
			pulse-=4;
		}
		if (pulse>50) {
			pulse--;
		} else {
			if (pulse<=5) {
				pulse++;
			}
		}
		
		brush.setColor(buttonColor);
		brush.setAntiAlias(true);
		
		font.setColor(Color.WHITE);
		font.setTextSize(fsize);
		
		Paint edge = new Paint();
		edge.setColor(Color.WHITE);
		edge.setStyle(Paint.Style.STROKE);
		edge.setAntiAlias(true);
		edge.setStrokeWidth(1);
		
		Paint orfont = new Paint();
		orfont.setTextAlign(Paint.Align.CENTER);
		orfont.setAntiAlias(true);
		orfont.setTextSize(15 * gameView.scalePercent/100);
		orfont.setFakeBoldText(true);
		orfont.setColor(Color.GRAY);
		
		// The market button spans the full width; the next row starts one gap plus one button
		// height lower.
		if (marketEnabled) {
			marketButtonTop = b3y;
			canvas.drawRoundRect(new RectF(b1x,b3y,b1x2-b1x,b3y+b1h), 10, 10, brush);
			canvas.drawRoundRect(new RectF(b1x,b3y,b1x2-b1x,b3y+b1h), 10, 10, edge);

			canvas.drawText(getResources().getString(R.string.demo_get_market), b1x2/2, b3y+b1h/2+b1m, font);
			b3y+=buttonGap+b1h;
		}
		
		// The full-width upgrade button shows its label plus a tag line taken from
		// pref_buydev_tag, or the worldwide text when that preference is unset.
		if (devEnabled && !exitMode) {
			
			if (marketEnabled) {
				// separator text between the two buttons
				if (buttonGap > 5*gameView.scale) {
					canvas.drawText(getResources().getString(R.string.demo_or), b1x2/2, b3y-buttonGap/2+5, orfont);
				}
			}
			
			devButtonTop = b3y;
					
			canvas.drawRoundRect(new RectF(b1x,b3y,b1x2-b1x,b3y+b1h), 10, 10, brush);
			canvas.drawRoundRect(new RectF(b1x,b3y,b1x2-b1x,b3y+b1h), 10, 10, edge);
			
			canvas.drawText(getResources().getString(R.string.demo_get_dev), b1x2/2, b3y+b1h/2+b1m-5, font);
			orfont.setFakeBoldText(false);
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
			canvas.drawText(p.getString("pref_buydev_tag", getContext().getString(R.string.demo_get_dev_worldwide)), b1x2/2, b3y+b1h/2+b1m+15, orfont);

		}
		// In exit mode the upgrade button spans only the left three quarters, with its label
		// re-fitted to that width.
		if (devEnabled && exitMode) {
			
			if (marketEnabled) {
				// separator text between the two buttons
				if (buttonGap > 5*gameView.scale) {
					canvas.drawText(getResources().getString(R.string.demo_or), b1x2/2, b3y-buttonGap/2+5, orfont);
				}
			}
			
			devButtonTop = b3y;
					
			canvas.drawRoundRect(new RectF(b1x,b3y,width*3/4-b1x,b3y+b1h), 10, 10, brush);
			canvas.drawRoundRect(new RectF(b1x,b3y,width*3/4-b1x,b3y+b1h), 10, 10, edge);
			
			font.setTextSize(TextLayout.fitTextSize(getResources().getString(R.string.demo_get_dev), width*3/4, fsize));
			canvas.drawText(getResources().getString(R.string.demo_get_dev), width*3/4/2, b3y+b1h/2+b1m-5, font);
			
			orfont.setFakeBoldText(false);
			SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getContext());
			orfont.setTextSize(gameView.scalePercent*12/100);
			canvas.drawText(p.getString("pref_buydev_tag", getContext().getString(R.string.demo_get_dev_worldwide)), width*3/4/2, b3y+b1h/2+b1m+15, orfont);
	
		}
		
		// The red exit button takes the right quarter of the same row, so devButtonTop receives
		// the same value again.
		if (exitMode) {
								
			devButtonTop = b3y;
			brush.setColor(Color.rgb(50, 0, 0));
			brush.setAntiAlias(true);
			canvas.drawRoundRect(new RectF(width*3/4,b3y,b1x2-b1x,b3y+b1h), 10, 10, brush);
			canvas.drawRoundRect(new RectF(width*3/4,b3y,b1x2-b1x,b3y+b1h), 10, 10, edge);
			font.setTextSize(gameView.scalePercent*18/100);

			canvas.drawText(getResources().getString(R.string.demo_exit), (b1x2+width*3/4-b1x)/2, b3y+b1h/2+b1m, font);
			
			orfont.setFakeBoldText(false);

		}
		// drawn releases AboutActivity's hit tests, and invalidate schedules the next draw,
		// keeping the animation running.
		drawn = true;
	    invalidate();

	}

	/**
	 * Only sets the flag; the layout changes on the next draw.
	 */
	public void setExit() {
		exitMode = true;
	}

	public void setSpecialEntry(int i) {
		headerText = getResources().getString(R.string.demo_header2);
		// advanceScene adds one, so the scene shown is i - 1 (9 for 0). The start time set 500 ms
		// ahead makes elapsed time negative, which passes the 200 ms guard.
		sceneIndex = i - 2;
		sceneStartTime = System.currentTimeMillis()+500;
		advanceScene();
		// Pushing the start 5 seconds back makes the next draw's 4-second check fire at once.
		sceneStartTime = System.currentTimeMillis()-5000;
	}

}
