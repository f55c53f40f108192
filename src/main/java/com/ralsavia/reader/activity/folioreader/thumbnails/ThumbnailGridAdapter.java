/*
 * Binds one thumbnail per page of the data source into a grid. Each cell is a container whose
 * lower layout holds a single ImageView of fixed dp width. Pages without a thumbnail URI share a
 * single lazily created black placeholder bitmap. Every cell is scrolled so its content sits lower
 * by a third of the scroll height passed to the constructor.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ui.IssueDataSource;

public class ThumbnailGridAdapter extends BaseAdapter {

  private final Activity activity;
  private final IssueDataSource source;
  /**
   * Thumbnail size in dp, converted to pixels by toPixels.
   */
  private final int thumbnailWidth = 190;
  private final int thumbnailHeight = 250;
  private final int scrollHeight;

  /**
   * These three fields are overwritten on every getView call and hold only the most recently bound
   * cell.
   */
  private LinearLayout container;
  private LinearLayout lowerLayout;
  private ThumbnailHolder holder;

  public ThumbnailGridAdapter(Activity activity, IssueDataSource source, int scrollHeight) {
    this.activity = activity;
    this.source = source;
    this.scrollHeight = scrollHeight;
  }

  private int toPixels(int dips) {
    return PPApplication.dpToPx(dips);
  }

  Bitmap placeholder = null;

  /**
   * Creates the bitmap on first use only. After that, every cell without a thumbnail reuses the
   * same instance.
   */
  private void ensurePlaceholder() {
    if (placeholder == null) {
      placeholder = Bitmap.createBitmap(toPixels(thumbnailWidth), toPixels(thumbnailHeight), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(placeholder);
      int black = Color.BLACK;
      canvas.drawColor(black);
    }
  }

  @Override
  public int getCount() {
    return source.getPageCount();
  }

  @Override
  public Object getItem(int position) {
    return source.getPageData(position);
  }

  @Override
  public long getItemId(int position) {
    return source.getPageData(position).hashCode();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      holder = new ThumbnailHolder();
      container = (LinearLayout) activity.getLayoutInflater()
          .inflate(R.layout.reader_thumbnail_container, parent, false);
      container.setPadding(0, 0, 0, 0);
      lowerLayout = (LinearLayout) container.findViewById(R.id.reader_thumbnail_lower_layout);
      int thumbWidth = toPixels(thumbnailWidth);
      // Makes the lower layout 20 px wider than the thumbnail, leaving room for the gravity below
      // to push the image to one side.
      LinearLayout.LayoutParams llplb = new LinearLayout.LayoutParams(thumbWidth + 20, LinearLayout.LayoutParams.MATCH_PARENT);
      lowerLayout.setLayoutParams(llplb);
      lowerLayout.setBackgroundColor(Color.TRANSPARENT);
      ImageView thumb = new ImageView(activity);
      LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(thumbWidth, LinearLayout.LayoutParams.MATCH_PARENT);
      thumb.setLayoutParams(llp);
      thumb.setScaleType(ImageView.ScaleType.FIT_START);
      lowerLayout.addView(thumb);
      convertView = container;
      holder.container = container;
      holder.lowerLayout = lowerLayout;
      convertView.setTag(holder);
    } else {
      holder = (ThumbnailHolder) convertView.getTag();
    }

    ImageView thumb = (ImageView) holder.lowerLayout.getChildAt(0);
    // Even positions are aligned left and odd positions right.
    boolean rightSide = (position % 2 == 0);
    if (rightSide) {
      holder.lowerLayout.setGravity(Gravity.LEFT);
    } else {
      holder.lowerLayout.setGravity(Gravity.RIGHT);
    }

    Uri previewUri = source.getThumbnailUri(position);
    if (previewUri != null) {
      thumb.setImageURI(previewUri);
    } else {
      ensurePlaceholder();
      thumb.setImageBitmap(placeholder);
    }

    // A negative y scroll moves the content down. For example, a scrollHeight of 900 gives
    // scrollTo(0, -300), which shifts the thumbnail 300 px lower.
    int scroll = -(scrollHeight / 3);
    holder.container.scrollTo(0, scroll);

    return holder.container;
  }
}
