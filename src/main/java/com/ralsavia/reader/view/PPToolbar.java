/*
 * Toolbar that tints its navigation icon and images later added to its ActionMenuView children.
 * setTintColor stores the color and installs a ToolbarChildListener on each current
 * ActionMenuView; that listener records added ImageViews in navIcon, which applyTint reuses.
 * Integer.MAX_VALUE as the color means no tint.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class PPToolbar extends Toolbar {
    ImageView navIcon;
    private int tintColor;

    public PPToolbar(Context context) {
        super(context);
    }

    public PPToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void applyTint() {
        if (navIcon != null && tintColor != Integer.MAX_VALUE)
            navIcon.getDrawable().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;

        int childCount = this.getChildCount();
        View child;

        for (int i = 0; i < childCount; i++) {
            child = this.getChildAt(i);
            if (child instanceof ActionMenuView) {
                ActionMenuView actionvBar = ((ActionMenuView) child);
                // Only children added after this call reach the listener, and it replaces any
                // hierarchy listener already set on that menu view.
                actionvBar.setOnHierarchyChangeListener(new ToolbarChildListener(this, tintColor));
            }
        }
    }
}
