/*
 * Pager adapter that forwards page creation and page count to a replaceable PageFragmentProvider,
 * normally the panel's PageFragmentFactory.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralsavia.reader.view.FragmentPagerAdapterBase;

public class HorizontalPageAdapter
        extends FragmentPagerAdapterBase
        implements PageFragmentProvider {

    private PageFragmentProvider source;

    public HorizontalPageAdapter(FragmentManager fmanager,
            PageFragmentFactory provider) {
        super(fmanager);
        this.source = provider;
    }

    @Override
    public Fragment getPage(int position) {
        return this.source.getPage(position);
    }

    /**
     * MultiPagePanel calls this when the pager already exists, so later getPage and getCount calls
     * use the new factory.
     */
    @Override
    public void setProvider(PageFragmentProvider provider) {
        this.source = provider;
    }

    @Override
    public int getCount() {
        return this.source.getCount();
    }

}
