/*
 * Button whose look is built in code. applyStyle draws a rounded, outlined background from
 * fillColor and strokeColor and sets textColor; it runs from every constructor and again from
 * setColors, while setTypeface always swaps in the application's typeface.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.Button;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.util.OutlinedShapeDrawable;

public class PPButton extends Button {

    /**
     * Defaults used by the constructors' applyStyle call until setColors replaces them.
     */
    private int       strokeColor = 0xFFCCCCCC;
    private int       fillColor   = 0xFF888888;
    private int       textColor   = 0xFFCCCCCC;

    public PPButton(Context context) {
        super(context);
        applyStyle();
    }

    public PPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public PPButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    // apply the colors (set from outside or not) and fix the texts and buttons aspects 
    private void applyStyle() {

        // set subpixel text rendering
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        // set button background
        setBackgroundDrawable(new OutlinedShapeDrawable(
                        new RoundRectShape(new float[] { 5, 5, 5, 5, 5, 5, 5, 5 }, null, null),
                        fillColor, strokeColor, 1));

        // set button text color
        setTextColor(textColor);

    }

    // set colors after initialization if needed
    public void setColors(int _fillColor, int _borderColor, int _textColor) {
        // The new colors only take effect through applyStyle, which builds a whole new background
        // drawable, so the fields must be set before that call.
        this.strokeColor = _borderColor;
        this.fillColor = _fillColor;
        this.textColor = _textColor;
        applyStyle();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        PPApplication app = PPApplication.getInstance();
        // The Typeface argument is ignored; only style picks the font from PPApplication, so
        // callers cannot give this button a different face.
        super.setTypeface(app.getTypeface(style), style);
    }

}
