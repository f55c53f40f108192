/*
 * Feeds a ViewPager with one ContentStackView per content stack of a folio, all sharing one bitmap
 * cache and the pager. The adapter tracks each live view, so a new touch listener or a refresh
 * reaches them all. Only the primary page the pager reports is kept active. Changing orientation
 * clears the cache, and since every item answers POSITION_NONE, the pager rebuilds each page with
 * the new layout. Jumps and scrolls go to the view of the pager's current item.
 */
package com.ralsavia.reader.activity.folioreader.thumbnails;

import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.reader.model.folio.Folio;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.ContentStackView;
import com.ralsavia.reader.view.folio.PPFolioViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter with one ContentStackView per content stack of the folio.
 */
public class FolioPagerAdapter extends PagerAdapter {

    private final Folio folio;
    /**
     * Not final, since setOrientation replaces it; only views built after that see the new value.
     */
    private int orientation;
    private final PPFolioViewPager pager;
    /**
     * Bitmap cache of the folio's images, 20 MB (sized in KB).
     */
    private final FolioHost host = new FolioHost(1024 * 20);
    /**
     * Views the pager has instantiated and not yet destroyed: instantiateItem adds them and
     * destroyItem removes them.
     */
    private final List<ContentStackView> views = new ArrayList<>();
    /**
     * The view last made active by setPrimaryItem; it is cleared when that view is destroyed.
     */
    private ContentStackView current;
    /**
     * Kept so that views created later also get the listener.
     */
    private View.OnTouchListener touchListener;

    public FolioPagerAdapter(Folio folio, int orientation, PPFolioViewPager pager) {
        this.folio = folio;
        this.orientation = orientation;
        this.pager = pager;
    }

    @Override
    public int getCount() {
        return folio.getContentStacks().size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ContentStackView view = new ContentStackView(container.getContext(), folio.getContentStacks().get(position),
                orientation == Configuration.ORIENTATION_LANDSCAPE, host, pager);
        view.setTouchListener(touchListener);
        container.addView(view);
        views.add(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ContentStackView view = (ContentStackView) object;
        // Deactivated before removal, so a page scrolled away does not stay active.
        view.setActive(false);
        container.removeView(view);
        views.remove(view);
        // Clearing it means the fallback in findCurrent never returns a detached view.
        if (current == view) {
            current = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // rebuilt on every change, e.g. a new orientation
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager calls this repeatedly for the same page, and this check limits setActive to
        // one call per change.
        if (current != object) {
            if (current != null) {
                current.setActive(false);
            }
            current = (ContentStackView) object;
            current.setActive(true);
        }
    }

    public void setTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        for (ContentStackView view : views) {
            view.setTouchListener(listener);
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        // Emptied before notifyDataSetChanged, whose POSITION_NONE answers make the pager destroy
        // and rebuild every page.
        host.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds the stacks that have downloaded since they were shown.
     */
    public void refresh() {
        for (ContentStackView view : views) {
            view.refresh();
        }
    }

    /**
     * Moves the current stack to the page at once.
     */
    public void jumpToPage(int page) {
        ContentStackView view = findCurrent();
        if (view != null) {
            view.jumpToPage(page);
        }
    }

    public void scrollToPage(int page) {
        ContentStackView view = findCurrent();
        if (view != null) {
            view.scrollToPage(page);
        }
    }

    private ContentStackView findCurrent() {
        // Views are matched by the identity of the stack at the pager's index. For example,
        // current item 2 finds the view built from getContentStacks().get(2). If that page is not
        // instantiated, the primary view is returned, which may be null.
        int index = pager.getCurrentItem();
        for (ContentStackView view : views) {
            if (view.getContentStack() == folio.getContentStacks().get(index)) {
                return view;
            }
        }
        return current;
    }
}
