/*
 * Wraps a HomePagerAdapter and sends every content question and panel operation to it, so the
 * delegate decides the count, the fragments and their positions. The pager callbacks for
 * destroying items, switching the primary item and refreshing the data set also run the inherited
 * fragment pager behaviour, in a fixed order relative to the delegate.
 */
package com.ralsavia.reader.activity.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.fragment.webpanel.WebPanelFragment;
import com.ralsavia.reader.util.home.HomePagerAdapter;
import com.ralsavia.reader.view.FragmentPagerAdapterBase;

public class DelegatingPagerAdapter extends FragmentPagerAdapterBase implements HomePagerAdapter {

    private final HomePagerAdapter delegate;

    public DelegatingPagerAdapter(FragmentManager fm, HomePagerAdapter delegate) {
        super(fm);
        this.delegate = delegate;
    }

    @Override
    public int indexOf(PanelFragment panelFragment) {
        return delegate.indexOf(panelFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return delegate.getItem(position);
    }

    @Override
    public void clear() {
        delegate.clear();
    }

    @Override
    public void addItem(WebPanelFragment fragment, int position) {
        delegate.addItem(fragment, position);
    }

    @Override
    public void updateIndicator(boolean fullSize) {
        delegate.updateIndicator(fullSize);
    }

    @Override
    public void removeInterstitial() {
        delegate.removeInterstitial();
    }

    /**
     * The delegate sees the removal first, then the base class handles the fragment at the same
     * position.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        delegate.destroyItem(container, position, object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

    @Override
    public int getItemPosition(Object object) {
        return delegate.getItemPosition(object);
    }


    /**
     * The base refresh is bracketed by two indicator calls to the delegate: true before the base
     * pass and false after it.
     */
    @Override
    public void notifyDataSetChanged() {
        updateIndicator(true);
        super.notifyDataSetChanged();
        updateIndicator(false);
    }

    /**
     * Here the order is reversed: the base class records the primary item before the delegate is
     * told.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        delegate.setPrimaryItem(container, position, object);
    }

}
