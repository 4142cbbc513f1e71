/*
 * Records the latest touch for polling: down sets status 1 and the down point, move 8, up 4,
 * cancel 7, and other actions keep the last status.
 */
package jp.garrerix.sakuoto;

import android.view.MotionEvent;
import android.view.View;

public class TKey implements View.OnTouchListener {
	private int status;
	private TPoint down, current;
	int keyCode; // 最後のハードウェアキー

	@Override
	public boolean onTouch(View view, MotionEvent e) {
		current = new TPoint((int) e.getX(), (int) e.getY());
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:	status = 1; down = current; break;
		case MotionEvent.ACTION_MOVE:	status = 8; break;
		case MotionEvent.ACTION_UP:		status = 4; break;
		case MotionEvent.ACTION_CANCEL:	status = 7; break;
		}
		// Returning true keeps the gesture's later events coming.
		return true;
	}

	public int getStatus()				{ return status; }
	public TPoint getDownPoint()		{ return down; }
	public TPoint getCurrentPoint()		{ return current; }
	public void clear()					{ status = 0; down = current = null; }
	public void clearKeyCode()			{ keyCode = 0; }
}
