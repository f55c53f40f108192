/*
 * Base for panels that fill a subclass-chosen set of containers with content-box child fragments.
 * loadDocument inflates the subclass layout, hooks a gesture detector to it and posts a
 * ContentBoxLoader through scheduleRotation. Finished fragments come back via showFragment and
 * wait in registeredFragments until onPanelShown commits them. initPanel and onPanelShown toggle
 * the shared pagesVisible flag, which gates both commits and rotation. After onAllLoaded a banner
 * is requested, and setAdListener puts it in the container chosen by getCurrentIndex. Every child
 * is tagged with its container id as a string, and restoreFragments relies on that tag after a
 * configuration change.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ads.caching.AdCallback;
import com.ralsavia.reader.fragment.contentbox.BannerFragment;
import com.ralsavia.reader.fragment.contentbox.ContentBoxFactory;
import com.ralsavia.reader.fragment.contentbox.ContentBoxFragment;
import com.ralsavia.reader.fragment.contentbox.ContentBoxHost;
import com.ralsavia.reader.fragment.contentbox.ContentBoxLoader;
import com.ralsavia.reader.fragment.contentbox.PlaceholderContentFactory;
import com.ralsavia.reader.fragment.contentbox.PrefetchTarget;
import com.ralsavia.reader.fragment.panel.HorizontalGestureListener;
import com.ralsavia.reader.fragment.panel.VerticalGestureListener;
import com.ralsavia.reader.fragment.panel.content.FilePanelFragment;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.model.type.ItemType;
import com.ralsavia.reader.util.DownloadQueue;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePanelFragment extends FilePanelFragment implements AdCallback, ContentBoxHost, PrefetchTarget {

    private final ContentBoxFactory contentBoxFactory = new ContentBoxFactory();
    
    /**
     * Assigned only when addSinglePageLayout inflates; loadDocument passes it to the loader.
     */
    private GestureDetectorCompat gestureDetector;
    
    /**
     * The loader from the last loadDocument; autoRotating stays false until it exists, so
     * scheduleRotation never posts null.
     */
    private Runnable pendingRotation;
    
    private int currentIndex;
    
    /**
     * While false, registered fragments stay uncommitted and rotation posts nothing;
     * isReadyForCommit reports this flag.
     */
    private boolean pagesVisible = true;
    /**
     * Set in loadDocument and never cleared, so onPanelShown cannot start rotation before a
     * document has loaded.
     */
    private boolean autoRotating = false;
    
    /**
     * Fragments waiting to be placed into their containers, keyed by container id
     */
    private final SparseArray<ContentBoxFragment> registeredFragments = new SparseArray<ContentBoxFragment>();
    
    private final DownloadQueue progressTracker = new DownloadQueue();

    protected abstract int getLayoutResId();

    protected abstract int[] getContainerIds();

    protected abstract boolean isBannerEnabled();

    protected abstract boolean isAutoRotate();

    /**
     * Returns the index of the container that receives the banner
     * 
     * @return -1 if no container receives it
     */
    protected abstract int getCurrentIndex();


    /**
     * Commits the waiting fragments in one transaction, each into the container whose id is its
     * key. The loop stops once pagesVisible is false, so only committed keys leave the map and the
     * rest wait for the next onPanelShown. A finished loop, even over an empty map, clears
     * everything.
     */
    private void replaceRegisteredFragments() {
        List<Integer> replaced = new ArrayList<Integer>();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        int i;
        for (i = 0; i < registeredFragments.size() && pagesVisible; i++) {
            int key = registeredFragments.keyAt(i);
            ContentBoxFragment fragment = registeredFragments.get(key);
            transaction.replace(key, fragment, String.valueOf(key));
            replaced.add(key);
        }
        transaction.commitAllowingStateLoss();
        if (i == registeredFragments.size()) {
            // everything was added, just clear the whole map
            registeredFragments.clear();
        } else {
            // not all of them were added, remove just the added ones
            for (int key : replaced) {
                registeredFragments.remove(key);
            }
        }
    }

    /**
     * Only the value vertical, in any letter case, selects the vertical listener; null, empty or
     * any other value gives the horizontal one.
     */
    private GestureDetectorCompat attachGestureDetector(View view) {
        GestureDetectorCompat gestureDetectorCompat;
        GestureDetector.SimpleOnGestureListener gestureListener;
        String orientation = appConfig.getConfiguration("newsstand-panels-orientation");
        if (!TextUtils.isEmpty(orientation) && orientation.equalsIgnoreCase("vertical")) {
            gestureListener = new VerticalGestureListener(this);
        } else {
            gestureListener = new HorizontalGestureListener(this);
        }
        gestureDetectorCompat = new GestureDetectorCompat(getActivity(), gestureListener);
        view.setOnTouchListener(new PanelTouchListener(this, gestureDetectorCompat));
        return gestureDetectorCompat;
    }
    
    /**
     * Moves each tagged child into the freshly inflated layout. A fragment found by its tag is
     * always removed; if its container still exists it is added back with the same tag, and
     * otherwise it stays removed. The final commit flushes the last open transaction.
     */
    private void restoreFragments(ViewGroup hostView) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        int[] containerIds = getContainerIds();
        for (int i = 0; i < containerIds.length; i++) {
            int containerId = containerIds[i];
            String tag = String.valueOf(containerId);
            Fragment fragment = fm.findFragmentByTag(tag);
            if (fragment != null) {
                // remove the fragment from its old container
                transaction.remove(fragment);
                View v = hostView.findViewById(containerId);
                if (v != null) {   
                    // the container still exists in the new layout, re-add the fragment there
                    transaction.commitAllowingStateLoss();
                    // The removal must finish before the same instance can be added again, so it
                    // is committed and executed at once.
                    fm.executePendingTransactions();
                    transaction = fm.beginTransaction();
                    // add the fragment
                    transaction.add(containerId, fragment, tag);
                }
            }
        }
        transaction.commitAllowingStateLoss();
    }
    
    /**
     * Posts the loader once per pass while pagesVisible holds, advancing currentIndex and wrapping
     * it to 0 at the last container index. The pass count is fixed at the start as containers
     * minus currentIndex. Example with four containers starting from 0: the index goes 1, 2, 3,
     * then 0, then 1, giving four posts and leaving currentIndex at 1. With pagesVisible false
     * nothing is posted.
     */
    private void scheduleRotation(ViewGroup hostView) {
        if (!autoRotating) {
            return;
        }
        
        int maxIndex = getContainerIds().length;
        for (int i = currentIndex; i < maxIndex; i++) {
            if (pagesVisible) {
                currentIndex++;
                hostView.post(pendingRotation);
            }
            if (currentIndex == getContainerIds().length - 1) {
                currentIndex = 0;
            }
        }
    }
    
    /**
     * Skips inflation when a view with id panel_single_page_layout already exists, which keeps
     * repeated loads from stacking layouts as long as the subclass layout carries that id.
     */
    private void addSinglePageLayout(ViewGroup hostView) {
        View singlePageLayout = hostView.findViewById(R.id.panel_single_page_layout);
        if (singlePageLayout == null) {
            Activity activity = getActivity();
            int layoutResId = getLayoutResId();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(layoutResId, hostView, false);
            hostView.addView(view);
            gestureDetector = attachGestureDetector(view);
        }
    }

    /**
     * Does nothing when there is no view. The layout and detector must exist before the loader is
     * built, and autoRotating must be set before scheduleRotation, which otherwise returns at
     * once.
     */
    @Override
    protected void loadDocument() {
        ViewGroup hostView = (ViewGroup) getView();
        if (hostView != null) {
            addSinglePageLayout(hostView);
            FragmentManager fm = getChildFragmentManager();
            int[] containerIds = getContainerIds();
            String contentUrl = getContentFile().getAbsolutePath();
            PlaceholderContentFactory placeholderContentFactory = new PlaceholderContentFactory(getSectionId());
            pendingRotation = new ContentBoxLoader(this, containerIds, fm, getDocument(), hostView, contentUrl, contentBoxFactory, gestureDetector, placeholderContentFactory, isAutoRotate());
            autoRotating = true;
            scheduleRotation(hostView);
        }
    }
    
    /**
     * Needs at least two containers and the subclass switch. The banner slide has type BANNER with
     * every text field empty, and loading reports back to this fragment.
     */
    public void requestBanner() {
        // show banner, if under the correct conditions
        int nrOfContainers = getContainerIds().length;
        boolean bannerEnabled = isBannerEnabled(); 
        Log.d("Ralsavia", "PPSinglePageFragment.requestForBanner - number of containers: " + nrOfContainers + "; banner enabled: " + bannerEnabled);
        if (nrOfContainers > 1 && bannerEnabled) {
            ManifestSlide slide = new ManifestSlide("", "", "", "", ItemType.BANNER, "", "", "", false, false);
            BannerFragment.newInstance(slide, getContentFile().getAbsolutePath(), isAutoRotate())
                    .startAdLoading(this, (PPApplication) getActivity().getApplication(), getSectionId());
        } 
    }
    
    /**
     * Nothing is committed here. The fragment waits under the given key, which
     * replaceRegisteredFragments uses as the container view id, and a repeated key overwrites the
     * earlier entry.
     */
    @Override
    public void showFragment(int containerIndex, ContentBoxFragment fragment) {
        registeredFragments.put(containerIndex, fragment);
    }

    /**
     * Acts only while the fragment is added and not detached, with at least one container and an
     * index other than -1. The banner replaces that container's content under the usual id tag, so
     * restoreFragments moves it too; with seven containers and index 6, it lands in the seventh.
     */
    @Override
    public void setAdListener(BannerFragment adListener) {
        // insert banner into the pages only if the fragment is in the proper state
        if (this.isAdded() && !this.isDetached()) {
            int[] containerIds = getContainerIds();
            if (containerIds.length > 0) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction transaction = fm.beginTransaction();
                int index = getCurrentIndex();
                if (index != -1) {
                    int containerId = containerIds[index];
                    transaction.replace(containerId, adListener,  String.valueOf(containerId)).commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onPrefetchUrl(String url) {
        progressTracker.enqueue(url);
    }

    /**
     * Starting playback first sends a local internal page change broadcast.
     */
    @Override
    public void setPlaying(boolean isPlaying) {
        if (isPlaying) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.ralsavia.reader.util.home.internalPageChange"));
        }
        super.setPlaying(isPlaying);
    }
    
    @Override
    public void sendEvent(String key) {
        super.sendEvent(key);
    }

    @Override
    public boolean isStateReady() {
        return !isDetached() && isAdded();
    }
    
    @Override
    public boolean isReadyForCommit() {
        return pagesVisible;
    }

    @Override
    public void onAllLoaded() {
        requestBanner();
    }

    /**
     * Clears pagesVisible, which holds back commits and rotation, and switches off taps on every
     * content-box child; a null child list is tolerated.
     */
    @Override
    public void initPanel() {
        pagesVisible = false;
        // disable taps on all pages
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment fragment : childFragments) {
                if (fragment instanceof ContentBoxFragment) {
                    ((ContentBoxFragment)fragment).setTapEnabled(false);
                }
            }
        }
    }

    /**
     * pagesVisible must be set before replaceRegisteredFragments, whose loop would otherwise stop
     * immediately; after that the held fragments are committed and rotation resumes.
     */
    @Override
    public void onPanelShown() {
        pagesVisible = true;
        // enable taps on all pages
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment fragment : childFragments) {
                if (fragment instanceof ContentBoxFragment) {
                    ((ContentBoxFragment)fragment).setTapEnabled(true);
                }
            }
        }
        replaceRegisteredFragments();
        scheduleRotation((ViewGroup) getView());
    }

    /**
     * getView must be non-null here. The old layout is always removed, but it is rebuilt and its
     * children moved only when a document and a content file exist.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup hostView = (ViewGroup) getView();
        hostView.removeView(hostView.findViewById(R.id.panel_single_page_layout));
        if (getDocument() != null && getContentFile() != null) {
            addSinglePageLayout(hostView);
            restoreFragments(hostView);
        }
    }

    /**
     * Empties the prefetch queue and frees every content box's bitmap before the superclass tears
     * down the view.
     */
    @Override
    public void onDestroyView() {
        progressTracker.clearQueue();
        List<Fragment> childFragments = getChildFragmentManager().getFragments();
        if (childFragments != null && !childFragments.isEmpty()) {
            for (Fragment fragment : childFragments) {
                if (fragment instanceof ContentBoxFragment) {
                    ((ContentBoxFragment)fragment).releaseBitmap();
                }
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
