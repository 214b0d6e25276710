package unnamed;

import sylalio.games.reactor.GameActivity;

/**
 * Runnable to show the panel view.
 */
public final class ShowPanelRunnable implements Runnable {

	/** The activity to operate on */
	private GameActivity activity;

	/**
	 * Create a new ShowPanelRunnable
	 * 
	 * @param a
	 *            The activity to operate on
	 */
	public ShowPanelRunnable(GameActivity a) {
		activity = a;
	}

	public final void run() {
		// If the view isn't already showing the panel view, switch to it
		if (GameActivity.getViewFlipper(activity).getCurrentView() != GameActivity
				.getPanelView(activity))
			GameActivity.getViewFlipper(activity).setDisplayedChild(1);
	}

}
