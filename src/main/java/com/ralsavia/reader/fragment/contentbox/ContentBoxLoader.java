/*
 * Places one content box per call to run, so the caller must run it repeatedly until it finishes.
 * Each step takes the slide for the next container from the item list, or a placeholder past its
 * end, builds a fragment through the factory and starts loading its image. The fragment is
 * attached later, when ReplaceCallback's refresh fires. The call after the last container reports
 * onAllLoaded to the host once and then makes further calls do nothing.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.view.ViewGroup;

import com.ralsavia.reader.model.type.ItemType;
import com.ralsavia.reader.model.feed.ItemList;
import com.ralsavia.reader.model.feed.ManifestSlide;

public class ContentBoxLoader implements Runnable {
    final ContentBoxHost host;
    private final int[] containerIds;
    private final FragmentManager fragmentManager;
    private final ItemList items;
    private final ViewGroup container;
    private final String contentFolder;
    private final ContentBoxFactory factory;
    private final GestureDetectorCompat gestureDetector;
    private final PlaceholderContentFactory fallbackProvider;
    private final boolean cacheable;
    /**
     * Advances by one per productive run, even when no fragment is created for that container.
     */
    private int index;
    private boolean finished;

    public ContentBoxLoader(ContentBoxHost host, int[] containerIds,
                            FragmentManager fragmentManager, ItemList items, ViewGroup container,
                            String contentFolder, ContentBoxFactory factory,
                            GestureDetectorCompat gestureDetector,
                            PlaceholderContentFactory fallbackProvider,
                            boolean cacheable) {
        this.host = host;
        this.containerIds = containerIds;
        this.fragmentManager = fragmentManager;
        this.items = items;
        this.container = container;
        this.contentFolder = contentFolder;
        this.factory = factory;
        this.gestureDetector = gestureDetector;
        this.fallbackProvider = fallbackProvider;
        this.cacheable = cacheable;
    }

    @Override
    public void run() {
        FragmentActivity activity = host.getActivity();

        // When the host is not ready or the activity is gone, the call returns without advancing,
        // so the same container is retried on the next run.
        if (host.isStateReady() && activity != null && !finished) {
            if (index < containerIds.length) {
                // Used only by ReplaceCallback; when no fragment is created for this step, it is
                // never committed.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                ManifestSlide slide;
                // Containers beyond the item list get placeholder slides: with 5 containers and 3
                // items, indexes 3 and 4 use placeholders.
                if (index < items.size()) {
                    slide = items.get(index);
                } else {
                    slide = fallbackProvider.getNewPlaceholder();
                }

                // A null placeholder leaves that container empty, but index still advances.
                if (slide != null) {
                    ItemType type = slide.getType();
                    int containerId = containerIds[index];
                    // Container ids not found in this container view are skipped.
                    if (container.findViewById(containerId) != null) {
                        String tag = String.valueOf(containerId);
                        // The position passed to the fragment comes from the host's layout
                        // mapping, not from index.
                        int position = host.getContentLayout(containerId);
                        final ContentBoxFragment fragment = factory.createFragment(type, slide, contentFolder, position, cacheable);
                        fragment.setGestureDetector(gestureDetector);
                        // When the image file is missing, refresh runs synchronously inside this
                        // call; otherwise it runs after the background decode.
                        fragment.loadImage(activity.getResources(), new ReplaceCallback(this, transaction, containerId, fragment, tag));
                    }
                }
                index++;
            } else {
                // Reached on the run after the last container, so a full load takes
                // containerIds.length + 1 ready runs.
                host.onAllLoaded();
                finished = true;
            }
        }
    }
}
