/*
 * Hosts one page of a multipage panel and adds its content boxes as child fragments, each tagged
 * with its container id. On resume it inflates the page layout and builds a ContentBoxLoader with
 * this fragment as host, and sets ready. Boxes handed to showFragment are buffered in
 * contentFragments and committed only while visible, which the panel toggles through pauseContent
 * and resumeContent. When onAllLoaded fires, it requests a banner, and setAdListener puts that
 * banner in the container chosen by the factory's split. A configuration change re-inflates the
 * layout and re-adds the tagged children.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.caching.AdCallback;
import com.ralsavia.reader.fragment.contentbox.BannerFragment;
import com.ralsavia.reader.fragment.contentbox.ContentBoxFactory;
import com.ralsavia.reader.fragment.contentbox.ContentBoxFragment;
import com.ralsavia.reader.fragment.contentbox.ContentBoxHost;
import com.ralsavia.reader.fragment.contentbox.ContentBoxLoader;
import com.ralsavia.reader.fragment.contentbox.PlaceholderContentFactory;
import com.ralsavia.reader.fragment.contentbox.PrefetchTarget;
import com.ralsavia.reader.model.feed.ItemList;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.model.type.ItemType;
import com.ralsavia.reader.util.DownloadQueue;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>A fragment that acts as a page in a fragment viewpager (or similar),
 * and holds the content boxes of a panel page</p>
 *
 */
public class InternalPageFragment
    extends Fragment
    implements AdCallback, ContentBoxHost, PrefetchTarget {

    /**
     * These are the argument keys. Only the layout and container ids travel in the Bundle; every
     * other setting is set on the instance by configure.
     */
    private static final String BOX_CONTAINER_IDS = "PPInternalPageFragment.boxContainerIds";
    private static final String PAGE_LAYOUT_RESID = "PPInternalPageFragment.pageLayoutResourceId";

    /**
     * Starts as an empty list so a page built without configure still has items to iterate.
     */
    private ItemList pageItems = new ItemList();
    private int pageLayoutId;
    private int[] containerIds;
    /**
     * Set only in onResume after pageLoader exists; until then postPageLoad does nothing.
     */
    private boolean ready = false;
    private boolean visible = true;
    private int[] contentLayoutIds;
    private String pageKey;
    private String bannerPlacement;
    /**
     * Boxes given to showFragment but not yet committed, keyed by container id. A later box for
     * the same container overwrites the earlier one.
     */
    private final SparseArray<ContentBoxFragment> contentFragments
        = new SparseArray<ContentBoxFragment>();
    /**
     * Holds the prefetch URLs queued by onPrefetchUrl; onDestroyView empties it.
     */
    private final DownloadQueue logBuffer = new DownloadQueue();
    private ContentBoxLoader pageLoader;
    private View rootView;
    private PlaceholderContentFactory contentRotator;
    private boolean bannerEnabled;
    /**
     * Position in containerIds of the container the banner replaces, taken from the factory's
     * split offset; it is -1 when the factory found no split.
     */
    private int activeContainerIndex;
    /**
     * Next container position for postPageLoad, which wraps it back to 0.
     */
    private int currentContainer;
    private boolean adsEnabled;

    /**
     * Instancia una pagina usando parametros provenienti
     * da un {@link PageFragmentFactory factory}
     *
     */
    public static InternalPageFragment newInstance(
            int pageResId,
            int[] boxResIds,
            int[] contentLayoutIds,
            ItemList pageItems,
            String pageKey,
            String bannerPlacement,
            PlaceholderContentFactory contentRotator,
            boolean hasBanner,
            int bannerIndex,
            boolean adsEnabled) {

        // The framework keeps the arguments Bundle when it recreates a fragment, so onCreateView
        // can restore the layout and container ids from it.
        InternalPageFragment f = new InternalPageFragment();
        // Supply container ids and page layout as arguments.
        Bundle args = new Bundle();
        args.putIntArray(BOX_CONTAINER_IDS, boxResIds);
        args.putInt(PAGE_LAYOUT_RESID, pageResId);
        f.setArguments(args);

        // configure fills in the settings the Bundle does not carry.
        f.configure(pageResId, boxResIds, contentLayoutIds,
                pageItems, pageKey,
                bannerPlacement, contentRotator,
                hasBanner, bannerIndex, adsEnabled);
        return f;
    }

    /**
     * While visible, posts pageLoader to the view's message queue once for each container from
     * currentContainer onward. Example with four containers and currentContainer 0: the counter
     * goes 1, 2, then 3, wraps to 0 at the last index, then goes to 1, and the loader is posted
     * four times.
     */
    private void postPageLoad(ViewGroup rootView) {
        // the method assumes view setup to be made
        if (ready) {
            for (int i = currentContainer; i < containerIds.length; i++) {
                if (this.visible) {
                    currentContainer++;
                    rootView.post(pageLoader);
                }
                // reset the counter if it reaches the last container idx
                if (currentContainer == containerIds.length - 1) {
                    currentContainer = 0;
                }
            }
        }
    }

    /**
     * Only assigns fields and does no view or fragment-manager work, so it can run before the
     * fragment is attached.
     */
    private void configure(int pageResId,
            int[] boxResIds,
            int[] contentLayoutId,
            ItemList pageItems,
            String pageKey,
            String bannerPlacement,
            PlaceholderContentFactory contentRotator,
            boolean hasBanner,
            int bannerIndex,
            boolean adsEnabled) {

        this.pageLayoutId = pageResId;
        this.containerIds = boxResIds;
        this.pageItems = pageItems;
        this.contentLayoutIds = contentLayoutId;
        this.pageKey = pageKey;
        this.bannerPlacement = bannerPlacement;
        this.contentRotator = contentRotator;
        this.bannerEnabled = hasBanner;
        this.activeContainerIndex = bannerIndex;
        this.adsEnabled = adsEnabled;
    }

    /**
     * Re-add fragments to the view when it's been rebuilt, informing them
     * that the underlying view hierarchy is new
     */
    private void reattachChildFragments() {
        // Each child is found by its container-id tag and removed. The removal is executed at once
        // so the same fragment can be added again into the new container view. The queued add is
        // committed together with the next removal, or by the final commit.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int view : containerIds) {
            String tag = String.valueOf(view);
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
                manager.executePendingTransactions();
                transaction = manager.beginTransaction();
                transaction.add(view, fragment, tag);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void commitPendingFragments() {
        // The loop stops as soon as the page is not visible; any box not committed stays buffered
        // for the next call.
        List<Integer> committed = new ArrayList<Integer>();
        FragmentTransaction transaction
            = getChildFragmentManager().beginTransaction();
        int committedCount = 0;
        while (committedCount < contentFragments.size() && this.visible) {
            Integer view = contentFragments.keyAt(committedCount);
            ContentBoxFragment contentFragment = contentFragments.get(view);
            // The tag is the container id, matching the tag used by reattachChildFragments and
            // setAdListener.
            transaction.replace(view,
                    contentFragment,
                    String.valueOf(view));
            committed.add(view);
            committedCount++;
        }
        // commitAllowingStateLoss lets this run after the host has saved its state, though the
        // commit is not kept in that saved state.
        transaction.commitAllowingStateLoss();

        if (committedCount == contentFragments.size()) {
            // we have committed all the fragments, just reset the cache
            contentFragments.clear();
        } else {
            // we have committed just some fragments, update the cache
            // deleting the entries committed
            for (Integer key : committed) {
                contentFragments.remove(key);
            }
        }
    }

    @Override
    public int getContentLayout(int containerId) {
        // Returns the layout at containerId's position in containerIds. With ids [a, b, c] and c,
        // it returns contentLayoutIds[2]; an id that is not found falls back to position 0.
        int offset = 0;
        for (int i = 0; i < containerIds.length; i++) {
            if (containerId == containerIds[i]) {
                offset = i;
            }
        }
        return contentLayoutIds[offset];
    }

    @Override
    public void showFragment(int containerId, ContentBoxFragment loaded) {
        // Only buffers the box; it reaches the screen when commitPendingFragments runs from
        // resumeContent.
        contentFragments.put(containerId, loaded);
    }

    /**
     * Places the banner fragment in the active container
     * if the banner is enabled for this page
     */
    @Override
    public void setAdListener(BannerFragment bannerFragment) {
        // Do nothing if not added, detached or banner disabled.
        if (!isAdded() || isDetached() || !bannerEnabled) {
            return;
        }

        // The banner replaces whatever is in the container at activeContainerIndex. It gets the
        // same id tag as a content box, so reattachChildFragments moves it too.
        int[] containerIds = getContainerIds();
        if (containerIds.length > 0) {
            FragmentTransaction transaction = getChildFragmentManager()
                    .beginTransaction();

            int activeContainerIndex = getActiveContainerIndex();
            if (activeContainerIndex != -1) {
                int containerId = containerIds[activeContainerIndex];
                transaction
                        .replace(containerId,
                                bannerFragment,
                                String.valueOf(containerId))
                        .commitAllowingStateLoss();
            }

        }
    }

    @Override
    public void onPrefetchUrl(String url) {
        logBuffer.enqueue(url);
    }

    @Override
    public boolean isStateReady() {
        // True only while the fragment is added and not detached.
        return !isDetached() && isAdded();
    }

    @Override
    public boolean isReadyForCommit() {
        // Reports the visible flag that pauseContent and resumeContent switch.
        return this.visible;
    }

    @Override
    public void onAllLoaded() {
        // A banner is requested only once the content boxes report that they have all loaded.
        requestBanner();
    }

    /**
     * @return the bannerEnabled
     */
    protected boolean isBannerEnabled() {
        return bannerEnabled;
    }

    public void pauseContent() {
        // Clearing visible first makes commitPendingFragments and postPageLoad hold off; taps on
        // the boxes already shown are disabled too.
        this.visible = false;
        List<Fragment> fragments
            = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            ContentBoxFragment cbf;
            for (Fragment f : fragments) {
                if (f instanceof ContentBoxFragment) {
                    cbf = (ContentBoxFragment) f;
                    cbf.setTapEnabled(false);
                }
            }
        }
    }

    public void resumeContent() {
        // visible must be true before committing; otherwise the buffered boxes would stay pending.
        this.visible = true;
        List<Fragment> fragments
            = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            ContentBoxFragment cbf;
            for (Fragment f : fragments) {
                if (f instanceof ContentBoxFragment) {
                    cbf = (ContentBoxFragment) f;
                    cbf.setTapEnabled(true);
                }
            }
        }
        commitPendingFragments();

        ViewGroup rootView = (ViewGroup) getView();
        // start loading missing content, if necessary
        postPageLoad(rootView);
    }

    /**
     * Initiates request for banner to fill available ad slot.
     * Does nothing if the panel has at most one container
     * or the banner is disabled
     */
    public void requestBanner() {
        int numberOfContainers = getContainerIds().length;
        boolean isBannerEnabled = isBannerEnabled();
        // We check that panel is composed of a number of elements > 1
        // and the banner view is enabled for the panel
        Log.d("ReaderApp",
                "PPInternalPageFragment.requestForBanner - number of containers: "
                        + numberOfContainers + "; banner enabled: "
                        + isBannerEnabled);
        // A page with a single container never requests a banner, even when the factory marked it.
        if (numberOfContainers <= 1 || !isBannerEnabled) {
            return;
        }

        ItemType dummyType = ItemType.BANNER;
        ManifestSlide dummySlide = new ManifestSlide("", "", "", "", dummyType, "", "", "", false, false);
        BannerFragment fragment = BannerFragment.newInstance(dummySlide,
                this.getPageKey(),
                this.adsEnabled);

        PPApplication application = (PPApplication) getActivity().getApplication();
        // This fragment is passed as the AdCallback; its setAdListener places the banner, but only
        // on a page whose bannerEnabled was set.
        fragment.startAdLoading(this, application, this.bannerPlacement);
    }

    public int[] getContainerIds() {
        return this.containerIds;
    }

    /**
     * @return the activeContainerIndex
     */
    public int getActiveContainerIndex() {
        return activeContainerIndex;
    }

    /**
     * @return the pageKey
     */
    public String getPageKey() {
        return pageKey;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Replaces the inflated page with a new inflation of pageLayoutId under the current
        // configuration. reattachChildFragments then moves the children into the new containers.
        ViewGroup rootView = (ViewGroup) getView();
        if (rootView != null) {
            // Detach the root view
            rootView.removeView(this.rootView);

            if (this.pageItems != null) {
                Context context = getActivity();
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Re-attach the root view with the prepared orientation layout
                this.rootView = inflater.inflate(this.pageLayoutId, rootView,
                        false);
                rootView.addView(this.rootView);
                reattachChildFragments();
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Values from the arguments override those set by configure; when a key is absent, the
        // current field value stays.
        Bundle args = getArguments();
        if (args != null) {
            this.pageLayoutId = args.getInt(PAGE_LAYOUT_RESID, this.pageLayoutId);
            int[] ids = args.getIntArray(BOX_CONTAINER_IDS);
            if (ids != null) {
                this.containerIds = ids;
            }
        }
        // Inflate the page layout
        this.rootView = inflater.inflate(this.pageLayoutId, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Pending prefetches are dropped and the child boxes release their bitmaps before the view
        // hierarchy is torn down.
        this.logBuffer.clearQueue();

        List<Fragment> fragments = getChildFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            ContentBoxFragment cbf;
            for (Fragment f : fragments) {
                if (f instanceof ContentBoxFragment) {
                    cbf = (ContentBoxFragment) f;
                    cbf.releaseBitmap();
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new loader is built on every resume, against the current view and child fragment
        // manager.
        ContentBoxFactory factory = new ContentBoxFactory();
        ViewGroup rootView = (ViewGroup) getView();

        this.pageLoader = new ContentBoxLoader(this,
                this.containerIds,
                getChildFragmentManager(),
                this.pageItems,
                rootView,
                this.pageKey,
                factory,
                null,
                this.contentRotator,
                this.adsEnabled);

        // ready is set only after pageLoader exists, because postPageLoad posts it.
        ready = true;
        postPageLoad(rootView);
    }
}
