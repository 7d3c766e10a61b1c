package com.telvovel.autobackgroundremover.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes pictures shrunk to about the size they are shown at.
 */
public class BitmapUtils {

	/**
	 * Decodes the uri (through the ContentResolver) or, when uri is null, the file at path. The
	 * picture is shrunk by the largest power of two that keeps it at least reqWidth × reqHeight.
	 * Returns null when it cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmap(Context context, int reqWidth,
			int reqHeight, boolean mutable, Uri uri, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(context, uri, path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= reqWidth
				&& options.outHeight / (sampleSize * 2) >= reqHeight) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inMutable = mutable;
		return decode(context, uri, path, options);
	}

	private static Bitmap decode(Context context, Uri uri, String path,
			BitmapFactory.Options options) {
		if (uri == null) {
			return BitmapFactory.decodeFile(path, options);
		}
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
