/*
 * Keeps the bookmarks loaded from FavoriteStorage in an in-memory list and builds one row per
 * entry from it. Adding copies a local page image that still exists through the storage, then
 * writes the whole list back. Removing deletes the image file of each stored entry with the same
 * url, drops the entry and writes the list again. Each row shows the publication id and subtitle
 * in the panel theme colors.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.favorite.storage.FavoriteStorage;
import com.ralsavia.reader.util.ThemeColorApplier;
import com.ralsavia.reader.view.PPTextView;

import java.io.File;

/**
 * The stored bookmarks, one row each (image, title and subtitle); adding or removing one saves
 * the list and its image.
 */
public class BookmarksAdapter extends BaseAdapter {

  private final Activity activity;
  private final FavoriteStorage storage = new FavoriteStorage();
  private final FavoriteList bookmarks;
  private final ThemeColorApplier styler = new ThemeColorApplier();

  public BookmarksAdapter(Activity activity) {
    this.activity = activity;
    // The list is read only here, in the constructor; nothing in this adapter loads it again.
    this.bookmarks = storage.load();
  }

  public boolean containsBookmark(Favorite bookmark) {
    return bookmarks.contains(bookmark);
  }

  public void addBookmark(Favorite bookmark) {
    // the page image is kept with the bookmarks, as it may go with the issue
    if (!TextUtils.isEmpty(bookmark.getImageUrl()) && new File(bookmark.getImageUrl()).exists()) {
      bookmark.setImageUrl(storage.cacheImage(bookmark));
    }
    // Each add writes the whole list back to storage.
    bookmarks.add(bookmark);
    storage.save(bookmarks);
  }

  public void removeBookmark(Favorite bookmark) {
    // the stored entry holds the path of the image copy
    for (Favorite stored : bookmarks) {
      // Entries are matched by url, so every stored entry with that url loses its image file.
      if (stored.getUrl().equals(bookmark.getUrl()) && !TextUtils.isEmpty(stored.getImageUrl())) {
        new File(stored.getImageUrl()).delete();
      }
    }
    bookmarks.remove(bookmark);
    storage.save(bookmarks);
  }

  @Override
  public int getCount() {
    return bookmarks.size();
  }

  @Override
  public Object getItem(int position) {
    return bookmarks.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so ids shift as entries are removed.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // A recycled row is reused; only a null convertView inflates a new folio_list_element row.
    if (convertView == null) {
      convertView = activity.getLayoutInflater().inflate(R.layout.folio_list_element, parent, false);
    }
    Favorite bookmark = bookmarks.get(position);
    ImageView imgView = (ImageView) convertView.findViewById(R.id.toc_image);
    PPTextView kickerText = (PPTextView) convertView.findViewById(R.id.toc_kicker_name);
    // The colors are applied on every bind, so recycled rows are styled again too.
    styler.applyTextColor(activity.getResources(), "ui-panels-secondary-text", R.color.panels_secondary_text, kickerText);
    PPTextView titleText = (PPTextView) convertView.findViewById(R.id.toc_title_name);
    styler.applyTextColor(activity.getResources(), "ui-panels-text", R.color.panels_text, titleText);

    // An empty image url passes null and clears the image, so a recycled row does not keep the
    // previous bookmark's picture.
    imgView.setImageURI(TextUtils.isEmpty(bookmark.getImageUrl()) ? null : Uri.fromFile(new File(bookmark.getImageUrl())));
    kickerText.setText(bookmark.getPublicationId());
    titleText.setText(bookmark.getSubtitle());
    return convertView;
  }
}
