/*
 * Supplies a gallery widget with one ImageView per item. An ImageLoader fills each view and shares
 * the given progress bar. Views are recycled through a ViewHolder stored as the view's tag. Each
 * call reapplies full-size layout, centred scaling and a transparent background, so recycled views
 * never keep stale settings.
 */
package com.ralsavia.reader.model;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.reader.util.ImageLoader;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter {
    private final Context context;
    final ProgressBar progressBar;
    final ArrayList<Item> items;
    final ImageLoader imageLoader;

    /**
     * Reassigned on every getView call and used only within that call.
     */
    private ViewHolder holder;

    public ThumbnailAdapter(Context context, ProgressBar progressBar, ArrayList<Item> items) {
        this.context = context;
        this.progressBar = progressBar;
        this.items = items;
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the item at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;

        if (convertView == null) {
            holder = new ViewHolder();
            imageView = new ImageView(context);

            holder.image = imageView;
            imageView.setTag(holder);
        } else {
            // A recycled view carries the holder that was set when it was created, so its
            // ImageView is reused.
            holder = (ViewHolder)convertView.getTag();
            imageView = holder.image;
        }

        imageLoader.display(items.get(position), imageView, progressBar);
        imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        return imageView;
    }

}
