/*
 * TextView for sidebar items that takes its text size and font from AppConfiguration. init caches
 * the application and applies the configured size, and setTypeface replaces any requested face
 * with the configured custom one.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;

/**
 * A custom {@link TextView} with focus upon correctly setting selector's item texts, setting fonts and font size.
 */

public class PPItemTextView extends TextView {

    private PPApplication app;

    public PPItemTextView(Context context) {
        super(context);
        init(context);
    }

    public PPItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PPItemTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.app = (PPApplication) context.getApplicationContext();
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        // The size string is parsed as a float and applied in sp. An empty value keeps the default
        // size; a non-numeric one throws NumberFormatException.
        String fontSize = AppConfiguration.getInstance().getConfiguration(
                        "newsstand-sidebar-item-font-size");
        if (!TextUtils.isEmpty(fontSize)) {
            setTextSize(Float.parseFloat(fontSize));
        }
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // setTypeface can run from the TextView constructor before init has run, so app is filled
        // in here on demand.
        if (app == null) {
            init(getContext());
        }
        super.setTypeface(app.getCustomTypeface("newsstand-sidebar-item-font-url", null),
                        style);
    }
}
