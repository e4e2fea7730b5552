/*
 * Grid adapter that decodes, on each getView call, the asset at "folder/name" for that position
 * into a fixed-size ImageView cell. Recycled cells are reused, and a failed load blanks the cell.
 */
package com.evverex.lovely.flower.photo.frames.framescatory;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One width x height cell for each file name, showing that file of the asset folder. Positions
 * index the names list.
 */
public class FrameAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> names;
	private String folderName;
	private int width;
	private int height;

	public FrameAdapter(Context context, ArrayList<String> names, String folderName, int width, int height) {
		this.mContext = context;
		this.names = names;
		this.folderName = folderName;
		this.width = width;
		this.height = height;
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view keeps the layout parameters it was given when created, so only new cells
		// get them.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new GridView.LayoutParams(width, height));
		}
		try {
			// The asset is decoded at full size every time a cell is shown. Nothing is cached
			// between calls.
			InputStream stream = mContext.getAssets().open(folderName + "/" + names.get(position));
			imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
			stream.close();
		} catch (IOException e) {
			// Clearing the image stops a recycled cell from still showing the previous position's
			// frame.
			imageView.setImageBitmap(null);
		}
		return imageView;
	}
}
