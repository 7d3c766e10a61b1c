/*
 * Binds a list of ImageItem entries to grid cells, each showing the item's name and bitmap in a
 * row inflated from the given layout. A newly inflated row keeps a GridHolder in its tag, so
 * recycled rows reuse their looked-up views, and every cell is sized to a third of
 * MainActivity.screenHeight.
 */
package com.telvovel.autobackgroundremover;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

// This is our Grid View Adapter

public class GridAdapter extends ArrayAdapter {

	private Context context;
	private int layoutResId;
	/**
	 * Refers to the list handed to the superclass, so getView reads the same entries the
	 * ArrayAdapter counts; every element must be an ImageItem, as getView casts it.
	 */
	private ArrayList items = new ArrayList();

	public GridAdapter(Context context, int layoutResourceId, ArrayList items) {
		super(context, layoutResourceId, items);
		this.layoutResId = layoutResourceId;
		this.context = context;
		this.items = items;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		GridHolder holder = null;

		if (row == null) {
			// The context must be an Activity, since its inflater is reached through a cast; any
			// other Context throws ClassCastException here.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);
			holder = new GridHolder();
			holder.title = row.findViewById(R.id.text);
			holder.image = row.findViewById(R.id.image);
			// Keeping the holder in the tag lets a recycled row skip findViewById on later calls.
			row.setTag(holder);

		} else {
			holder = (GridHolder) row.getTag();
		}
		ImageItem image_item = (ImageItem) items.get(position);
		holder.title.setText(image_item.getName());
		holder.image.setImageBitmap(image_item.getBitmap());

        // Integer division sets the cell height: with screenHeight 1920 each cell is 640 pixels
        // tall, while the width fills the parent.
        row.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT,
                MainActivity.screenHeight / 3));

		return row;
	}

	static class GridHolder {
		ImageView image;
		TextView title;
	}

}
