package unnamed;

/**
 * One moving shape on CountShapesGame's board, or a legend shape beside it.
 */
public final class Shape {
	float x, y, targetX, targetY, velX, velY;
	int size, type, color;
	
	/**
	 * The game argument is not kept, and every field starts at zero.
	 */
	public Shape(CountShapesGame game) {
	}
}
