/*
 * Shows the title and description of the selected gallery item and records its position in the
 * activity; clearing the selection blanks both texts.
 */
package com.ralsavia.reader.activity;

import android.view.View;
import android.widget.AdapterView;

class GallerySelectionListener implements AdapterView.OnItemSelectedListener {

    final PPGalleryActivity activity;

    GallerySelectionListener(PPGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Titles and descriptions may be shorter than the item list: with three titles, selecting
        // position 5 leaves the texts as they were but still sets index to 5.
        if (position < activity.titles.size() && position < activity.descriptions.size()) {
            activity.titleView.setText(activity.titles.get(position));
            activity.descriptionView.setText(activity.descriptions.get(position));
        }
        activity.index = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        activity.titleView.setText("");
        activity.descriptionView.setText("");
    }
}
