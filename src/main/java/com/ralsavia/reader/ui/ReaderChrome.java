/*
 * Declares the operations a reader screen uses to drive its chrome, covering download progress,
 * page navigation, panel toggles, toolbar styling and configuration changes.
 * ReaderChromeController implements it. In that class, showReaderChrome needs a download panel
 * added first through showDownloadPanel. onTap toggles the action bar and scrubber together, and
 * dismissOverlays closes any open panel and reports whether one was open.
 */
package com.ralsavia.reader.ui;

import android.content.res.Configuration;
import android.net.Uri;

/**
 * Controller contract for the reader chrome (scrubber, thumbnails,
 * toolbar, table of contents, bookmarks and download panel).
 */
public interface ReaderChrome {

    void setDownloadPercent(int i);

    void showDownloadPanel(String str, String str2);

    void showDefaultDownloadPanel();

    void setDownloadProgress(int i, float f);

    void enableFolioNavigation();

    void setChromeFrozen(boolean z);

    void disableFolioNavigation();

    void onTap();

    void showScrubberPanel();

    void setFolioOption(int i, boolean z);

    void resetToolbar();

    void addBookmark(int i, Uri uri, String str, String str2, String str3, String str4, String str5);

    boolean isChromeVisible();

    boolean isDownloading();

    void refreshFragments();

    void setSubtitle(String str);

    void toggleTableOfContents();

    void cancelHideTimer();

    void toggleBookmarks();

    void hideChrome();

    void setToolbarColor(int i);

    int getCurrentPage();

    void showReaderChrome();

    void refreshPanels();

    void onConfigurationChanged(Configuration configuration);

    boolean dismissOverlays();

}
