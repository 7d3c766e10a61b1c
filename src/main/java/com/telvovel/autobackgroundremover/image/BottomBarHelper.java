/*
 * Adds a full-width thumbnail 80 dp high to the strip for each path at once, then decodes each
 * picture on its own AsyncTask and shows it when ready. A tap reports the path whether or not its
 * picture has loaded.
 */
package com.telvovel.autobackgroundremover.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvovel.autobackgroundremover.listener.ImagePathListener;

import java.util.ArrayList;

/**
 * Fills the paste screen's image strip: one thumbnail per image path, decoded in the background;
 * a tap on a thumbnail hands its path to the listener.
 */
public class BottomBarHelper {

	public static void populateBottomBar(final Activity activity, LinearLayout layout,
			ArrayList paths, final ImagePathListener listener) {
		// 80 dp in pixels; it is also the smallest size the decoder keeps. With density 2 it is
		// 160, and a 1280×960 picture decodes at sample size 4 as 320×240, since halving again
		// would make the height 120.
		final int size = (int) (80 * activity.getResources().getDisplayMetrics().density);
		for (Object object : paths) {
			final String path = (String) object;
			final ImageView thumbnail = new ImageView(activity);
			thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, size));
			thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
			thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageSelected(path);
				}
			});
			layout.addView(thumbnail);

			new AsyncTask<Void, Void, Bitmap>() {
				@Override
				protected Bitmap doInBackground(Void... params) {
					return BitmapUtils.decodeSampledBitmap(activity, size, size, false, null,
							path);
				}

				@Override
				protected void onPostExecute(Bitmap bitmap) {
					// A failed decode gives null, which leaves the thumbnail empty.
					thumbnail.setImageBitmap(bitmap);
				}
			}.execute();
		}
	}
}
