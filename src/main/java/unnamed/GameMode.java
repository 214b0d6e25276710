package unnamed;

/**
 * One mode the activity can play: a scene and its id (its position in game_names).
 */
public final class GameMode {

	/**
	 * Also the mode's index into gameModes.
	 */
	public int modeId;
	public boolean quick;
	public GameBase scene;

	public GameMode(int modeId, GameBase scene) {
		this.modeId = modeId;
		this.scene = scene;
	}

	/** Advances the scene now playing */
	public void nextRound() {
		scene.update();
	}
}
