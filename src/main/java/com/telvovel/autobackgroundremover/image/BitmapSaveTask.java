/*
 * Saves a bitmap to path as PNG on a background thread, then shows a toast on the main thread
 * saying whether it worked. The activity is kept only for that toast.
 */
package com.telvovel.autobackgroundremover.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a bitmap as PNG in the background (its folder must exist), then tells the user.
 */
public class BitmapSaveTask extends AsyncTask<Void, Void, Boolean> {

	private final Activity activity;
	private final Bitmap bitmap;
	private final String path;

	public BitmapSaveTask(Activity activity, Bitmap bitmap, String path) {
		this.activity = activity;
		this.bitmap = bitmap;
		this.path = path;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			// PNG is lossless, so the quality 100 does not matter; the result of compress is the
			// outcome.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A missing folder or unwritable path ends here and reports failure.
			return false;
		} finally {
			if (out != null) {
				try {
					// A failed close is ignored, so the result already returned stands.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		Toast.makeText(activity, saved ? "Image saved" : "Could not save the image",
				Toast.LENGTH_SHORT).show();
	}
}
