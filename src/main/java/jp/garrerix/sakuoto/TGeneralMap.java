/*
 * Runs a screen of clickable images on which the player picks one choice. Callers register images,
 * messages and disabled states by index, then call start, which shows the background and sets
 * phase 33. Each tick turns the key status into item focus and a selection. A selection hides the
 * map, fades to black and sets phase 34; end then writes the chosen index to local flag 0. Each
 * image is a sprite sheet whose height is split into three equal bands.
 */
package jp.garrerix.sakuoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class TGeneralMap {
	private final static int ItemCount = 30;
	class Item {
		private Bitmap image;
		private int x;
		private int y;
		private boolean visible;
		private boolean disabled;
		private boolean focus;
		Item(Bitmap image, int x, int y) {
			this.image = image;
			this.x = x; this.y = y;
			this.visible = true;
			this.focus = false;
		}
		private void render(Canvas canvas) {
			if (image != null && visible) {
				int sx1 = 0;
				int sy1 = 0;
				int sx2 = image.getWidth();
				// The bands are normal, focused and disabled. For a 300-pixel-high image they are
				// 0–100, 100–200 and 200–300; disabled wins over focus.
				int sy2 = image.getHeight() / 3;
				int h = sy2;
				if (disabled) {
					sy1 += h * 2;
					sy2 += h * 2;
				} else if (focus) {
					sy1 += h;
					sy2 += h;
				}
				canvas.drawBitmap(image, new Rect(sx1, sy1, sx2, sy2), new Rect(x, y, x + sx2, y + h), null);
			}
		}
		private void setPos(int x, int y) {
			this.x = x; this.y = y;
		}
		private int getX()						{ return x; }
		private int getY()						{ return y; }
		/**
		 * The hit area is one band high. getVisible runs first and returns false for a null image,
		 * so the width and height are read only when an image exists.
		 */
		private boolean checkPos(int x, int y)	{ return getVisible() && this.x <= x && x < this.x + image.getWidth() && this.y <= y && y < this.y + image.getHeight() / 3; }
		private void setVisible(boolean b)		{ this.visible = b; }
		private boolean getVisible()			{ return visible && image != null; }
		/**
		 * The fade wipe is started only on a real change, so setting the same focus again every
		 * tick does not restart it.
		 */
		private void setFocused(boolean b) 		{ if (focus != b) ((Avg) context).tCanvasDelta.setWipe("fade", 100); focus = b; }
		private boolean getFocused()			{ return focus && image != null; }
	}
	private Item[] items = new Item[ItemCount];
	private String[] message = new String[ItemCount];
	/**
	 * This mirrors Item.disabled so that keyAction can skip entries by index.
	 */
	private boolean[] disabled = new boolean[ItemCount];
	private Context context;
	private boolean visible;
	private boolean backkey; // 物理バック用
	private int backKeyIndex;

	private int wx, wy, wc; // 文字表示用(x, y, １行あたりの文字数)
	private String bgname;
	private int result;	// 選択結果

	public TGeneralMap(Context context) {
		this.context = context;
		visible = false;
	}

	public void initialize() {
		for (int i = 0; i < ItemCount; i++) {
			items[i] = null;
			disabled[i] = false;
			message[i] = null;
		}
		backkey = false;
		backKeyIndex = -1;
	}

	public void show() {
		visible = true;
	}

	public void hide() {
		visible = false;
		initialize();
	}

	public void start() {
		((Avg) context).setPhase(33);

		((Avg) context).setSkipFlag(false);
		((Avg) context).setAutoFlag(false);
		((Avg) context).tCanvasDelta.setLayer("bg", bgname, 0, 0, 1.0f, 0, 255, 0);
		((Avg) context).tCanvasDelta.setWipe("fade", 1000);
		show();
		((Avg) context).tCanvasDelta.invalidate();
	}

	public void end() {
		((Avg) context).localdata.flags.setLocalFlag(0, result);
		((Avg) context).setInitScriptTick();
	}

	/**
	 * Returns whether the physical back key is taken. This happens only after setBackKeyIndex gave
	 * it an index; the next tick then selects that index.
	 */
	public boolean setBackKey() {
		boolean b = false;
		if (backKeyIndex >= 0) {
			backkey = true;
			b = true;
		}
		return b;
	}

	public void setBG(String filename) {
		bgname = filename;
	}

	public void setItem(int index, String filename, int x, int y, String message) {
		// Replacing an index drops the old item and its message in favour of the new ones.
		if (items[index] != null) {
			items[index] = null;
			// imageの解放
		}
		Bitmap image = ((Avg) context).tstorage.loadImage(filename);
		items[index] = new Item(image, x, y);
		this.message[index] = message;
	}

	public void setDisabled(int index) {
		// The index must already hold an item from setItem, because items[index] is dereferenced
		// here.
		disabled[index] = true;
		items[index].disabled = true;
	}

	public void setEnabled(int index) {
		disabled[index] = false;
		items[index].disabled = false;
	}

	public void setWindow(int wx, int wy, int wc) {
		this.wx = wx;
		this.wy = wy;
		this.wc = wc;
	}

	public void setBackKeyIndex(int index) {
		backKeyIndex = index;
	}

	public void tick(TKey key) {
		result = keyAction(key);
		// A negative result means no choice yet. hide also runs initialize, which clears every
		// item and the back key.
		if (result >= 0) {
			hide();
			((Avg) context).tCanvasDelta.setLayer("bg", "black", 0, 0, 1.0f, 0, 255, 0);
			((Avg) context).tCanvasDelta.setWipe("fade", 1000);
			((Avg) context).setPhase(34);
		}
	}

	private int keyAction(TKey key) {
		int status = key.getStatus();
		int ret = -1;
		// A pending back key overrides any touch state.
		if (backKeyIndex >= 0 && backkey) {
			ret = backKeyIndex;
		} else {
			// On status 1 only the lowest-index enabled item under the down point gets focus,
			// because of the break.
			if (status == 1) {
				TPoint down = key.getDownPoint();
				for (int i = 0; i < items.length; i++) {
					if (!disabled[i] && down != null && items[i] != null &&
							items[i].checkPos(down.x, down.y)) {
						items[i].setFocused(true);
						break;
					}
				}
			} else if (status == 4 || status == 5 || status == 6) {
				// On a release status the focused item becomes the result; if several were
				// focused, the highest index wins. Focus is then cleared and the key is consumed.
				for (int i = 0; i < items.length; i++) {
					if (!disabled[i] && items[i] != null) {
						if (items[i].getFocused()) {
							ret = i;
						}
						items[i].setFocused(false);
					}
				}
				key.clear();
				key.clearKeyCode();
			} else if (status == 8 || status == 9) {
				// focused only while both the down and the current point lie on the item
				TPoint down = key.getDownPoint();
				TPoint current = key.getCurrentPoint();
				for (int i = 0; i < items.length; i++) {
					if (!disabled[i] && items[i] != null) {
						if (down != null && current != null &&
								items[i].checkPos(down.x, down.y) && items[i].checkPos(current.x, current.y)) {
							items[i].setFocused(true);
						} else {
							items[i].setFocused(false);
						}
					}
				}
			} else if (status == 7) {
				// On status 7, focus is dropped and the key is consumed if the press began on an
				// item.
				TPoint down = key.getDownPoint();
				for (int i = 0; i < items.length; i++) {
					if (!disabled[i] && items[i] != null) {
						if (down != null && items[i].checkPos(down.x, down.y)) {
							key.clear();
							key.clearKeyCode();
						}
						items[i].setFocused(false);
					}
				}
			}
		}
		return ret;
	}

	public void render(Canvas canvas) {
		if (visible) {
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null) {
					items[i].render(canvas);
					// The message of the focused item is drawn at the window set by setWindow,
					// with wc characters per line.
					if (items[i].getFocused() && message[i] != null) {
						((Avg) context).tMessage.meswin.drawChars(canvas, message[i], wx, wy, wc);
					}
				}
			}
		}
	}
}
