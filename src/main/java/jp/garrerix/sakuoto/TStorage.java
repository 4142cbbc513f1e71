/*
 * Loads a bitmap from the app's assets by name plus ".png"; a missing asset gives null, which the
 * canvas draws as nothing.
 */
package jp.garrerix.sakuoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import java.io.IOException;
import java.io.InputStream;

public class TStorage {
	private final Context context;

	public TStorage(Context context) {
		this.context = context;
	}

	public Bitmap loadImage(String name) {
		try (InputStream in = context.getAssets().open(name + ".png")) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
