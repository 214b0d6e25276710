package sylalio.games.reactor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.List;

import unnamed.GameBase;

/**
 * Draws the current scene of the GameActivity every frame, and the pieces the scenes share: the
 * player slots, the scores, messages, shouts, the statistics and pause overlays and the time meter.
 * Landscape: the left column belongs to players 1 and 4, the right column to players 2 and 3.
 */
public class GameView extends View {

	public int scalePercent = 100;
	public float scale = 1;
	public int viewWidth;
	public int viewHeight;
	public float density = 1;
	/** 1 shows the statistics overlay */
	public int displayMode;

	/** Slots of players 1 to 4 as last drawn, for hit tests; null where a slot is not drawn */
	final RectF[] slotRects = new RectF[5];

	private GameActivity activity;
	private boolean firstFrame = true;
	private int percent;

	public GameView(Context context) {
		super(context);
		density = context.getResources().getDisplayMetrics().density;
		if (context instanceof GameActivity) activity = (GameActivity) context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// Sizes scale against a reference height of 320 px. For example, h 640 gives scalePercent
		// 200 and scale 2.
		scalePercent = h * 100 / 320;
		scale = h / 320f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (activity == null) return;
		canvas.drawColor(Color.BLACK);
		// Read, then cleared, so the scene sees first as true exactly once per state change.
		boolean first = firstFrame;
		firstFrame = false;
		GameActivity.getCurrentGame(activity).scene.drawFrame(canvas, getWidth(), getHeight(), first);
	}

	/** The next frame is the first of a new state or scene */
	public void onStateChanged() {
		firstFrame = true;
	}

	public void setPercent(int percent) {
		this.percent = percent;
		postInvalidate();
	}

	private int players() {
		return activity == null ? 2 : activity.players;
	}

	/**
	 * Players 1 and 2 get the full column height unless player 4 or 3 shares it; 3 and 4 take the
	 * lower half. size shrinks the height, and slide (0..1) places it: 0 at the top, 1 at the
	 * bottom.
	 */
	private RectF slot(int player, float left, float right, float h, float size, float slide) {
		float top = 0, bottom = h;
		if (player == 1 && players() >= 4 || player == 2 && players() >= 3) bottom = h / 2;
		if (player == 4 || player == 3) top = h / 2;
		float height = (bottom - top) * size;
		top += (bottom - top - height) * slide;
		return new RectF(left, top, right, top + height);
	}

	/**
	 * Draws the five slots: players 1 to 4 and the middle (colour 5). A colour of -1 leaves that
	 * slot out. scaleX and scaleY shrink the slots of players 1 and 2, which slide along their
	 * column by pos and spread.
	 */
	public void drawTiles(int c1, int c2, int c3, int c4, int c5, Canvas canvas, float scaleX, float scaleY,
			float pos, float spread, long offX, long offY) {
		if (viewWidth == 0 || viewHeight == 0) return;
		// Always laid out landscape: w is the long side and h the short side.
		float w = Math.max(viewWidth, viewHeight), h = Math.min(viewWidth, viewHeight);
		// The middle column runs from 2/7 to 5/7 of the width. At 480 wide that is about 137.1 to
		// 342.9.
		float l = w * 2 / 7, r = w * 5 / 7;
		Paint p = new Paint();
		canvas.save();
		canvas.translate(offX, offY);
		p.setColor(c5);
		canvas.drawRect(l, 0, r, h, p);
		int[] colors = { 0, c1, c2, c3, c4 };
		for (int i = 1; i <= 4; i++) {
			// Cleared first, so a slot left out this frame cannot be hit-tested from an earlier
			// frame.
			slotRects[i] = null;
			// Players 1 and 2 are always drawn unless their colour is -1. Players 3 and 4 are
			// drawn only when that many play.
			if (colors[i] == -1 || (i > players() && i > 2)) continue;
			RectF rect = i == 1 || i == 4 ? slot(i, 0, l, h, i == 1 ? scaleX : 1, pos)
					: slot(i, r, w, h, i == 2 ? scaleY : 1, spread);
			rect.inset(2 * scale, 2 * scale);
			p.setColor(colors[i]);
			canvas.drawRoundRect(rect, 8 * scale, 8 * scale, p);
			slotRects[i] = rect;
		}
		canvas.restore();
	}

	/** Each player's score in their slot, facing that player */
	public void drawPanel(int drawCtrl, int s1, int s2, int s3, int s4, Canvas canvas) {
		int[] scores = { 0, s1, s2, s3, s4 };
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setFakeBoldText(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(40 * scale);
		for (int i = 1; i <= players(); i++) {
			RectF rect = slotRects[i];
			if (rect == null) continue;
			canvas.save();
			// The left column turns 90 degrees and the right 270, so each score faces its own
			// side.
			canvas.rotate(i == 1 || i == 4 ? 90 : 270, rect.centerX(), rect.centerY());
			canvas.drawText("" + scores[i], rect.centerX(), rect.centerY() + 15 * scale, p);
			canvas.restore();
		}
	}

	/** The scene's message in the middle, one line per '\n' */
	public void drawMessage(String message, int color, float size, Canvas canvas) {
		float w = Math.max(viewWidth, viewHeight), h = Math.min(viewWidth, viewHeight);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		p.setFakeBoldText(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(size * scale);
		String[] lines = message.split("\n");
		canvas.save();
		canvas.rotate(270, w / 2, h / 2);
		for (int i = 0; i < lines.length; i++) {
			// Lines are centred on the middle with 1.2 line spacing, and size / 3 lowers the
			// baseline. With two lines the offsets are -0.6 and +0.6 line heights.
			float y = h / 2 + (i - (lines.length - 1) / 2f) * size * scale * 1.2f + size * scale / 3;
			canvas.drawText(lines[i], w / 2, y, p);
		}
		canvas.restore();
	}

	/** bottomText faces the left column's players, topText the right column's */
	public void drawShouts(String topText, String bottomText, int textSize, Canvas canvas) {
		float w = Math.max(viewWidth, viewHeight), h = Math.min(viewWidth, viewHeight);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(textSize * scale);
		canvas.save();
		canvas.rotate(90, w * 2 / 7, h / 2);
		canvas.drawText(bottomText, w * 2 / 7, h / 2 - 8 * scale, p);
		canvas.restore();
		canvas.save();
		canvas.rotate(270, w * 5 / 7, h / 2);
		canvas.drawText(topText, w * 5 / 7, h / 2 - 8 * scale, p);
		canvas.restore();
	}

	/** Single-player reaction statistics of the game now playing */
	public void drawStatistics(int gameId, List<Integer> reactions, int timeouts, int wrong, Canvas canvas) {
		String[] names = getResources().getStringArray(R.array.game_names);
		// The sum is a long. The mean is integer-divided and is 0 when no times are recorded.
		long sum = 0;
		for (int i : reactions) sum += i;
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.LTGRAY);
		p.setTextSize(12 * scale);
		float x = Math.max(viewWidth, viewHeight) * 2 / 7 + 6 * scale;
		canvas.drawText(gameId >= 0 && gameId < names.length ? names[gameId] : "", x, 14 * scale, p);
		// Reaction times are recorded only with one player
		if (players() == 1) canvas.drawText(getResources().getString(R.string.stats_line, reactions.isEmpty() ? 0 : sum / reactions.size(),
				timeouts, wrong), x, 28 * scale, p);
	}

	public void drawPauseOverlay(Canvas canvas) {
		float w = Math.max(viewWidth, viewHeight), h = Math.min(viewWidth, viewHeight);
		Paint p = new Paint();
		p.setColor(Color.argb(180, 0, 0, 0));
		canvas.drawRect(0, 0, w, h, p);
		p.setColor(Color.WHITE);
		p.setAntiAlias(true);
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(30 * scale);
		canvas.save();
		canvas.rotate(270, w / 2, h / 2);
		canvas.drawText(getResources().getString(R.string.paused), w / 2, h / 2, p);
		canvas.restore();
	}

	/** The time meter of a round that runs on a timer */
	public void drawTimeMeter(Canvas canvas) {
		// No bar is drawn at 0 or below, or before the view has a size. Values over 100 draw a
		// full bar.
		if (percent <= 0 || viewWidth == 0) return;
		float w = Math.max(viewWidth, viewHeight), h = Math.min(viewWidth, viewHeight);
		float l = w * 2 / 7, r = w * 5 / 7;
		Paint p = new Paint();
		p.setColor(Color.rgb(255, 165, 0));
		canvas.drawRect(l, h - 6 * scale, l + (r - l) * Math.min(percent, 100) / 100, h, p);
	}
}
