/*
 * TextView that turns on subpixel text rendering and always draws with the application's typeface
 * for the requested style, whatever typeface callers pass in.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralsavia.reader.PPApplication;

public class PPTextView extends TextView {

	private PPApplication application;

    public PPTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PPTextView(Context context) {
        super(context);
        init(context);
    }
    
    /**
     * Initializes the text view.
     */
    private void init(Context context) {
    	// The application context must be a PPApplication, because typefaces are looked up on it;
    	// OR-ing the flag keeps any paint flags already set.
    	this.application = (PPApplication) context.getApplicationContext();
        int flags = getPaintFlags();
        flags |= Paint.SUBPIXEL_TEXT_FLAG;
        setPaintFlags(flags);
    }

	@Override
	public void setTypeface(Typeface tf, int style) {
		
		// may be called before init has run
		if(application == null){
			init(getContext());
		}
		
		// The passed typeface is discarded and only the style selects the font; for example,
		// setTypeface(anyFont, Typeface.BOLD) uses application.getTypeface(Typeface.BOLD).
		tf = application.getTypeface(style);
        super.setTypeface(tf, style);
	}
	
}
