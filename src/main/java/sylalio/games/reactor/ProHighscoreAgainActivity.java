package sylalio.games.reactor;

import android.app.Activity;
import android.os.Bundle;

import unnamed.ProHighscoreMenuListener;
import unnamed.ProHighscoreRetryListener;
import unnamed.ProHighscoreScoresListener;

/**
 * Screen shown after a single-player game ends in the pro version.
 */
public class ProHighscoreAgainActivity extends Activity {
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.pro_highscore_again_layout);
        
        // The layout must contain ButtonMenu, ButtonAgain and ButtonScores, or findViewById
        // returns null for the missing one.
        findViewById(R.id.ButtonMenu).setOnClickListener(new ProHighscoreMenuListener(this));
        findViewById(R.id.ButtonAgain).setOnClickListener(new ProHighscoreRetryListener(this));
        findViewById(R.id.ButtonScores).setOnClickListener(new ProHighscoreScoresListener(this));
    }

}
