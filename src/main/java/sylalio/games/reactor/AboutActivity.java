/*
 * Runs a DemoView preview screen and turns touches and the back key into actions on it. onCreate
 * maps a numeric "game" extra to a preview entry that it passes to setSpecialEntry, and an "exit"
 * extra switches the view into exit mode. onTouch hit-tests against the button rows that DemoView
 * records while drawing (devButtonTop, marketButtonTop, buttonGap). It opens an upgrade dialog,
 * the market page or finishes the activity. Touches that hit no button in the upper area skip the
 * preview ahead.
 */
package sylalio.games.reactor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.CheckoutClickListener;
import unnamed.PayPalClickListener;

public class AboutActivity extends Activity implements View.OnTouchListener {
	
	private DemoView demoView;	
	/**
	 * Stays 7 when the extra matches none of the values tested below; it is only used when a
	 * "game" extra is present.
	 */
	private int entryIndex = 7;
		
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        
        demoView = (DemoView) findViewById(R.id.demoview);
        demoView.setOnTouchListener(this);
        
        Bundle extras = getIntent().getExtras();
        if (extras !=null) {
            if (extras.containsKey("game")) {
            	// The extra is stored as a long and narrowed here, so only its low 32 bits take
            	// part in the comparisons.
            	int extra = (int) extras.getLong("game");
            	// Several game numbers share an entry: 11 and 4 both give 2, and 15 and 5 both
            	// give 3. Extra 14 gives entry 0, which DemoView turns into scene 9, the menu
            	// preview.
            	if (extra == 7) {
            		entryIndex = 1;
            	}
            	if (extra == 9) {
            		entryIndex = 4;
            	}
            	if (extra == 11) {
            		entryIndex = 2;
            	}
            	if (extra == 12) {
            		entryIndex = 5;
            	}
            	if (extra == 14) {
            		entryIndex = 0;
            	}
            	if (extra == 15) {
            		entryIndex = 3;
            	}
            	if (extra == 19) {
            		entryIndex = 7;
            	}
            	if (extra == 3) {
            		entryIndex = 8;
            	}
            	if (extra == 4) {
            		entryIndex = 2;
            	}
            	if (extra == 5) {
            		entryIndex = 3;
            	}
            	demoView.setSpecialEntry(entryIndex);
            }
            // Exit mode narrows the upgrade button to the left three quarters, adds an exit button
            // in the right quarter and lets Back finish this screen.
            if (extras.containsKey("exit")) {
            	demoView.setExit();
            }
       }
        
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean trapped = false;
        
        // Back finishes only in exit mode; any other key or mode falls through to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && demoView.exitMode) {
              finish();
              trapped = true;
        } else {
              trapped = super.onKeyDown(keyCode, event);
        }
         
        return trapped;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a press counts, and a press within 500 ms of the previous one is swallowed, which
		// debounces repeated events from one press.
		if (event.getAction() != MotionEvent.ACTION_DOWN || Math.abs(demoView.lastTouchTime-System.currentTimeMillis())<500){
			return true;
		}
		demoView.lastTouchTime = System.currentTimeMillis();
		
		// Shifting the touch up by half the gap moves each hit zone half a gap below the drawn
		// top; with gap 25 and a button top of 400, a touch at y=412 hits and one at y=410 does
		// not.
		int b3y = ((int)event.getY())-(demoView.buttonGap/2);
		
		// drawn is set at the end of DemoView.onDraw; before that both button tops are 0, so every
		// touch would match a button.
		if (demoView.drawn) {
			// did the user press a button?
			
			if (demoView.devEnabled && b3y>=demoView.devButtonTop) {
	 		   
				// In exit mode the exit button occupies x from three quarters of the width to the
				// right edge, so a touch there finishes instead of offering the upgrade.
				if (demoView.exitMode && event.getX()>=demoView.width*3/4) {
					finish();
				} else {
					// purchase!
					AlertDialog.Builder alertDialogB = new AlertDialog.Builder(this);
					alertDialogB.setTitle(R.string.upgrade);
					alertDialogB.setMessage(R.string.direct_upgrade_text);
					SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					if (p.getBoolean("pref_buydev_checkout", false)) {
						alertDialogB.setPositiveButton(R.string.google_checkout, 
				   		new CheckoutClickListener(this));
					}
					if (p.getBoolean("pref_buydev_paypal", false)) {
						alertDialogB.setNeutralButton(R.string.paypal, 
				   		new PayPalClickListener(this));
					}
			    	// With neither payment flag set no dialog appears, but the touch is still
			    	// consumed.
			    	if (p.getBoolean("pref_buydev_checkout", false) || p.getBoolean("pref_buydev_paypal", false)) {
				  		alertDialogB.show();
			    	}

				}
			    
				
				return true;
			}
			
			// In exit mode without the upgrade button, DemoView still sets devButtonTop to the
			// exit row, so any touch at or below that row finishes.
			if (b3y>=demoView.devButtonTop && demoView.exitMode) {
				finish();
				return true;
			}
						   
			// The market row is drawn above the upgrade row, so this test runs only after the
			// lower row has been ruled out; in the other order, touches on the lower row would
			// open the market.
			if (demoView.marketEnabled && b3y>=demoView.marketButtonTop) {
			
				// open the market page
				Intent marketIntent = new Intent( Intent.ACTION_VIEW, Uri.parse( "market://details?id=com.example.reactor4" ) );
	    		startActivity(marketIntent);
		            
				return true;
			} 
			
		}
		
		// Touches above 320 scaled units that hit no button skip to the next preview; the layout is
		// 320 units wide, so that is the view's width in pixels.
		if (b3y < demoView.width) {
			demoView.advanceScene();
			return true;
		}
		// Touches at or below the skip area that hit no button are left unhandled.
		return false;
	}
}
