package unnamed;

import sylalio.games.reactor.GameActivity;

/**
 * Runnable to hide the panel view.
 */
public final class HidePanelRunnable implements Runnable {
	
	/** The activity to operate on */
	private GameActivity activity;

	/**
	 * Create a new HidePanelRunnable
	 * 
	 * @param a
	 *            The activity to operate on
	 */
	public HidePanelRunnable(GameActivity a) {
		activity = a;
	}
	
	/**
	 * Assumes child 0 of the flipper is the main view. The check avoids setting an already
	 * displayed child again.
	 */
	public final void run() {
		// If the view isn't already showing the main view, switch to it
		if (GameActivity.getViewFlipper(activity).getCurrentView() != GameActivity
				.getMainView(activity))
			GameActivity.getViewFlipper(activity).setDisplayedChild(0);
	}
}
