/*
 * Button handler that starts AboutActivity on top of the given AgainActivity; unlike the menu
 * handler it sets no result and does not finish the current screen.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import sylalio.games.reactor.AboutActivity;
import sylalio.games.reactor.AgainActivity;

public final class SupportClickListener implements View.OnClickListener {
	
	private AgainActivity activity;
	
	
	public SupportClickListener(AgainActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		activity.startActivity(new Intent(activity, AboutActivity.class));
	}
	
}
