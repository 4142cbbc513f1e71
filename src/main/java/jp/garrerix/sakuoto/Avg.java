/*
 * Builds the storage, message, local data, key, map and canvas objects, shows the canvas with the
 * key as its touch listener, and runs a tick loop on the main thread. At phase 33 each tick hands
 * the key to the map; at 34 it waits for the canvas fade's end time before calling the map's end.
 */
package jp.garrerix.sakuoto;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;

/** Makes the parts, joins them and runs the tick loop. */
public class Avg extends Activity {
	private static final int TICK = 16; // ms
	public TStorage tstorage;
	public TMessage tMessage;
	public TLocalData localdata;
	public TCanvasDelta tCanvasDelta;
	public TKey key;
	public TGeneralMap tGeneralMap;
	int phase; // 0: the script (not in this project), 33: map open, 34: chosen
	boolean skipFlag, autoFlag;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Each run ticks, then reposts itself 16 ms later, so the loop lasts until onDestroy removes
	 * the pending post.
	 */
	private final Runnable loop = () -> { tick(); handler.postDelayed(this.loop, TICK); };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tstorage = new TStorage(this);
		tMessage = new TMessage();
		localdata = new TLocalData();
		key = new TKey();
		tGeneralMap = new TGeneralMap(this);
		tGeneralMap.initialize();
		tCanvasDelta = new TCanvasDelta(this);
		tCanvasDelta.setOnTouchListener(key);
		setContentView(tCanvasDelta);
		handler.post(loop);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(loop);
		super.onDestroy();
	}

	private void tick() {
		if (phase == 33) {
			tGeneralMap.tick(key);
		} else if (phase == 34 && SystemClock.uptimeMillis() >= tCanvasDelta.wipeEnd) {
			tGeneralMap.end();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		key.keyCode = keyCode;
		// Back is consumed only when the map's setBackKey returns true; otherwise the default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && tGeneralMap.setBackKey()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setPhase(int phase)			{ this.phase = phase; }
	public void setSkipFlag(boolean b)		{ skipFlag = b; }
	public void setAutoFlag(boolean b)		{ autoFlag = b; }
	public void setInitScriptTick()			{ phase = 0; }
}
