package com.telvovel.autobackgroundremover.image;

import android.app.Activity;

import com.telvovel.autobackgroundremover.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Small helpers shared by the activities: screen transitions and the list of saved images.
 */
public class AppUtils {

	/** The new screen slides down from the top while the old one leaves upwards. */
	public static void applyTranslateTransition(Activity activity) {
		activity.overridePendingTransition(R.anim.top_to_bottom_anim,
				R.anim.bottom_to_up_anim);
	}

	public static void applyScaleTransition(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Returns the absolute paths of the .png files in dir; empty when there are none or the
	 * folder is missing.
	 */
	public static ArrayList listImageFiles(File dir) {
		ArrayList paths = new ArrayList();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().toLowerCase().endsWith(".png")) {
					paths.add(file.getAbsolutePath());
				}
			}
		}
		return paths;
	}
}
