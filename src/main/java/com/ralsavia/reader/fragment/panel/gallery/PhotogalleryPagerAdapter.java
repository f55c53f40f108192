package com.ralsavia.reader.fragment.panel.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavia.reader.view.verticalviewpager.VerticalPagerAdapter;

/**
 * Pages and count both come from the current delegate; setDelegate swaps it at any time.
 */
public class PhotogalleryPagerAdapter extends VerticalPagerAdapter implements PagerDelegate {
    
    private PagerDelegate delegate;

    /**
     * The delegate is stored as a PagerDelegate, so the PhotogalleryDelegate type only limits what
     * the constructor accepts.
     */
    public PhotogalleryPagerAdapter(FragmentManager fm, PhotogalleryDelegate delegate) {
        super(fm);
        this.delegate = delegate;
    }

    @Override
    public Fragment getItem(int i) {
        return delegate.getItem(i);
    }

    @Override
    public void setDelegate(PagerDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

}
