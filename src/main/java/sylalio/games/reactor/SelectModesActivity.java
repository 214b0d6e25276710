/*
 * Shows the game names as a multiple-choice list with each item ticked from its "Game"+index
 * preference, ticked by default. GameActivity.startMatch reads those same keys to pick the games
 * of a match that is not quick. Item clicks go to a listener that is told whether
 * pref_facebookmodeunlocked is set, and the done button has its own listener.
 */
package sylalio.games.reactor;

import android.app.Activity;
import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import unnamed.SelectModesDoneListener;
import unnamed.SelectModesItemListener;

/**
 * Lets the player tick the games of a custom game.
 */
public class SelectModesActivity extends ListActivity {
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.select_modes_layout);
        
        String[] game_names = getResources().getStringArray(R.array.game_names);
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, game_names));
        
        ListView lv = getListView();
        lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        for (int i = 0; i < game_names.length; i++) {
        	// List position i is game id i because both follow game_names.
        	lv.setItemChecked(i, p.getBoolean("Game" + i, true));
        }
        lv.setOnItemClickListener(new SelectModesItemListener(this, p.getBoolean("pref_facebookmodeunlocked", false)));
        
        findViewById(R.id.ButtonDone).setOnClickListener(new SelectModesDoneListener(this));
    }

    /**
     * Reads the "pro" extra of the starting intent and returns false when it is absent.
     */
    public static boolean isFullVersion(Activity activity) {
    	return activity.getIntent().getBooleanExtra("pro", false);
    }
}
