/*
 * On Done, writes the list's checked state for each of 22 game positions to default shared
 * preferences and to the result intent as Game0 to Game21, then finishes the activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;
import android.view.View;

import sylalio.games.reactor.SelectModesActivity;

public final class SelectModesDoneListener implements View.OnClickListener {
	
	private SelectModesActivity activity;
	
	
	public SelectModesDoneListener(SelectModesActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Return1","Val1");
        resultIntent.putExtra("Return2", "val1");
        activity.setResult(Activity.RESULT_OK,resultIntent);
        SparseBooleanArray checked = activity.getListView().getCheckedItemPositions();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences (activity).edit();
        // Positions 0–21 are always written; a position with no entry in the checked array reads
        // as false.
        for (int i = 0; i < 22; i++)
        {
            editor.putBoolean("Game" + i, checked.get(i));
            resultIntent.putExtra("Game" + i, checked.get (i));
        }
        // commit writes synchronously, so the choices are stored before the activity finishes.
        editor.commit();
        activity.finish();
	}

}
