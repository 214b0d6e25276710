package sylalio.games.reactor;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ProAgainMenuListener;
import unnamed.ProAgainRetryListener;

/**
 * Screen shown after a game ends in the pro version.
 */
public class ProAgainActivity extends Activity {
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_again_layout);
        
        // The layout must contain ButtonMenu and ButtonAgain, or findViewById returns null here.
        findViewById(R.id.ButtonMenu).setOnClickListener(new ProAgainMenuListener(this));
        findViewById(R.id.ButtonAgain).setOnClickListener(new ProAgainRetryListener(this));
    }

}
