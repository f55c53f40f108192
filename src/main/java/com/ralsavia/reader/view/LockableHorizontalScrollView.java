package com.ralsavia.reader.view;

import android.content.Context;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroller of a container overlay whose content is wider than the container.
 */
public class LockableHorizontalScrollView extends HorizontalScrollView {

    /**
     * Without an AttributeSet constructor it can only be built in code, not inflated.
     */
    public LockableHorizontalScrollView(Context context) {
        super(context);
    }
}
