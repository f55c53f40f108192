package com.ralsavia.reader.fragment.contentbox;

import android.support.v4.app.FragmentActivity;

/**
 * Owner of the containers a ContentBoxLoader fills.
 */
public interface ContentBoxHost {

    /**
     * Maps a container id to the position passed to the created fragment.
     */
    int getSlotIndex(int containerId);

    void showFragment(int containerId, ContentBoxFragment fragment);

    boolean isStateReady();

    boolean isReadyForCommit();

    void onAllLoaded();

    FragmentActivity getActivity();

}
