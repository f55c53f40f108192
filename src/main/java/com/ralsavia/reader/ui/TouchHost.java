package com.ralsavia.reader.ui;

import android.view.View;

/**
 * Hooks used by {@link ReaderChromeController} to attach the touch listener
 * and forward page navigation.
 */
public interface TouchHost {

    /**
     * Receives the same listener that is attached to the empty-space views.
     */
    void setTouchListener(View.OnTouchListener onTouchListener);

    void setFolioOption(int i, boolean z);

    int getCurrentPage();

    void nextPage();

    void previousPage();
}
