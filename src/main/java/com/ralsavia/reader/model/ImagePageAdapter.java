/*
 * Shows image files from a list as full-size gallery pages, decoding each file's bitmap
 * synchronously whenever its page is drawn.
 */
package com.ralsavia.reader.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

public class ImagePageAdapter extends BaseAdapter {

	private final Context context;
	/**
	 * The view and holder last built or reused are kept in these fields between calls; each
	 * getView call overwrites them.
	 */
	private ImageView imageView;
	private ImageHolder holder;
	private final List<File> files;

	public ImagePageAdapter(Context context, List<File> files) {
		this.files = files;
		this.context = context;
	}
	
	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is tagged with a new holder, so that a recycled view can be recognised and
		// reused in the else branch.
		if(convertView == null) {
			holder = new ImageHolder(this);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new Gallery.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setBackgroundColor(Color.TRANSPARENT);
			imageView.setTag(holder);
			
			holder.image = imageView;
		} else {
			holder = (ImageHolder)convertView.getTag();
			imageView = (ImageView)convertView;
		}
		// The file is decoded at full size on every call, so bitmaps are not kept between pages.
		Bitmap myBitmap = BitmapFactory.decodeFile(files.get(position).getAbsolutePath()); 
		imageView.setImageBitmap(myBitmap);
		
		return imageView;
	}
}
