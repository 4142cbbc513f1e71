/*
 * Draws text as white lines on translucent black boxes sized to each line.
 */
package jp.garrerix.sakuoto;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TMessage {
	public final Meswin meswin = new Meswin();

	public static class Meswin {
		private static final int SIZE = 24;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// white on a dark box, from x, y at the top left
		public void drawChars(Canvas canvas, String text, int x, int y, int wc) {
			// A wc of 0 or less keeps the text on one line; "abcdefg" with wc 3 gives "abc",
			// "def", "g", 28 px apart, each baseline 24 px below its top.
			int n = wc > 0 ? wc : text.length();
			paint.setTextSize(SIZE);
			for (int i = 0; i < text.length(); i += n, y += SIZE + 4) {
				String line = text.substring(i, Math.min(text.length(), i + n));
				paint.setColor(0xC0000000);
				canvas.drawRect(x, y, x + paint.measureText(line), y + SIZE + 4, paint);
				paint.setColor(0xFFFFFFFF);
				canvas.drawText(line, x, y + SIZE, paint);
			}
		}
	}
}
