package com.ralsavia.reader.fragment.panel.gallery;

import android.support.v4.app.Fragment;

/**
 * The interface implemented by classes that can supply fragments that
 * act as pages, in some sort of display container (e.g. a viewpager)
 *
 */
public interface PageFragmentProvider {

    /**
     * Retrieves a fragment that can be used as a page
     * It needs a paired adapter, that should match the number of
     * containers in this fragment
     *
     * @return a {link Fragment} to be used as page in a pageable
     *         container (viewpager, horizontalview, etc).
     */
    public Fragment getPage(int position);

    /**
     * Replaces the source of pages. Implementations that build pages themselves may ignore it.
     */
    public void setProvider(PageFragmentProvider provider);

    /**
     * Number of pages. getPage is asked for positions 0 to count - 1.
     */
    public int getCount();

}
