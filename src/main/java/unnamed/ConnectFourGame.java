/*
 * Runs a self-playing four-in-a-row demo on a 7-column, 5-row board stored as a flat array.
 * update() is a state machine: state 0 clears the board and seeds four random pieces, and states 1
 * to 5 and 11 drop one random piece per step. After each drop nextMove scans for four equal pieces
 * in a row and records their cells in winRows and winCols. drawFrame reads the board, gravity and
 * those cells to draw the grid and to blink the winning line in states 6 to 9. reset() must run
 * before the first step, because it allocates winRows and winCols.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import sylalio.games.reactor.R;

public class ConnectFourGame extends GameBase {
	private int columns;
	private int rows;
	/**
	 * Column-major layout: cell (column x, row y) lives at x*rows + y, so row rows-1 is the top of
	 * each column.
	 */
	private int []board;
	private int currentPlayer;           // 1 is red, 2 is yellow
	/**
	 * Flipped after every reseed, so alternate rounds draw the pieces stacking from opposite
	 * sides.
	 */
	private int gravity;
		
	private int redLight;
	private int redDark;
	private int yellowLight;
	private int yellowDark;
	private int emptyLight;
	private int emptyDark;
	
	/**
	 * Despite the names, winRows holds column indices and winCols holds row indices of the four
	 * cells of the last line checked.
	 */
	private int []winRows;
	private int []winCols;
	private int animFrame;
	private int stepDelay;

	public ConnectFourGame() {
		columns = 7;
		rows = 5;
		board = new int[columns * rows];
		animFrame = 0;
		currentPlayer = 1;
		gravity = -1;
		stepDelay = 1000;
	}

	/**
	 * With reset, clears the board and seeds two pieces per player; four toggles leave
	 * currentPlayer unchanged. Without reset, drops one piece, switches player and returns true
	 * once any line of four is found.
	 */
	private boolean nextMove(boolean reset) {
		if(reset) {
			for(int i=0; i<board.length; i++)
				board[i] = 0;
			dropPiece( random.nextInt(columns) );
			currentPlayer = 3 - currentPlayer;
			dropPiece( random.nextInt(columns) );
			currentPlayer = 3 - currentPlayer;
			dropPiece( random.nextInt(columns) );
			currentPlayer = 3 - currentPlayer;
			dropPiece( random.nextInt(columns) );
			currentPlayer = 3 - currentPlayer;

			gravity = gravity * -1;
			return(false);
		}
		int i = 0;
		// Up to 50 random columns are tried; reaching 50 is treated as a full board and triggers a
		// reseed.
		while(i < 50 && !dropPiece(random.nextInt(columns)))
			i++;
		currentPlayer = 3 - currentPlayer;
		if(i == 50)
			nextMove(true);

		// Four directions cover every line once when walking forward from its first cell:
		// diagonals (1,1) and (-1,1), and steps of one along a row or a column.
		int[] incX = new int[4];
		int[] incY = new int[4];
		incX[0] = 1; incY[0] = 1;
		incX[1] = 0; incY[1] = 1;
		incX[2] = -1; incY[2] = 1;
		incX[3] = 1; incY[3] = 0;
		for(int x = 0; x<columns; x++) {
			for(int y = 0; y<rows; y++) {
				int value = board[x*rows + y];
				if(value != 0) {
					winRows[0] = x;
					winCols[0] = y;
					for(int delta=0; delta<4; delta++) {
						boolean flag = true;
						for(int cons = 1; cons < 4; cons++) {
							int localX = x + incX[delta]*cons;
							int localY = y + incY[delta]*cons;
							winRows[cons] = localX;
							winCols[cons] = localY;
							if(localX >= 0 && localX < columns && localY >= 0 && localY < rows) {
								if(board[localX*rows + localY] != value)
									flag = false;
							} else
								flag = false;
							if(! flag ) break;
						}
						if(flag == true) {
							// Returns on the first match, so winRows and winCols still hold that
							// line's cells for drawFrame.
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Example: with rows 5 and column 2 filled at rows 0 and 1, pos starts at 4, slides to 2 and
	 * stops because index 11 is taken, so index 12 is set. Returns false when the top cell is
	 * occupied.
	 */
	private boolean dropPiece(int x) {
		boolean finished = false;
		int pos = rows-1;
		if (board[x*rows + pos] == 0) {
			while( pos > 0 && board[x*rows + pos-1] == 0 )
				pos--;
			board[x*rows + pos] = currentPlayer;
			finished = true;
		}
		return finished; 
	}
   
	@Override
	public final void update() {
		// State 10 resets to 0 after 20 ms; any state not listed moves to 10 after 100 ms times
		// the speed factor.
		switch (state) {
			case 0: {	// init
				nextMove(true);
				notifyAction(stepDelay, false);
				setState(1);
				break;
			}
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 11: {
				if(nextMove(false)) // drop a piece and check for four in a row
					setState(11);
				else
					setState(1);
				notifyAction(stepDelay, false);
				break;
			}
			case 10: {
				setState(0);
				if (activity != null)
					activity.startTiming(20);
				break;
			}
			default: {
				setState(10);
				if (activity != null)
					activity.startTiming((int) (100 * getSpeedFactor()));
				break;
			}
		}
	}

	@Override
	public final void drawFrame(Canvas canvas, int w, int h, boolean start) {
		if (start) { // do things that you want to happen before the first drawing frame here
			topText = "" + resources.getText(R.string.desc_game_4wins);
			bottomText = topText;
			slotColor1 = slotColor2 = slotColor3 = slotColor4 = grayColor;
			slotColor5 = darkestGray;
			textSize = 20;
			message = "";
		}
		super.drawFrame(canvas, w, h, start);

		drawTiles(slotColor1, slotColor2, slotColor3, slotColor4, slotColor5, canvas);

		// In states 1 and 11 the panel is drawn before the board so the board shows on top; in
		// every other state the panel is drawn last, over it.
		if (state == 11 || state == 1)
			drawPanel(state, canvas);

		// draw the board
		float left = 2*w/7;
		float right = 5*w/7;
		Paint p = new Paint();
		p.setAntiAlias(true);
		int radius = (int) (18 * scale);
		int emptyColor1 = emptyLight;
		int emptyColor2 = emptyDark;
		// Cycles 0 to 3, one step per frame; it selects which winning piece is dimmed.
		animFrame++;
		if(animFrame >= 4) animFrame = 0;

		for(int path=0; path<columns; path++) {
			for(int pos=0; pos<rows; pos++) {
				int realPos = pos;
				// Reverses the row order for gravity -1 or when there is no activity, so pieces
				// stack from the opposite edge.
				if(gravity == -1 || activity == null) realPos = rows-1 - pos;
				int color1 = emptyColor1;
				int color2 = emptyColor2;
				int opacity = 255;
				int value = board[rows*path + pos];
				if(value == 0) {
					color1 = emptyLight;
					color2 = emptyDark;
				} else if(value == 1) {
					color1 = redLight;
					color2 = redDark;
				} else if(value == 2) {
					color1 = yellowLight;
					color2 = yellowDark;
				}
				// blink the winning pieces
				if(state == 6  || state == 7 || state == 8 || state == 9) {
					opacity = 55;
					for(int animPos=0; animPos<4; animPos++) {
						if(path == winRows[animPos] && pos == winCols[animPos]) {
							if(animFrame != animPos)
								opacity = 255;
						}
					}
				}
				p.setColor(color1);
				p.setAlpha(opacity);
				// Rows run across and columns run down. Example: w 700 puts the centre at 350; at
				// radius 18, row 0 sits at 278 and row 4 at 422.
				canvas.drawCircle((left+right)/2.0f - rows*radius + radius + realPos*2*radius, 
								h/2 - columns*radius + radius + path*2*radius,
								radius, 
								p);
				// A second circle, 10 pixels smaller in radius, is drawn over the first to give
				// each cell an inner disc.
				p.setColor(color2);
				p.setAlpha(opacity);
				canvas.drawCircle(realPos*2*radius + ((left+right)/2.0f - rows*radius + radius), 
						h/2 - columns*radius + radius + path*2*radius,
						radius-10,
						p);
			}
		}

		if (state != 11 && state != 1)
			drawPanel(state, canvas);
		
		drawOverlays(canvas);
	}

	@Override
	public final void reset(boolean inc) {
		super.reset(inc);
		for(int i=0; i<board.length; i++)
			board[i] = 0;
		redLight = Color.rgb(255, 10, 10);
		redDark = Color.rgb(225, 10, 10);
		yellowLight = Color.rgb(255, 255, 0);
		yellowDark = Color.rgb(225, 225, 0);
		emptyLight = Color.rgb(10, 10, 10);
		emptyDark = Color.rgb(10, 10, 10);

		// A difficulty outside 0 to 3 keeps the previous stepDelay.
		switch (getDifficulty()) {
			case 0:
				stepDelay = 700;
				break;
			case 1:
				stepDelay = 500;
				break;
			case 2:
				stepDelay = 350;
				break;
			case 3:
				stepDelay = 250;
				break;
		}
		winRows = new int[4];
		winCols = new int[4];
	}
	
	@Override
	public final void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {
		super.onPress(player1, player2, player3, player4);
	}
}
