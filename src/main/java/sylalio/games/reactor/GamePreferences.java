/*
 * Preference screen for custom games that loads the free or pro XML according to the "pro" extra.
 * It keeps the summaries of the selected games and of the hit count in step with stored values.
 * The game list is edited in SelectModesActivity, started for result, and its return triggers a
 * summary refresh. updateGamesSummary also writes back false for any selected game that is locked
 * in free mode. The caller learns through result extras whether to start ("start") or to restart
 * after a default was repaired ("restart").
 */
package sylalio.games.reactor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Shows the custom game preferences.
 */
public class GamePreferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
   	private Preference startPreference;
	private Preference detailPreference;
	private Preference gamesPreference;
	/**
	 * Taken from the "pro" extra in onCreate and passed on to SelectModesActivity.
	 */
	private boolean proMode = false;
    /**
     * Update the summary of the selected games and the start title.
     */
    private void updateGamesSummary() {
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	String[] game_names = this.getResources().getStringArray(R.array.game_names);
    
    	// Up to five names are listed, the sixth adds "...  " and later ones only count. With
    	// seven games selected the text is "A, B, C, D, E, ..." once the trailing two characters
    	// are removed.
    	int selects = 0;
    	String games="";
    	int i=0;
    	// The loop covers every game in game_names, matching the pro count.
    	while(i < game_names.length) {
    		// A game with no stored flag counts as selected.
    		if (p.getBoolean("Game"+i,true)) {
    			// is this one locked?
    			
    			if (!proMode && GameActivity.isGameLocked(i, p.getBoolean("pref_facebookmodeunlocked", false))) {
    				// we're not really selected! unselect it.
    				SharedPreferences.Editor e = p.edit();		
    		    	// Each locked game is cleared with its own commit, so the next summary no
    		    	// longer counts it.
    		    	e.putBoolean("Game"+i, false);
    				e.commit();
    			} else {
	    			selects++;
	    			if (selects == 6) {
	    				games+="...  ";
	    			} else {
	    				if (selects < 6) {
	    					games+=game_names[i]+", ";
	    				}
	    			}
    			}
    		}

			i++;
    	}
    	
    	int count;
    	if (proMode) {
    		count = game_names.length;
    	} else {
    		// Free mode offers 3 games, plus one when the unlock flag is set.
    		count = 3;
    		if (p.getBoolean("pref_facebookmodeunlocked", false)) {
    			count++;
    		}
    	}
    	       
    	if (selects == 0) {
    		gamesPreference.setSummary(this.getResources().getString(R.string.cust_modes_none));
    	} else {
    		// Removes the trailing ", " or the two spaces after "...".
    		gamesPreference.setSummary(selects+"/"+count+": "+games.substring(0, games.length()-2));
    	}
    	if (selects == 0) {
    		startPreference.setTitle(R.string.startmenu_nomodeselected);
    	} else {
    		startPreference.setTitle(R.string.menu_start);

    	}
    	   
    }
    
    private void updateOptionsSummary() {       	
    	SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	// Enabled option labels are joined with ", ", and the length check keeps an empty result
    	// from being cut.
    	String str = "";
    	if (p.getBoolean("pref_fast_mode", false)) {
			str+="Fast Feedback, ";
		}   	
    	if (p.getBoolean("pref_randomise", false)) {
			str+="Randomize, ";
		}   	
    	if (p.getBoolean("pref_adaptive", false)) {
			str+="Adaptive Mode, ";
		}   	
    	if (str.length() > 2) {
    		str = str.substring(0, str.length()-2);
    	}

    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
      	super.onActivityResult(requestCode, resultCode, data);
      
    	// Any returning child, including SelectModesActivity (request 2), may have changed the
    	// game flags, so the summary is rebuilt regardless of the result code.
    	updateGamesSummary();
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle extras = getIntent().getExtras();
        // The extra decides which preference XML is loaded and therefore which keys exist.
        proMode = extras.getBoolean("pro");
    	if (proMode) {
	        addPreferencesFromResource(R.xml.custompreferences);
    	} else {
	    	addPreferencesFromResource(R.xml.custompreferencesfree);
	    }
    	
        // The preferences looked up here are used without null checks, so every one of these keys
        // must be present in both XML files.
        startPreference = findPreference("pref_start");   
        startPreference.setOnPreferenceClickListener(this);
		
        Preference p = findPreference("pref_randomise");       
        p.setOnPreferenceChangeListener(this);
        p = findPreference("pref_fast_mode");       
        p.setOnPreferenceChangeListener(this);
        p = findPreference("pref_adaptive");       
        p.setOnPreferenceChangeListener(this);
        
        detailPreference = findPreference("pref_detail"); 
        detailPreference.setOnPreferenceChangeListener(this);

        updateOptionsSummary();
        
    	gamesPreference = findPreference("pref_games");       
    	
    	gamesPreference.setOnPreferenceChangeListener(this);
    	gamesPreference.setOnPreferenceClickListener(this);
		updateGamesSummary();
        
        ListPreference lp = (ListPreference) findPreference("pref_gamenumber");
        
        // With no stored hit count, index 1 is chosen, the caller is told to restart and the
        // activity finishes; the code below still runs before it closes.
        if (lp.getValue()==null) {
        	// uh-oh. choose the default.
        	lp.setValueIndex(1);
        	Intent intent = new Intent();
        	intent.putExtra("restart", 1);
        	setResult(RESULT_OK, intent);	
            updateGamesSummary();
        	this.finish();
        }
        lp.setOnPreferenceChangeListener(this);
        lp.setSummary(this.getResources().getString(R.string.cust_hits)+" "+lp.getValue());
        
    }

    /**
     * Modification of a preference
     */
    @Override
    public boolean onPreferenceChange(Preference p, Object newValue) {    	
    	// Returning false for unrecognised keys makes Android reject the change, so those values
    	// are not stored.
    	boolean handled=true;
    	
    	if (p.getKey().equals("pref_gamenumber")) {
    		// The listener runs before the new value is saved, so the summary uses newValue rather
    		// than lp.getValue().
    		p.setSummary(this.getResources().getString(R.string.cust_hits)+" "+newValue.toString());
    	} else if (p.getKey().equals("pref_games")) {
    		updateGamesSummary();
    	} else if (p.getKey().equals("pref_detail") || p.getKey().equals("pref_adaptive") || p.getKey().equals("pref_fast_mode") || p.getKey().equals("pref_randomise")) {
    		updateOptionsSummary();
    	} else {
    		handled = false;
    	}
    	
        return handled;

    }
    
    @Override
    public boolean onPreferenceClick(Preference p)
    {
        boolean handled=true;
        
        if (p.getKey().equals("pref_start")) {
        	// close this activity and tell the caller to start
        	Intent intent = new Intent();
        	intent.putExtra("start", 1);
        	setResult(RESULT_OK, intent);
        	this.finish();
        	
        } else if (p.getKey().equals("pref_games")) {
        	// Opens the game selection with the same pro flag; returning false lets the default
        	// click handling continue.
        	Intent i = new Intent(this, SelectModesActivity.class).putExtra("pro", proMode);
        	startActivityForResult(i, 2);
        	handled = false;
        } else {
        	handled = false;
        }
        
        return handled;
    }
}
