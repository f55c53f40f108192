/*
 * Section title text that turns on subpixel positioning, takes its size from the
 * "newsstand-sidebar-section-font-size" setting, and always uses the application's configured
 * custom typeface.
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

public class PPSectionTextView extends TextView {

    private PPApplication application;

    public PPSectionTextView(final Context context) {
        super(context);
        this.initialize(context);
    }

    public PPSectionTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.initialize(context);
    }

    public PPSectionTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.initialize(context);
    }

    private void initialize(final Context context) {
        this.application = (PPApplication) context.getApplicationContext();

        // add flag for subpixel text positioning
        int flags = this.getPaintFlags();
        // The OR keeps every existing paint flag.
        flags |= Paint.SUBPIXEL_TEXT_FLAG;
        this.setPaintFlags(flags);

        // load the section font-size from conf
        String sectionFontSize = AppConfiguration.getInstance().getConfiguration("newsstand-sidebar-section-font-size");
        // The value is read as scaled pixels. A non-numeric value makes parseFloat throw.
        if (!TextUtils.isEmpty(sectionFontSize)) {
            this.setTextSize(Float.parseFloat(sectionFontSize));
        }
    }

    @Override
    public void setTypeface(final Typeface tf, final int style) {
        if (this.application == null) { // may be called before initialization
            this.initialize(this.getContext());
        }
        // The typeface passed in is ignored, and only the style argument is kept.
        super.setTypeface(this.application.getCustomTypeface("newsstand-sidebar-section-font-url", null), style);
    }

}
