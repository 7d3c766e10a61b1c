/*
 * Binds ImageItem entries to list rows the same way GridAdapter does. A row is inflated once, its
 * views cached in an ImageListHolder stored as the tag, then filled with the item's name and
 * bitmap. It also logs each bitmap's size and makes every row a quarter of
 * MainActivity.screenHeight tall.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// This is our Image List Adapter

public class ImageListAdapter extends ArrayAdapter {
	private static final String TAG = "MBE";
	private Context context;
	private int layoutResId;
	private ArrayList items = new ArrayList();

	public ImageListAdapter(Context context, int layoutResourceId,
			ArrayList items) {
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.items = items;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ImageListHolder holder = null;

		if (row == null) {
			// The context must be an Activity, since its inflater is reached through a cast; any
			// other Context throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new ImageListHolder();
			holder.title = row.findViewById(R.id.text);
			holder.image = row.findViewById(R.id.image);
			row.setTag(holder);
		} else {
			holder = (ImageListHolder) row.getTag();
		}

		ImageItem image_item = (ImageItem) items.get(position);
		holder.title.setText(image_item.getName());

		Bitmap bmp = image_item.getBitmap();
		// The bitmap is dereferenced for this log, so every item's bitmap must be non-null or
		// getView throws.
		Log.v(TAG, "bmp Width = " + bmp.getWidth() + ", Height=" + +bmp.getHeight());
		holder.image.setImageBitmap(bmp);

        // With screenHeight 1920 each row is 1920 / 4 = 480 pixels tall, shorter than a grid
        // cell's third.
        row.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                MainActivity.screenHeight / 4));

		return row;
	}

	static class ImageListHolder {
		ImageView image;
		TextView title;
	}
}
