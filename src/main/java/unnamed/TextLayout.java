/*
 * Static text helpers: one shrinks a text size until the text fits a width, two read a stream into
 * a string, with the public fields holding layout values these methods do not use.
 */
package unnamed;

import android.graphics.Rect;
import android.text.TextPaint;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class TextLayout {

    public float height, width;
    public float offsetX, offsetY;
    public float paddingX = 0, paddingY = 0;
    public int   maxLines;
    public int   alignment;


    public static int fitTextSize(String text, int maxWidth, int textSize) {

        // A zero width returns size 0 at once; otherwise the size drops one unit at a time until
        // the measured width fits, e.g. 25 measuring 240 against a limit of 200 steps down to
        // about 20, and an empty string keeps its size.
        if (maxWidth == 0) {
            return 0;
        }

        // Get text bounds.
        TextPaint paint = new TextPaint();
        paint.setTextSize(textSize);
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);

        while (textBounds.width() > maxWidth) {
            textSize--;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), textBounds);
        }
        return textSize;
    }


    /**
     * Every line, the last included, gets a trailing newline; a read error is printed and the text
     * read so far returned, and the stream is closed in all cases.
     */
    public static String readStreamAndClose(InputStream stream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        StringBuilder builder = new StringBuilder();
        String        line;

        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }


    /**
     * Unlike readStreamAndClose, read errors reach the caller; closing the reader closes the
     * stream too, and both use the platform default charset.
     */
    public static String readStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder  builder = new StringBuilder();
        String         line;

        try {
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }

}
