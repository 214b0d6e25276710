/*
 * Runs a counting game in which red triangles, green squares and blue circles drift around a board
 * while a side strip states a relation ('=', '>' or '<') between one colour's count and either
 * another colour's count or a plain number. newQuestion builds the board and picks each statement,
 * returning whether it is true. update drives the state machine, which asks for a fresh board, a
 * fresh statement on the same board, or a pause. drawFrame animates and paints the shapes and the
 * strip. reset must run first, because it sizes the board and creates the bitmaps and canvases
 * that drawFrame paints into.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import sylalio.games.reactor.R;

public class CountShapesGame extends GameBase {
    /**
     * Shape counts per colour on the current board: shapes 0..redCount-1 are red, the next
     * greenCount are green, and the rest are blue.
     */
    private int redCount;
    private int greenCount;
    private int blueCount;
    /**
     * Stays empty until the first board is built, so drawFrame skips the board until then.
     */
    private Shape[] shapes = new Shape[0];
    /**
     * Upper bounds for the colour counts, where each count lies in [max/2, 2*(max/2) - 1]. blueMax
     * also bounds the plain number on the right to [3, blueMax - 1], so it must exceed 3.
     */
    private int greenMax = 10;
    private int redMax = 10;
    private int blueMax = 10;
    private int minSize = 20;
    private int maxSize = 30;
    private int boardWidth = 180;
    private int boardHeight = 180;
    private int minBrightness = 100;
    /**
     * Permutation of shape indices giving the paint order, in which later entries are drawn on
     * top.
     */
    private int[] order;
    /**
     * Value stored in rightVisible when the right side of a statement is a shape rather than a
     * number.
     */
    private int visibleFlag = 1;

    /**
     * Value of answer for the '>' sign; 0 stands for '='.
     */
    private int greaterCode = 1;

    /**
     * Value of answer for the '<' sign.
     */
    private int lessCode = 2;

    /**
     * Colour index (0 red, 1 green, 2 blue) of the shape on the left of the statement.
     */
    private int leftType = 0;

    /**
     * 0 when the right side is a number, which rightValue then holds. Otherwise the right side is
     * a shape, and rightValue holds its colour index.
     */
    private int rightVisible = 0;
    private int rightValue = 0;
    /**
     * Sign shown in the strip, which may be true or false; newQuestion's return value says which.
     */
    private int answer = 0;

    /**
     * Off-screen surfaces created in reset. The board is repainted into boardBitmap each frame,
     * and the strip into sideBitmap, which is then drawn twice.
     */
    private Bitmap boardBitmap;
    private Canvas boardCanvas;
    private Bitmap sideBitmap;
    private Canvas sideCanvas;

    /**
     * Duration passed to notifyAction for each statement; reset derives it from the speed factor
     * and then the difficulty.
     */
    private int roundTime = 1000;

    public CountShapesGame() {
    }

    /**
     * Picks the next statement and returns whether it is true, first building a new board when
     * reset is set. The draw below makes it true with probability 1/3, except that the first
     * statement of a new board is forced false on difficulties 0 and 1.
     */
    private boolean newQuestion(boolean reset) {
        boolean holds = random.nextInt(3) == 1;
        if (reset) {
            // For example, max 10 gives 5..9, max 7 gives 3..5 and max 5 gives 2..3.
            redCount = random.nextInt(redMax / 2) + redMax / 2;
            greenCount = random.nextInt(greenMax / 2) + greenMax / 2;
            blueCount = random.nextInt(blueMax / 2) + blueMax / 2;
            int totalCount = redCount + greenCount + blueCount;
            shapes = new Shape[totalCount];
            order = new int[totalCount];
            for (int i = 0; i < totalCount; i++) {
                order[i] = i;
            }
            //random order for rendering
            for (int i=0;i<totalCount; i++) {
                shapes[i] = new Shape(this);
                // Start and first target can be anywhere on the board; later targets chosen in
                // drawFrame are kept 10 units from the edges.
                shapes[i].x = random.nextInt(boardWidth);
                shapes[i].y = random.nextInt(boardHeight);
                shapes[i].targetX = random.nextInt(boardWidth);
                shapes[i].targetY = random.nextInt(boardHeight);
                // Size lies in [minSize, maxSize - 1], so maxSize must exceed minSize.
                shapes[i].size = minSize + random.nextInt(maxSize - minSize);
                if (i < redCount) {
                    shapes[i].type = 0;
                    // Brightness lies in [minBrightness, 254]; minBrightness 254 (difficulty 0) gives
                    // fixed pure colours, and 255 would make nextInt(0) throw.
                    shapes[i].color = Color.rgb(random.nextInt(255 - minBrightness) + minBrightness, 0, 0);
                }
                else if (i < redCount + greenCount) {
                    shapes[i].type = 1;
                    shapes[i].color = Color.rgb(0,random.nextInt(255 - minBrightness) + minBrightness, 0);
                }
                else {
                    shapes[i].type = 2;
                    shapes[i].color = Color.rgb(0,0, random.nextInt(255 - minBrightness) + minBrightness);
                }
                // Colours are assigned by index in blocks, and this swap of order[i] with a random
                // slot mixes them in paint order.
                int temp = order[i];
                int otherIndex = random.nextInt(totalCount);
                order[i] = order[otherIndex];
                order[otherIndex] = temp;
            }
            // On the two easiest difficulties the board's first question always shows a false
            // relation.
            if (getDifficulty() < 2) {
                holds = false;
            }
        }

        leftType = random.nextInt(3);
        int left, right = 0;
        switch (leftType) {
            case 0:
                left = redCount;
                break;
            case 1:
                left = greenCount;
                break;
            case 2:
                left = blueCount;
                break;
            default:
                left = 1;
                break;
        }
        rightVisible = 0;
        // The default right side is a plain number in [3, blueMax - 1], for example 3..11 for
        // blueMax 12, stored in both right and rightValue.
        right = rightValue = random.nextInt(blueMax - 3) + 3;
        // With probability 2/5 the right side becomes a different colour's count. The loop redraws
        // until the index differs from leftType, then right takes that colour's count while
        // rightValue keeps its index.
        if (random.nextInt(5) < 2) {
            rightVisible = visibleFlag;
            rightValue = random.nextInt(3);
            while (rightValue == leftType) {
                rightValue = random.nextInt(3);
            }
            switch (rightValue) {
                case 0:
                    right = redCount;
                    break;
                case 1:
                    right = greenCount;
                    break;
                case 2:
                    right = blueCount;
                    break;
                default:
                    break;
            }
        }


        // True statement: with a number on the right, a third of the time the number is replaced
        // by the left count under '='. Otherwise the sign matches the real comparison, so left 7
        // against right 4 gives greaterCode.
        if (holds) {
            if (random.nextInt(3) == 1 && rightVisible == 0 ) {
                rightValue = left;
                answer = 0;
            } else {
                if (left == right) {
                    answer = 0;
                } else if (left > right) {
                    answer = greaterCode;
                } else {
                    answer = lessCode;
                }
            }
        }
        else {
            // False statement: a quarter of the time with a number on the right, the number is set
            // one away from the left count (left 6 gives 5 or 7) under '='. Otherwise one of the
            // two signs that contradict the real comparison is picked with equal odds.
            if (random.nextInt(4) == 1 && rightVisible == 0) {
                rightValue = left + (random.nextInt(2) * 2 - 1);
                answer = 0;
            } else {
                if (left == right) {
                    answer = greaterCode;
                    if (random.nextInt(2) == 1) {
                        answer = lessCode;
                    }
                } else if (left > right) {
                    answer = 0;
                    if (random.nextInt(2) == 1) {
                        answer = lessCode;
                    }
                } else {
                    answer = greaterCode;
                    if (random.nextInt(2) == 1) {
                        answer = 0;
                    }
                }
            }
        }
        return holds;
    }

    /**
     * State 0 builds a new board, and states 1-5 and 11 put a new statement on the same board.
     * Each goes to 11 when the statement is true and to 1 when it is false, restarting the timer
     * with roundTime. State 10 moves to 0 after 1500 ms scaled by the speed factor, and any other
     * state moves to 10 after 100 ms.
     */
    @Override
    public final void update() {
        switch (state) {
            case 0:
                boolean holds = newQuestion(true);
                notifyAction(roundTime, true);
                setState(holds ? 11 : 1);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 11:
                if (newQuestion(false)) {
                    setState(11);
                }
                else {
                    setState(1);
                }
                notifyAction(roundTime, true);
                break;

            case 10:
                setState(0);
                if (activity != null) {
                    activity.startTiming((int)(1500 * getSpeedFactor()));
                }
                break;
            default:
                setState(10);
                if (activity != null) {
                    activity.startTiming((int)(100 * getSpeedFactor()));
                }
                break;
        }
    }

    /**
     * The panel is drawn before the board in states 11 and 1 and after it otherwise, so in other
     * states it covers the board.
     */
    @Override
    public final void drawFrame(Canvas canvas, int width, int height, boolean clear) {
        if (clear) {
            topText = "" + resources.getText(R.string.desc_game_countshapes);
            bottomText = topText;
            slotColor2 = slotColor3 = slotColor4 = slotColor1 = grayColor;
            slotColor5 = darkestGray;
            textSize = 20;
            message = "";
        }
        super.drawFrame(canvas, width, height, clear);

        drawTiles(slotColor1, slotColor2, slotColor3, slotColor4, slotColor5, canvas);
        if (state == 11 || state == 1) {
            drawPanel(state, canvas);
        }
        if (state != 10 && state != 0) {
            drawMessage(canvas);
        }

        if (shapes.length > 0) {
            // Integer division happens before the float conversion; x and y serve as offsets for
            // the two rotated copies of the strip.
            float x = width * 2 / 7;
            float y = width * 5 / 7;

            Paint p = new Paint();
            p.setAntiAlias(true);
            boardCanvas.drawColor(darkGray);
            for (int i = 0; i < shapes.length; i++) {
                Shape s = shapes[order[i]];
                // Each shape is painted twice: first a black shape one unit larger as an outline,
                // then the coloured fill on top.
                p.setColor(0xFF000000);
                if (s.type == 1) {
                    boardCanvas.drawRect(new Rect((int) s.x - s.size / 2 - 1, (int) s.y - s.size / 2 - 1, (int) s.x + s.size / 2 + 1, ((int) s.y + s.size / 2 + 1)), p);
                    p.setColor(s.color);
                    boardCanvas.drawRect(new Rect((int) s.x - s.size / 2, (int) s.y - s.size / 2, (int) s.x + s.size / 2, ((int) s.y + s.size / 2)), p);
                }
                if (s.type == 2) {
                    boardCanvas.drawCircle(s.x, s.y, s.size / 2 + 1, p);
                    p.setColor(s.color);
                    boardCanvas.drawCircle(s.x, s.y, s.size / 2, p);
                }
                if (s.type == 0) {
                    // The triangle's base runs along the bottom of its size box, and its apex sits
                    // at the top centre.
                    Path path = new Path();
                    path.moveTo((int)s.x - s.size / 2 - 1, (int)s.y + s.size / 2 + 1);
                    path.rLineTo(s.size / 2 + 1, -s.size - 2);
                    path.rLineTo(s.size / 2 + 1, s.size+2);
                    path.rLineTo(-s.size - 2, 0);
                    path.close();
                    boardCanvas.drawPath(path, p);
                    p.setColor(s.color);
                    Path path2 = new Path();
                    path2.moveTo((int)s.x - s.size / 2, (int)s.y + s.size / 2);
                    path2.rLineTo(s.size / 2, -s.size);
                    path2.rLineTo(s.size / 2, s.size);
                    path2.rLineTo(-s.size, 0);
                    path2.close();
                    boardCanvas.drawPath(path2, p);
                }
                // Movement is skipped in state 10, so the board stays still during that pause.
                if (state != 10) {
                    // Within 10 units of the target on both axes, a new target is picked at least
                    // 10 units inside each edge.
                    if (Math.abs(s.x - s.targetX) < 10 && Math.abs(s.y - s.targetY) < 10) {
                        s.targetX = random.nextInt(boardWidth - 20) + 10;
                        s.targetY = random.nextInt(boardHeight - 20) + 10;
                    }

                    // This reduces to v = 0.9v + 0.3*sign, so speed toward the target settles at 3
                    // (3 = 0.9*3 + 0.3) before the 0.2*scale step factor.
                    s.velX = s.velX * 0.6f + 0.6f * (s.velX + Math.signum(s.targetX - s.x)) / 2;
                    s.velY = s.velY * 0.6f + 0.6f * (s.velY + Math.signum(s.targetY - s.y)) / 2;

                    for (Shape other : shapes) {
                        if (s != other) {
                            // Shapes closer than 25 on both axes push apart. With s 10 units right
                            // of other, the term is -25 - 10 = -35, so velX grows by 1.05, away
                            // from it.
                            if (Math.abs(s.x - other.x) < 25 && Math.abs(s.y - other.y) < 25) {
                                s.velX -= 0.03f * ((-Math.signum(s.x - other.x) * 25) - (s.x - other.x));
                                s.velY -= 0.03f * ((-Math.signum(s.y - other.y) * 25) - (s.y - other.y));
                            }
                        }
                    }

                    // Near an edge the velocity is turned inward rather than the position being
                    // clamped, so a shape can pass slightly beyond the 10-unit margin.
                    if (s.x < 10) {
                        s.velX = Math.abs(s.velX);
                    }
                    if (s.x > boardWidth - 10) {
                        s.velX = -Math.abs(s.velX);
                    }

                    if (s.y < 10) {
                        s.velY = Math.abs(s.velY);
                    }
                    if (s.y > boardHeight - 10) {
                        s.velY = -Math.abs(s.velY);
                    }

                    // The step is multiplied by scale, the density set in reset, matching the
                    // scaled board size.
                    s.x += (s.velX * 0.2f)*scale;
                    s.y += (s.velY * 0.2f)*scale;
                }
            }

            // The board is centred horizontally with its bottom 20 units above the canvas bottom,
            // and the stroked rectangle outlines it.
            canvas.drawBitmap(boardBitmap, (width - boardWidth) / 2, height - 20 - boardHeight, p);
            p.setColor(grayColor);
            p.setStrokeWidth(1);
            p.setStyle(Paint.Style.STROKE);
            canvas.drawRect((width - boardWidth) / 2, height - 20 - boardHeight, (width + boardWidth) / 2, height - 20, p);

            Paint p2 = new Paint();
            p2.setAntiAlias(true);
            sideCanvas.drawColor(darkestGray);
            // Slot 0 is the left shape; slot 1 is the right shape, skipped when the right side is
            // a number.
            for (int i = 0; i < 2; i++) {
                Shape s = new Shape(this);
                s.size = (int) (30 * scale);
                if (i == 0) {
                    s.type = leftType;
                    s.x = 20;
                    s.y = sideBitmap.getHeight() / 2;
                }
                if (i == 1) {
                    if (rightVisible == 0) {
                        continue;
                    }
                    s.type = rightValue;
                    s.x = sideBitmap.getWidth() - 20;
                    s.y = sideBitmap.getHeight() / 2;
                }
                p2.setColor(0xFF000000);
                // Strip shapes use full-strength colours, unlike board shapes, whose brightness
                // varies.
                s.color = Color.rgb(s.type == 0 ? 255 : 0, s.type == 1 ? 255 : 0, s.type == 2 ? 255 : 0);
                if (s.type == 1) {
                    sideCanvas.drawRect(new Rect((int) s.x - s.size / 2 - 1, (int) s.y - s.size / 2 - 1, (int) s.x + s.size / 2 + 1, ((int) s.y + s.size / 2 + 1)), p2);
                    p2.setColor(s.color);
                    sideCanvas.drawRect(new Rect((int) s.x - s.size / 2, (int) s.y - s.size / 2, (int) s.x + s.size / 2, ((int) s.y + s.size / 2)), p2);
                }
                if (s.type == 2) {
                    sideCanvas.drawCircle(s.x, s.y, s.size / 2 + 1, p2);
                    p2.setColor(s.color);
                    sideCanvas.drawCircle(s.x, s.y, s.size / 2, p2);
                }
                if (s.type == 0) {
                    Path path = new Path();
                    path.moveTo((int)s.x - s.size / 2 - 1, (int)s.y + s.size / 2 + 1);
                    path.rLineTo(s.size / 2 + 1, -s.size - 2);
                    path.rLineTo(s.size / 2 + 1, s.size+2);
                    path.rLineTo(-s.size - 2, 0);
                    path.close();
                    sideCanvas.drawPath(path, p2);
                    p2.setColor(s.color);
                    Path path2 = new Path();
                    path2.moveTo((int)s.x - s.size / 2, (int)s.y + s.size / 2);
                    path2.rLineTo(s.size / 2, -s.size);
                    path2.rLineTo(s.size / 2, s.size);
                    path2.rLineTo(-s.size, 0);
                    path2.close();
                    sideCanvas.drawPath(path2, p2);
                }
            }
            p2.setColor(0xFFFFFFFF);
            p2.setTextSize(40);
            p2.setTextAlign(Paint.Align.CENTER);
            // The sign sits mid-strip, and the +15 baseline offset lowers the 40-unit text toward
            // the vertical centre.
            if (answer == 0) {
                sideCanvas.drawText("=", sideBitmap.getWidth() / 2, sideBitmap.getHeight() / 2 + 15, p2);
            } else if (answer == greaterCode) {
                sideCanvas.drawText(">", sideBitmap.getWidth() / 2, sideBitmap.getHeight() / 2 + 15, p2);
            } else if (answer == lessCode) {
                sideCanvas.drawText("<", sideBitmap.getWidth() / 2, sideBitmap.getHeight() / 2 + 15, p2);
            }
            // A numeric right side is written at three quarters of the strip width in place of a
            // shape.
            if (rightVisible == 0) {
                sideCanvas.drawText("" + rightValue, sideBitmap.getWidth() * 3 / 4, sideBitmap.getHeight() / 2 + 15, p2);
            }


            // The strip is not shown in state 0.
            if (state != 0) {
                int yMargin = (int) (40 * scale);
                // The strip is drawn twice, turned a quarter turn each way so the copies read from
                // opposite sides. The rotations total -360 degrees, which restores the canvas
                // orientation for the time meter, panel and overlays drawn afterwards.
                canvas.rotate(-90, 0, 0);
                canvas.drawBitmap(sideBitmap, -sideBitmap.getWidth() - 10, y - sideBitmap.getHeight() - yMargin, p2);
                canvas.rotate(-180, 0, 0);
                canvas.drawBitmap(sideBitmap, 10, -x - sideBitmap.getHeight() - yMargin, p2);
                canvas.rotate(-90, 0, 0);
            }

        }

        gameView.drawTimeMeter(canvas);
        if (state != 11 && state != 1) {
            drawPanel(state, canvas);
        }

        drawOverlays(canvas);
    }

    /**
     * Rebuilds sizes from the screen density and the per-difficulty limits, then recreates both
     * bitmaps; density 2 gives a 360x360 board and a 100x90 strip. For a difficulty outside 0-3,
     * the count limits and brightness keep their previous values and roundTime stays 1000 scaled
     * by speed.
     */
    @Override
    public final void reset(boolean fullReset) {
        super.reset(fullReset);
        scale = getDensity();
        minSize = (int) (20 * scale);
        maxSize = (int) (30 * scale);
        boardWidth = (int) (180 * scale);
        boardHeight = (int) (180 * scale);
        roundTime = (int)(1000 * getSpeedFactor());
        switch (getDifficulty()) {
            case 0:
                greenMax = 5;
                redMax = 5;
                blueMax = 5;
                roundTime = 5000;
                minBrightness = 254;
                break;
            case 1:
                greenMax = 7;
                redMax = 7;
                blueMax = 7;
                roundTime = 3000;
                minBrightness = 200;
                break;
            case 2:
                greenMax = 12;
                redMax = 12;
                blueMax = 12;
                roundTime = 3000;
                minBrightness = 150;
                break;
            case 3:
                greenMax = 15;
                redMax = 15;
                blueMax = 15;
                roundTime = 3000;
                minBrightness = 100;
                break;
        }
        boardBitmap = Bitmap.createBitmap(boardWidth,boardHeight,Bitmap.Config.RGB_565);
        boardCanvas = new Canvas(boardBitmap);
        sideBitmap = Bitmap.createBitmap(100,boardWidth / 4,Bitmap.Config.RGB_565);
        sideCanvas = new Canvas(sideBitmap);
    }

    /**
     * Adds nothing to the base handling of presses.
     */
    @Override
    public final void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {
        super.onPress(player1, player2, player3, player4);
    }
}
