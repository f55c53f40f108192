package com.ralsavia.reader.fragment.contentbox;

import android.support.v4.app.FragmentActivity;

/**
 * Owner of the containers a ContentBoxLoader fills.
 */
public interface ContentBoxHost {

    /**
     * Maps a container id to the content box layout passed to the created fragment.
     */
    int getContentLayout(int containerId);

    void showFragment(int containerId, ContentBoxFragment fragment);

    boolean isStateReady();

    boolean isReadyForCommit();

    void onAllLoaded();

    FragmentActivity getActivity();

}
