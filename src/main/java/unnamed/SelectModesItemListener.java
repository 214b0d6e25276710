/*
 * Item listener for game selection: outside the full version, a tap on a locked game unchecks it
 * and opens AboutActivity with the game id, while unlocked games keep the tap.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import sylalio.games.reactor.AboutActivity;
import sylalio.games.reactor.GameActivity;
import sylalio.games.reactor.SelectModesActivity;

public final class SelectModesItemListener implements AdapterView.OnItemClickListener {
	
	private SelectModesActivity activity;
	private boolean checkUnlock;

	
	public SelectModesItemListener(SelectModesActivity activity, boolean checkUnlock) {
		this.activity = activity;
		this.checkUnlock = checkUnlock;
	}

	
	@Override
	public final void onItemClick(AdapterView parentView, View v, int position, long id) {

		// The item id is used both as game number and as list position, so the two must match;
		// checkUnlock is passed straight to isGameLocked.
		if (!SelectModesActivity.isFullVersion(activity) && GameActivity.isGameLocked((int)id, checkUnlock)) {
			((ListView)parentView).setItemChecked((int)id, false);
			activity.startActivity (new Intent(activity, AboutActivity.class).putExtra("game", id));
		}
	}

}
