package com.ralsavia.reader.fragment.panel.gallery;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.panel.content.FilePanelFragment;
import com.ralsavia.reader.fragment.contentbox.PlaceholderContentFactory;
import com.ralsavia.reader.view.verticalviewpager.VerticalPageListener;

import java.util.List;

/**
 * <p>
 * Implementa un'architettura che utilizza un pagerview per il contenimento di
 * pagine ognuna espansa in un insieme di contentbox (gruppi di elementi
 * multimediali).
 * </p>
 *
 */
public abstract class MultiPagePanel extends FilePanelFragment implements
        ViewPager.OnPageChangeListener, VerticalPageListener {
    /**
     * Zero-based index of the selected page; setCurrentPage receives the one-based value.
     */
    private int currentPage = 0;
    /**
     * Set when a page change happens while the panel is not visible. The broadcast is then sent on
     * the next visibility change to visible.
     */
    private boolean pendingNotify;
    private PlaceholderContentFactory rotator;
    private PagerAdapter pagerAdapter;

    // -----------------------------------------------------------------------

    /**
     * <p>
     * Ottiene l'array delle risorse layout per ogni pagina.
     * </p>
     *
     * @return l'array delle risorse layout per ogni pagina.
     */
    protected abstract int[] getLayoutIds();

    /**
     * <p>
     * Ottiene l'array degli id di ogni gruppo di content-element.
     * </p>
     *
     * @return l'array degli id di ogni gruppo di content-element.
     */
    protected abstract int[][] getElementIds();

    /**
     * <p>
     * Ottiene l'array dei layout size di ogni content-element.
     * </p>
     *
     * @return l'array dei layout size di ogni content-element.
     */
    protected abstract int[][] getContentLayoutIds();

    /**
     * 
     * <p>
     * Ottiene un flag che indica se il pannello usa un banner di default.
     * </p>
     */
    protected abstract boolean usesBanner();

    /**
     *
     * <p>
     * Flag telling whether ads are enabled for the panel's pages.
     * </p>
     */
    protected abstract boolean usesAdSlot();

    /**
     * <p>
     * Ritorna l'indice in coda degli elementi se utilizza un banner di default.
     * </p>
     */
    protected abstract int getLastIndex();

    // -----------------------------------------------------------------------

    private void broadcastPageChange() {
        // The broadcast carries no extras; receivers only learn that the internal page changed.
        if (getUserVisibleHint()) {
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
                    new Intent("com.ralsavia.reader.util.home.internalPageChange"));
        } else {
            pendingNotify = true;
        }
    }

    /**
     * Adds the multipage layout only if it is not already present, so repeated loads do not stack
     * copies.
     */
    private void ensureMultipageLayout(ViewGroup rootView) {
        // Verifica se il layout multipagina è già stato caricato.
        if (rootView.findViewById(R.id.panel_multipage_layout) == null) {
            // Estrae la view da inizializzare
            Context context = getActivity();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View multipageLayout = inflater.inflate(
                    R.layout.panel_multipage, rootView, false);
            rootView.addView(multipageLayout);
        }
    }

    /**
     * Appends the first counter value unless the second is 1. For example, counter {2,3} gives
     * "Title/2".
     */
    @Override
    public String getPanelTitle() {
        // append the page number unless the counter's total is 1
        int[] privateCounter = getPanelPositions();
        String append = "";
        if (privateCounter[1] != 1) {
            append = "/" + privateCounter[0];
        }
        return super.getPanelTitle() + append;
    }

    /**
     * getLayoutIds, getElementIds and getContentLayoutIds are indexed with the same group number.
     * They must have the same number of groups, and the element and content rows must match in
     * length.
     */
    @Override
    protected void loadDocument() {
        ViewGroup rootView = (ViewGroup) getView();

        if (rootView != null) {
            ensureMultipageLayout(rootView);

            // Scegliamo il viewpager in base all'orientazione del panel.
            View pagerView;

            FragmentManager manager = getChildFragmentManager();
            ViewStub pagerStub = (ViewStub) rootView
                    .findViewById(R.id.panel_multipage_pager_stub);
            // Only "vertical", in any case, picks the vertical pager; any other value gives the
            // horizontal one.
            String panelOrientation = appConfig
                    .getConfiguration("newsstand-panels-orientation");
            this.rotator = new PlaceholderContentFactory(this.getSectionId());
            PageFragmentFactory pageContentFactory = new PageFragmentFactory(
                    this.getDocument(),
                    this.getElementIds(),
                    this.getLayoutIds(),
                    this.getContentLayoutIds(),
                    this.getContentFile().getAbsolutePath(),
                    this.getPanelHost(),
                    this.rotator,
                    this.usesBanner(),
                    this.getLastIndex(),
                    this.usesAdSlot());

            // A ViewStub removes itself once inflated. Only the first load builds the pager and
            // its adapter; later loads find the existing pager and only swap the adapter's
            // provider.
            if (pagerStub != null) {
                boolean verticalViewpager = "vertical"
                        .equalsIgnoreCase(panelOrientation);
                if (verticalViewpager) {
                    pagerStub.setLayoutResource(R.layout.panel_multipage_vertical_viewpager);
                    pagerView = pagerStub.inflate();
                    this.pagerAdapter = new PhotogalleryPagerAdapter(manager,
                            pageContentFactory);
                } else {
                    pagerStub.setLayoutResource(R.layout.panel_multipage_horizontal_viewpager);
                    pagerView = pagerStub.inflate();
                    this.pagerAdapter = new HorizontalPageAdapter(manager,
                            pageContentFactory);
                }
            } else {
                // This path needs a pagerAdapter from an earlier load, and that adapter must
                // implement PageFragmentProvider.
                pagerView = rootView
                        .findViewById(R.id.panel_multipage_viewpager);
                ((PageFragmentProvider) this.pagerAdapter)
                        .setProvider(pageContentFactory);
            }

            // The count comes from the factory built for this load.
            int pages = this.pagerAdapter.getCount();

            // set the page counter and notify the page change
            setPosition(1);
            setPanelCount(pages);
            broadcastPageChange();

            ViewPager.OnPageChangeListener pageChangeListener = this;
            PagerView pagerVisor = (PagerView) pagerView;
            pagerVisor.setOnChangePageListener(pageChangeListener);
            // The listener is set before the adapter.
            pagerVisor.setAdapter(this.pagerAdapter);
        }
    }

    // -----------------------------------------------------------------------
    // -----------------------------------------------------------------------

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible) {
            if (pendingNotify) {
                broadcastPageChange();
            }
        }
    }

    @Override
    public void initPanel() {
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment f : fragments) {
                if (f instanceof InternalPageFragment) {
                    InternalPageFragment pageContainer = (InternalPageFragment) f;
                    pageContainer.pauseContent();
                }
            }
        }
    }

    @Override
    public void onPanelShown() {
        FragmentManager manager = getChildFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment f : fragments) {
                if (f instanceof InternalPageFragment) {
                    InternalPageFragment pageContainer = (InternalPageFragment) f;
                    pageContainer.resumeContent();
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // -----------------------------------------------------------------------

    @Override
    public void onPageScrollStateChanged(int state) {
        // 0 is the ViewPager idle state. Child pages load content only when the pager is at rest
        // and are paused while it is dragging or settling.
        if (state == 0) {
            // Broadcast current page.
            broadcastPageChange();
            disableNativeNavigation();

            // Now we can resume loading content for the child panels.
            onPanelShown();

        } else {
            // Pause all the child panels while the pager is moving.
            initPanel();
        }

        // The first-page check runs before the null check on pagerAdapter, so a scroll event needs
        // loadDocument to have set the adapter.
        if (this.currentPage == 0) {
            enablePrevNavigation();
        } else if (this.currentPage == this.pagerAdapter.getCount() - 1) {
            enableNextNavigation();
        }

        if (this.pagerAdapter != null && this.pagerAdapter.getCount() == 1) {
            enableBothNavigation();
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // do nothing
    }

    @Override
    public void onPageSelected(int arg0) {
        // The page counter is one-based, while currentPage stays zero-based.
        setPosition(arg0 + 1);
        this.currentPage = arg0;
    }

    @Override
    public void onResume() {
        // The placeholder factory is reloaded before the base class resumes, but only after
        // loadDocument has created it.
        if (this.rotator != null) {
            this.rotator.reload();
        }
        super.onResume();
    }

    @Override
    public void onPanelReset() {
        if (this.pagerAdapter != null && this.pagerAdapter.getCount() == 1) {
            enableBothNavigation();
        }
    }
}
