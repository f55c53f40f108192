/*
 * Vertical pager adapter that holds no pages itself: getPage and getCount forward to a
 * PageFragmentProvider delegate, and setProvider can swap that delegate after construction.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavia.reader.view.verticalviewpager.VerticalPagerAdapter;

public class PhotogalleryPagerAdapter extends VerticalPagerAdapter implements PageFragmentProvider {
    
    private PageFragmentProvider delegate;

    /**
     * The delegate is stored as a PageFragmentProvider, so the PageFragmentFactory type only limits what
     * the constructor accepts.
     */
    public PhotogalleryPagerAdapter(FragmentManager fm, PageFragmentFactory delegate) {
        super(fm);
        this.delegate = delegate;
    }

    @Override
    public Fragment getPage(int i) {
        // The index is passed through unchanged; valid values follow the current delegate's
        // getCount.
        return delegate.getPage(i);
    }

    @Override
    public void setProvider(PageFragmentProvider delegate) {
        // Later getPage and getCount calls go to the new provider.
        this.delegate = delegate;
    }

    @Override
    public int getCount() {
        return delegate.getCount();
    }

}
