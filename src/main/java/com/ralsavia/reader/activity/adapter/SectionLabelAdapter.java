/*
 * Turns a list of PageRef items into themed text labels sized for a Gallery, reusing views through
 * a holder kept in each view's tag. The constructor keeps the caller's list reference, so count,
 * items and titles are read from that list on each call.
 */
package com.ralsavia.reader.activity.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.PageRef;
import com.ralsavia.reader.util.ThemeColorApplier;
import com.ralsavia.reader.view.PPTextView;

import java.util.List;

public class SectionLabelAdapter extends BaseAdapter {
    
    private final Activity activity;
    private final List<PageRef> items;
    private final ThemeColorApplier styler;

    public SectionLabelAdapter(final List<PageRef> items, final Activity activity, final ThemeColorApplier styler) {
        this.items = items;
        this.activity = activity;
        this.styler = styler;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the item's hashCode, so it follows the PageRef itself rather than its
        // position, and equal items get equal ids.
        return getItem(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PPTextView textView;
        // Only a fresh view is inflated, colored through the styler with the ui-panels-text key
        // and tagged with its holder; a recycled view is assumed to carry that holder already.
        if (convertView == null) {
            SectionLabelHolder holder = new SectionLabelHolder();
            textView = (PPTextView) activity.getLayoutInflater().inflate(R.layout.reader_section_label, parent, false);
            styler.applyTextColor(activity.getResources(), "ui-panels-text", R.color.panels_text, textView);
            textView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.label = textView;
            textView.setTag(holder);
        } else {
            textView = ((SectionLabelHolder) convertView.getTag()).label;
        }
        // The title is set on every call because a recycled label still shows the previous item's
        // text.
        textView.setText(items.get(position).getTitle());
        return textView;
    }
    
}
