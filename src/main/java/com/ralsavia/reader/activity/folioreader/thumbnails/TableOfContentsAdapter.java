/*
 * Fills a list with one row per thumbnail entry of the data source: a preview image, an optional
 * kicker label and a title. Rows are recycled through a TocItemHolder kept in the view's tag.
 * Theme text colours are applied again on every bind.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.util.ThemeColorApplier;
import com.ralsavia.reader.view.PPTextView;

/**
 * Shows the table of contents of the reader: a preview image, a kicker and a title per entry.
 */
public class TableOfContentsAdapter extends BaseAdapter {

  private final IssueDataSource source;
  private final ThemeColorApplier styler = new ThemeColorApplier();

  private final FragmentActivity activity;
  /**
   * Holds the holder of the most recent getView call. Each call overwrites it, so it is valid only
   * during that call.
   */
  private TocItemHolder holder;

  public TableOfContentsAdapter(FragmentActivity activity, IssueDataSource source) {
    this.activity = activity;
    this.source = source;
  }

  @Override
  public int getCount() {
    return source.getThumbnailCount();
  }

  @Override
  public Object getItem(int position) {
    return source.getThumbnailData(position);
  }

  @Override
  public long getItemId(int position) {
    // Every row gets the same id, 0.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      holder = new TocItemHolder();
      LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = vi.inflate(R.layout.folio_list_element, parent, false);
      holder.view = convertView;
      convertView.setTag(holder);
    } else {
      holder = (TocItemHolder) convertView.getTag();
    }
    final ImageView imgView = (ImageView) holder.view.findViewById(R.id.toc_image);
    PPTextView kickerText = (PPTextView) holder.view.findViewById(R.id.toc_kicker_name);
    // The theme key and the colour resource are passed together to ThemeColorApplier for each
    // bind.
    styler.applyTextColor(activity.getResources(), "ui-panels-secondary-text", R.color.panels_secondary_text, kickerText);
    PPTextView titleText = (PPTextView) holder.view.findViewById(R.id.toc_title_name);
    styler.applyTextColor(activity.getResources(), "ui-panels-text", R.color.panels_text, titleText);

    // If decoding the preview runs out of memory, the warning is logged and a collection is
    // requested. The row is still returned with its text set, and the image view keeps whatever it
    // showed before.
    try {
      imgView.setImageURI(source.getPreviewUri(position));
    } catch (OutOfMemoryError e) {
      Log.w("MagReader", "PPTableOfContentsAdapter.getView - memory warning");
      System.gc();
    }

    String label = source.getPageLabel(position);
    // A row with no label has its kicker set to GONE, so it takes no space.
    if (label != null) {
      kickerText.setVisibility(View.VISIBLE);
      kickerText.setText(label);
    } else {
      kickerText.setVisibility(View.GONE);
    }
    titleText.setText(source.getPageUrl(position));

    return holder.view;
  }
}
