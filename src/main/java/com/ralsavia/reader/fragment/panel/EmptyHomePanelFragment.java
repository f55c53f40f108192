/*
 * Placeholder panel that carries a message in its arguments and responds to every panel callback
 * with no action. The factory returns it when a requested panel index has no configured panel.
 */
package com.ralsavia.reader.fragment.panel;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class EmptyHomePanelFragment extends PanelFragment {

    /**
     * The message goes into the arguments bundle before the fragment is attached, so the framework
     * restores it when the fragment is recreated.
     */
    public static Fragment lookupTrackId(String message) {
        EmptyHomePanelFragment fragment = new EmptyHomePanelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("PPEmptyHomePanelFragment.message", message);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initPanel() {

    }

    @Override
    public void invokeCallback(String callback) {

    }

    @Override
    public void onPanelShown() {

    }

    @Override
    public void onPanelHidden() {

    }

    @Override
    public void onPanelDestroyed() {

    }

    @Override
    public void onPanelRefresh() {

    }

    @Override
    public void setReady(boolean ready) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onScrollEnd() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, float positionOffsetPixels) {

    }

}
