package unnamed;

/**
 * Runnable that does nothing.
 */
public final class NoOpRunnable implements Runnable {

	/**
	 * Has no state, so one instance can be shared by any number of callers.
	 */
	public void run() {

	}

}
