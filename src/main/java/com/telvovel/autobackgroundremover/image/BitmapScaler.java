package com.telvovel.autobackgroundremover.image;

import android.graphics.Bitmap;

/**
 * Brings a bitmap to the size it is shown at.
 */
public class BitmapScaler {

	public enum ScaleMode {
		/** Keeps the aspect ratio: the largest size that fits inside the target. */
		FIT
	}

	/**
	 * Returns the bitmap scaled (up or down) as mode says, for example 400×300 fitted into
	 * 320×480 gives 320×240.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode mode) {
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
