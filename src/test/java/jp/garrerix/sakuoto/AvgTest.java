/*
 * Robolectric tests drive the map choice through the real activity: idle advances the main
 * looper's clock, which runs the tick loop and passes fade end times, and frame renders the view
 * into a bitmap for pixel checks. Setup puts item frames at (10,10) and (60,10) and sets skip and
 * auto so tests can see start clear them.
 */
package jp.garrerix.sakuoto;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvgTest {
	// bg.png is grey; item.png's frames are red, green, blue
	private static final int BLACK = 0xFF000000, BG = 0xFF808080, RED = 0xFFFF0000;
	private Avg avg;
	private TGeneralMap map;

	@Before
	public void setUp() {
		avg = Robolectric.setupActivity(Avg.class);
		map = avg.tGeneralMap;
		avg.setSkipFlag(true);
		avg.setAutoFlag(true);
		map.setBG("bg");
		map.setItem(0, "item", 10, 10, "first");
		map.setItem(1, "item", 60, 10, "second");
		map.setWindow(10, 100, 10);
	}

	private void idle(int ms) {
		// The fake clock also drives SystemClock.uptimeMillis, so fade end times pass with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void touch(int action, int x, int y) {
		avg.tCanvasDelta.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		// 150 ms is about nine ticks, enough for the map to poll the new touch status.
		idle(150);
	}

	private Bitmap frame() {
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		avg.tCanvasDelta.draw(new Canvas(b));
		return b;
	}

	private Integer choice() {
		return avg.localdata.flags.local.get(0);
	}

	@Test
	public void openingFadesInTheBgAndEachItemsFrame() {
		// Drawing once first gives the view a black frame before start, so halfway through the
		// fade the pixel must be neither black nor grey.
		frame();
		// The missing image must leave the background at (120,20), and the disabled item must show
		// its third frame.
		map.setItem(2, "missing", 110, 10, null);
		map.setDisabled(1);
		map.start();
		assertEquals(33, avg.phase);
		assertFalse(avg.skipFlag || avg.autoFlag);
		idle(500);
		int mid = frame().getPixel(150, 150);
		assertTrue(mid != BLACK && mid != BG);
		idle(600);
		Bitmap f = frame();
		assertEquals(BG, f.getPixel(150, 150));
		assertEquals(RED, f.getPixel(20, 20));
		assertEquals(0xFF0000FF, f.getPixel(70, 20));
		assertEquals(BG, f.getPixel(120, 20));
		map.setEnabled(1);
		assertEquals(RED, frame().getPixel(70, 20));
	}

	@Test
	public void pressAndReleaseChooseTheItemAfterTheFade() {
		map.start();
		idle(1100);
		touch(MotionEvent.ACTION_DOWN, 70, 20);
		Bitmap f = frame();
		// Pressing shows the item's second frame and draws the window box at (10,100).
		assertEquals(0xFF00FF00, f.getPixel(70, 20));
		assertNotEquals(BG, f.getPixel(11, 101));
		touch(MotionEvent.ACTION_UP, 70, 20);
		// After release the map waits in phase 34 with no choice until the fade ends.
		idle(500);
		assertEquals(34, avg.phase);
		assertNull(choice());
		idle(500);
		assertEquals(1, (int) choice());
		assertEquals(0, avg.phase);
		assertEquals(BLACK, frame().getPixel(70, 20));
	}

	@Test
	public void slidingOffOrADisabledItemChoosesNothing() {
		map.setDisabled(0);
		map.start();
		idle(1100);
		touch(MotionEvent.ACTION_DOWN, 70, 20);
		touch(MotionEvent.ACTION_MOVE, 150, 150);
		assertEquals(RED, frame().getPixel(70, 20));
		touch(MotionEvent.ACTION_UP, 150, 150);
		touch(MotionEvent.ACTION_DOWN, 20, 20);
		touch(MotionEvent.ACTION_UP, 20, 20);
		idle(1100);
		assertEquals(33, avg.phase);
		assertNull(choice());
	}

	private void back() {
		// Both down and up are sent because the default back handling acts on the release.
		avg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		avg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backKeyChoosesTheBackKeyIndexOnlyWhereOneIsSet() {
		map.setBackKeyIndex(2);
		map.start();
		back();
		idle(1100);
		assertEquals(2, (int) choice());
		assertFalse(avg.isFinishing());
		// Once the choice is made, back is no longer consumed, so the activity finishes.
		back();
		assertTrue(avg.isFinishing());
	}
}
