/*
 * Hierarchy listener that PPToolbar.setTintColor installs on an ActionMenuView. Each ImageView
 * added there becomes the toolbar's navIcon, with the last one added winning, and its drawable is
 * tinted with SRC_IN unless the color is the Integer.MAX_VALUE no-tint value. Removals are
 * ignored.
 */
package com.ralsavia.reader.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class ToolbarChildListener implements ViewGroup.OnHierarchyChangeListener {
    final PPToolbar toolbar;
    private final int tintColor;

    public ToolbarChildListener(PPToolbar toolbar, int tintColor) {
        this.toolbar = toolbar;
        this.tintColor = tintColor;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof ImageView) {
            toolbar.navIcon = (ImageView) child;
            // Applying the tint
            Drawable drawable = toolbar.navIcon.getDrawable();
            if (tintColor != Integer.MAX_VALUE)
                drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
