/*
 * Button handler for AgainActivity that finishes it with RESULT_OK and an "ACTION" extra of
 * "MENU", which the activity that started it for a result reads back from the result intent.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import sylalio.games.reactor.AgainActivity;

public final class MenuClickListener implements View.OnClickListener {
	
	private AgainActivity activity;
	
	
	public MenuClickListener(AgainActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("ACTION", "MENU");
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
	
}
