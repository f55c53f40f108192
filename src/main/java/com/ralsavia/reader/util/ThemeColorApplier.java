/*
 * Resolves theme colors from the shared AppConfiguration, falling back to a color resource, and
 * applies them to view backgrounds, text and progress bars. getThemeColor does the lookup and the
 * apply methods reuse it; applyBackgroundColor returns the color so a caller can pass it on, for
 * example to styleProgressBar.
 */
package com.ralsavia.reader.util;

import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.AppConfiguration;

public class ThemeColorApplier {
    private final AppConfiguration configuration;

    public ThemeColorApplier() {
        this.configuration = AppConfiguration.getInstance();
    }

    public int getThemeColor(Resources resources, String colorNameCms, int colorNameR) {
        // The resource color is read first as the default, so colorNameR must be a valid color id
        // even when the configuration defines colorNameCms.
        int defVal = resources.getColor(colorNameR);
        int cmsColor = configuration.getColorWithDefault(colorNameCms, defVal);
        return cmsColor;
    }

    public int applyBackgroundColor(Resources resources, String colorNameCms, int colorNameR, View view) {
        int cmsColor = getThemeColor(resources, colorNameCms, colorNameR);
        view.setBackgroundColor(cmsColor);
        return cmsColor;
    }

    /**
     * Draws progress as a flat rectangle in cmsColor, clipped horizontally from the left so that
     * it grows with the bar's level. It sits over a solid rectangle in the secondary panel
     * background color; resources supplies only that background color.
     */
    public void styleProgressBar(Resources resources, int cmsColor, ProgressBar view) {
        ShapeDrawable sd = new ShapeDrawable(new RectShape());
        sd.getPaint().setColor(cmsColor);
        ClipDrawable progress = new ClipDrawable(sd, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        view.setProgressDrawable(progress);

        ShapeDrawable sdBg = new ShapeDrawable(new RectShape());
        int bgcolor = resources.getColor(R.color.panels_secondary_opaque_background);
        sdBg.getPaint().setColor(bgcolor);
        view.setBackgroundDrawable(sdBg);
    }

    public void applyTextColor(Resources resources, String colorNameCms, int colorNameR, View view) {
        int cmsColor = getThemeColor(resources, colorNameCms, colorNameR);
        // Views that are not TextViews are left unchanged, although the color is still resolved.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(cmsColor);
        }
    }
}
