/*
 * Called once a box's image has loaded; it attaches the fragment to its container, either through
 * the loader's pending transaction or by the host.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.support.v4.app.FragmentTransaction;

import com.ralsavia.reader.fragment.panel.layouts.PanelRefreshable;

class ReplaceCallback implements PanelRefreshable {
    final ContentBoxLoader loader;
    final FragmentTransaction transaction;
    final int containerId;
    final ContentBoxFragment fragment;
    final String tag;

    ReplaceCallback(ContentBoxLoader loader, FragmentTransaction transaction, int containerId, ContentBoxFragment fragment, String tag) {
        this.loader = loader;
        this.transaction = transaction;
        this.containerId = containerId;
        this.fragment = fragment;
        this.tag = tag;
    }

    @Override
    public void refresh() {
        // If the host state is no longer ready when the image arrives, the fragment is silently
        // dropped.
        if (loader.host.isStateReady()) {
            if (loader.host.isReadyForCommit()) {
                transaction.replace(containerId, fragment, tag);
                // Unlike commit, this does not throw after the activity has saved its state; the
                // change may be lost on restore.
                transaction.commitAllowingStateLoss();
            } else {
                // let the host place the fragment itself
                loader.host.showFragment(containerId, fragment);
            }
        }
    }
}
