/*
 * Opens the URL of the clicked bookmark through PPApplication.openUrl, with the hosting activity
 * as context.
 */
package com.ralsavia.reader.activity.folioreader.listeners;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.favorite.Favorite;

/**
 * Opens the page of the bookmark clicked, through its read URL.
 */
public class BookmarkItemClickListener implements AdapterView.OnItemClickListener {

    private final Activity activity;
    private final PPApplication application;

    public BookmarkItemClickListener(final Activity activity, final PPApplication application) {
        this.activity = activity;
        this.application = application;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // The adapter must return Favorite items for this cast to succeed; the bookmark's URL is
        // handed on as it is.
        Favorite favorite = (Favorite) parent.getItemAtPosition(position);
        PPApplication.openUrl(activity, favorite.getUrl());
    }
}
