/*
 * Click listener that finishes ProHighscoreAgainActivity with RESULT_OK and ACTION set to MENU,
 * leaving the caller to act on it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import sylalio.games.reactor.ProHighscoreAgainActivity;

public final class ProHighscoreMenuListener implements View.OnClickListener {
	
	private ProHighscoreAgainActivity activity;
	
	
	public ProHighscoreMenuListener(ProHighscoreAgainActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("ACTION", "MENU");
		// The result is set before finish so it is returned to the caller.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

}
