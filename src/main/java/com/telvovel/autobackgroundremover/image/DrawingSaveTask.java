package com.telvovel.autobackgroundremover.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.telvovel.autobackgroundremover.customviews.StickerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the sticker view's base picture with its stickers drawn where they stand, as
 * MagicBackgroundEraser/MagicBackgroundImageFinal/yyyyMMddHHmmss.png on external storage (the
 * folder and names Gallery reads), through BitmapSaveTask.
 */
public class DrawingSaveTask extends BitmapSaveTask {

	/** Composes the picture at once, on the main thread, so later touches do not change it. */
	public DrawingSaveTask(Activity activity, StickerView stickerView) {
		super(activity, compose(stickerView), newFile().getPath());
	}

	private static Bitmap compose(StickerView stickerView) {
		Bitmap drawing = stickerView.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		stickerView.drawStickers(new Canvas(drawing));
		return drawing;
	}

	private static File newFile() {
		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/MagicBackgroundEraser/MagicBackgroundImageFinal");
		folder.mkdirs();
		return new File(folder, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png");
	}
}
