/*
 * Renders each frame into an offscreen bitmap: black, then the named layers in order, then the
 * map's render, then an optional fade. setWipe snapshots the last frame and sets an end time; each
 * onDraw blends that snapshot over the new frame with falling alpha and invalidates until the time
 * passes.
 */
package jp.garrerix.sakuoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;
import java.util.LinkedHashMap;
import java.util.Map;

/** Avg's content view: layers, the map and a fade. */
public class TCanvasDelta extends View {
	private static class Layer {
		final Bitmap image;
		final Matrix matrix = new Matrix();
		final int alpha;
		Layer(Bitmap image, int x, int y, float scale, int alpha) {
			this.image = image; this.alpha = alpha;
			// Scale runs before the move, so x and y stay screen pixels: scale 2 and x 10 put
			// image x 5 at 20.
			matrix.setScale(scale, scale); matrix.postTranslate(x, y);
		}
	}
	private final Avg avg;
	private final Map<String, Layer> layers = new LinkedHashMap<>(); // 最初に設定した順に描く
	private final Paint paint = new Paint();
	private Bitmap shown, old;
	private Canvas shownCanvas;
	private int wipeTime;
	long wipeEnd;

	public TCanvasDelta(Avg avg) {
		super(avg);
		this.avg = avg;
	}

	// every caller passes 0 for the two unused ints
	public void setLayer(String name, String filename, int x, int y, float scale, int unused1, int alpha, int unused2) {
		layers.put(name, new Layer(avg.tstorage.loadImage(filename), x, y, scale, alpha));
	}

	// "fade" is the only type
	public void setWipe(String type, int ms) {
		// The copy is needed because shown is redrawn in place next frame; before the first draw
		// there is no snapshot, so only the end time is set.
		old = shown == null ? null : shown.copy(Bitmap.Config.ARGB_8888, false);
		wipeTime = ms;
		wipeEnd = SystemClock.uptimeMillis() + ms;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shown == null || shown.getWidth() != getWidth() || shown.getHeight() != getHeight()) {
			shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			shownCanvas = new Canvas(shown);
		}
		shownCanvas.drawColor(Color.BLACK);
		for (Layer layer : layers.values()) {
			if (layer.image != null) {
				paint.setAlpha(layer.alpha);
				shownCanvas.drawBitmap(layer.image, layer.matrix, paint);
			}
		}
		avg.tGeneralMap.render(shownCanvas);
		long left = wipeEnd - SystemClock.uptimeMillis();
		if (old != null && left > 0) {
			// Alpha falls from 255 toward 0: with 1000 ms and 250 left it is 63. The left > 0 test
			// means a 0 ms wipe never divides.
			paint.setAlpha((int) (255 * left / wipeTime));
			shownCanvas.drawBitmap(old, 0, 0, paint);
			invalidate();
		} else {
			old = null;
		}
		canvas.drawBitmap(shown, 0, 0, null);
	}
}
