/*
 * Runs a countdown timing game: each round picks a total time and shows the remaining whole
 * seconds, replacing them with '?' once less than hideBelow ms remain. update starts the round and
 * then reschedules itself every 100 ms. onPress records the press time and freezes the display,
 * and drawFrame then shows how early or late the press was, to the hundredth of a second.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;

import sylalio.games.reactor.R;

public class CountdownGame extends GameBase {

    public CountdownGame() {
        stopped = false;
    }

    /**
     * Remaining time in ms below which the countdown is hidden; chosen afresh each round.
     */
    private int hideBelow = 1000;
    private int totalTime = 5000;
    private long roundStartTime = 0;
    private long stopTime = 0;
    /**
     * Set by a press and cleared by reset and at round start; while set, the displayed time is
     * frozen at stopTime.
     */
    private boolean stopped = false;

    @Override
    public final void update() {
        switch (state) {
            case 0:

                roundStartTime = System.currentTimeMillis();
                stopped = false;
                switch (getDifficulty()) {
                    case 0:
                        totalTime = (random.nextInt(4) + 5) * 1000;
                        hideBelow = 1000;
                        break;
                    // hideBelow / 1000 is integer division, so Math.ceil gets a whole number. For
                    // example, hideBelow 3000 with nextInt(3) = 1 gives (3 + 1 + 3) * 1000 = 7000,
                    // showing 4 s before the '?'.
                    case 1:
                        hideBelow = (random.nextInt(4) * 1000) + 2000;
                        totalTime = (int) (Math.ceil(hideBelow / 1000) + random.nextInt(3) + 3) * 1000;
                        break;
                    case 2:
                        hideBelow = random.nextInt(5000) + 5000;
                        totalTime = (int) (Math.ceil(hideBelow / 1000) + random.nextInt(4) + 3) * 1000;
                        break;
                    case 3:
                        hideBelow = random.nextInt(5000) + 8000;
                        totalTime = (int) (Math.ceil(hideBelow / 1000) + random.nextInt(2) + 3) * 1000;
                        break;
                }
                notifyAction(totalTime, true);
                setState(1);
                break;

            // State 1 moves to 11, and state 11 keeps rescheduling every 100 ms, so frames keep
            // refreshing while the countdown runs.
            case 1:
                setState(11);
                if (activity != null) {
                    activity.startTiming(100);
                }
                break;

            case 10:
                setState(0);
                if (activity != null) {

                    activity.startTiming((int) (500 * getSpeedFactor()));
                }
                break;
            case 11:
                if (activity != null) {

                    activity.startTiming(100);
                }
                break;
            default:
                setState(10);
                if (activity != null) {

                    activity.startTiming(100);
                }
                break;
        }

    }

    @Override
    public final void drawFrame(Canvas canvas, int width, int height, boolean fullDraw) {

        if (fullDraw) {
            topText = "" + resources.getText(R.string.desc_game_countdown);
            bottomText = topText;
            slotColor1 = slotColor2 = slotColor3 = slotColor4 = grayColor;
            slotColor5 = darkestGray;
            textSize = 20;
            if (resources.getText(R.string.language).equals("fr")) {
                textSize = 15;
            }
            messageSize = 50;
        }
        super.drawFrame(canvas, width, height, fullDraw);

        drawTiles(slotColor1, slotColor2, slotColor3, slotColor4, slotColor5, canvas);
        drawPanel(state, canvas);

        int timeLeft = (int) (totalTime - System.currentTimeMillis() + roundStartTime);
        messageSize = 75;
        // offset steps every 50 ms and wraps each second; at 3725 ms it is 74 % 20 = 14, giving
        // rgb(255, 221, 56).
        int offset = (timeLeft / 50) % 20;
        messageColor = Color.rgb(255, 165 + offset * 4, offset * 4);
        if (stopped) {
            timeLeft = (int) (totalTime - stopTime + roundStartTime);
        }

        // Hundredths of a second: -1234 ms gives -123 % 100 = -23, shown as 23.
        int milli = (int) Math.abs(Math.floor((timeLeft / 10) % 100));
        // Whole seconds rounded up, so 3725 ms shows 4.
        String text = "" + (int) Math.abs(Math.ceil(timeLeft / 1000f));

        if (timeLeft < hideBelow && !stopped) {
            messageSize = 75;
            messageColor = accentColor;
            text = "?";
        }
        message = text;
        if (stopped) {
            // Positive time left means an early press, shown in red; zero or less means late,
            // shown in green with a '+', so -1234 gives '+1.23'.
            message = (int) Math.abs(Math.floor(timeLeft / 1000)) + "." + (milli < 10 ? "0" : "") + milli + " "
                    + resources.getText(R.string.game_countdown_sec);
            if (timeLeft > 0) {
                message += "\n" + resources.getText(R.string.game_countdown_early);
                messageColor = 0xFFFF0000;
                messageSize = 35;
            } else {
                message = "+" + message;
                messageColor = 0xFF00FF00;
                messageSize = 35;
            }
        }

        if (state != 10 && state != 0) {
            drawMessage(canvas);
        }

        drawOverlays(canvas);
    }

    @Override
    public final void reset(boolean fullReset) {
        super.reset(fullReset);
        stopped = false;
    }

    @Override
    public final void onPress(boolean player1, boolean player2, boolean player3, boolean player4) {
        // In a win or loss state, stopTime keeps its earlier value.
        if (!isLossState() && !isWinState()) {
            stopTime = System.currentTimeMillis();
        }
        // A press counts as on time from 4 ms before the end onward. Only the first press can set
        // state 11, because stopped stays true afterwards.
        if (stopTime - roundStartTime >= totalTime - 4) {
            if (!stopped) {
                setState(11);
            }
        }
        stopped = true;
        super.onPress(player1, player2, player3, player4);
    }
}
