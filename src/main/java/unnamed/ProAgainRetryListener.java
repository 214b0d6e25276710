/*
 * Click listener that finishes ProAgainActivity with RESULT_OK and ACTION set to AGAIN, leaving
 * the caller to act on it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import sylalio.games.reactor.ProAgainActivity;

public final class ProAgainRetryListener implements View.OnClickListener {
	
	private ProAgainActivity activity;
	
	
	public ProAgainRetryListener(ProAgainActivity activity) {
		this.activity = activity;
	}
	
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("ACTION", "AGAIN");
		// The result is set before finish so it is returned to the caller.
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
	
}
