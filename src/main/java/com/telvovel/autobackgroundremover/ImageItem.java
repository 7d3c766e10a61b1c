/*
 * Immutable value pairing a bitmap with its display name and file path, read by the list and grid
 * adapters.
 */
package com.telvovel.autobackgroundremover;

import android.graphics.Bitmap;

// My Image entity 

public class ImageItem {

	private String name;
	private String path;
	private Bitmap bitmap;

	public ImageItem(Bitmap bmp, String name, String path) {
		super();
		this.bitmap = bmp;
		this.name = name;
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

}
