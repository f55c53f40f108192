/*
 * Binds page thumbnails, sized to a quarter of the screen's smaller side, into a grid or gallery.
 * Adapter position 0 is an extra leading item, and position n shows page n-1 of the data source.
 * Each thumbnail is loaded by a UriBitmapLoadTask stored in the image view's tag, which calls back
 * into setThumbnail when it finishes.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ui.IssueDataSource;
import com.ralsavia.reader.view.FolioHost;

public class CachedThumbnailAdapter extends BaseAdapter {

    final Activity activity;
    private final IssueDataSource source;
    private final int itemWidth;
    private final int gap;

    private final int padding = 72;
    private final int thumbHeight = 96;
    /**
     * Must be assigned an LruCache keyed by file path; BitmapFileLoadTask writes decoded bitmaps
     * into it.
     */
    final LruCache<String, Bitmap> bitmapCache = new FolioHost(1024 * 20);

    public CachedThumbnailAdapter(Activity activity, IssueDataSource source) {
        this.activity = activity;


        this.source = source;
        int width = ((PPApplication)this.activity.getApplication()).getMinDimension();
        // For a smaller side of 720 px: gap = 16 and itemWidth = 180 - 16 = 164. Each container is
        // itemWidth + gap = 180 px wide, so four items span the width.
        this.gap = (int) (width / 45f);
        this.itemWidth = width / 4 - gap;
    }

    final void setThumbnail(ImageView view, Bitmap bitmapThumb) {
        // Keeps the bitmap's aspect ratio at the fixed item width, for example 600x800 at width
        // 164 gives a height of 218. Called from UriBitmapLoadTask on the UI thread.
        int height = (int) (((float)bitmapThumb.getHeight() / (float)bitmapThumb.getWidth()) * (float)itemWidth);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(itemWidth, height);
        view.setLayoutParams(llp);
        view.setImageBitmap(bitmapThumb);
    }

    @Override
    public int getCount() {
        // One more than the page count, for the leading item.
        return source.getPageCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        Object item = position == 0? new Object() : source.getPageData(position - 1);
        return item;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout container;
        ImageView view;
        // Builds a container holding a single ImageView, which is child 0 and is read back below
        // for both new and recycled rows.
        if (convertView == null) {
            GalleryItemHolder holder = new GalleryItemHolder();
            container = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.reader_thumbnail_container, parent, false);
            // the adapter serves the thumbnail grid and the galleries (scrubber, tablet thumbnails)
            ViewGroup.LayoutParams llp = parent instanceof Gallery
                    ? new Gallery.LayoutParams(itemWidth + gap, Gallery.LayoutParams.WRAP_CONTENT)
                    : new AbsListView.LayoutParams(itemWidth + gap, AbsListView.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(llp);
            holder.layout = container;
            view = new ImageView(activity);
            LinearLayout.LayoutParams imgLlp = new LinearLayout.LayoutParams(itemWidth, PPApplication.dpToPx(thumbHeight));
            view.setLayoutParams(imgLlp);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(view);
            container.setTag(holder);
        } else {
            container = ((GalleryItemHolder) convertView.getTag()).layout;
        }
        view = (ImageView) container.getChildAt(0);
        // A recycled view still shows its previous page until the new load completes.
        view.setImageBitmap(null);

        // Even positions hug the right edge of their cell and odd positions hug the left, so
        // neighbouring items sit against each other.
        boolean rightAlign = position % 2 == 0;
        if (rightAlign) {
            container.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            container.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        // position 0 is an empty leading item without a thumbnail
        Uri tu = null;
        if (position != 0) {
            tu = source.getThumbnailUri(position - 1);
        }
        if (tu != null) {
            Bitmap bitmapThumb = null;
            if (bitmapThumb != null) {
                setThumbnail(view, bitmapThumb);
            } else {
                // A recycled view may still carry an unfinished load for an earlier position.
                // Cancelling it makes that task skip its result in onPostExecute, so the old image
                // is not drawn over this one.
                UriBitmapLoadTask _urltask = (UriBitmapLoadTask) view.getTag();
                if (_urltask != null && AsyncTask.Status.FINISHED != _urltask.getStatus()) {
                    _urltask.cancel(true);
                }
                _urltask = new UriBitmapLoadTask(this, tu, view);
                view.setTag(_urltask);
                _urltask.execute();
            }
        } else {
            // Reached for position 0 and for pages without a thumbnail URI.
            view.setImageDrawable(null);
        }
        return container;
    }

}
