/*
 * TextView whose font, size, colors, background and text come from AppConfiguration keys named in
 * its XML attributes, with optional upper-casing of plain strings. Each constructor runs init,
 * which reads the attributes, applies the font, then the label-derived settings, then any explicit
 * color keys, so the explicit keys win. Missing or invalid colors leave the view unchanged. In the
 * layout editor, init stops early and nothing is configured.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.R;
import com.ralsavia.reader.config.MissingKeyException;
import com.ralsavia.reader.model.AppConfiguration;

public class PPTextView2 extends TextView {
	private PPApplication application;
	private AppConfiguration configStore;
	/**
	 * Read from attribute index 4 in init; while false, setText passes text through unchanged.
	 */
	private boolean allCaps = false;
	
    public PPTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        init(context, attrs);
    }

    public PPTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init(context, attrs);
    }

    public PPTextView2(Context context) {
        super(context);
        
        init(context, null);
    }

    /**
     * Initializes the text view from its attributes and the configuration.
     */
    private void init(Context context, AttributeSet attrs) {
    	if(isInEditMode()){
    		return;
    	}
    	
    	application = (PPApplication) context.getApplicationContext();
    	configStore = AppConfiguration.getInstance();
        int flags = getPaintFlags();
        flags |= Paint.SUBPIXEL_TEXT_FLAG;
        setPaintFlags(flags);
        String textConfKey = null, textColorConfKey = null, backColorConfKey = null, defaultFont = null;
        if(attrs != null) {
	        // Attributes are read by position 0 to 4 of the PPTextView2 styleable, and the
	        // TypedArray is recycled in finally even if a read throws.
	        TypedArray a = context.getTheme().obtainStyledAttributes( attrs, R.styleable.PPTextView2, 0, 0);
	        try {
	            textConfKey = a.getString(0);
	            textColorConfKey = a.getString(1);
	            backColorConfKey = a.getString(2);
	            defaultFont = a.getString(3);
	            allCaps = a.getBoolean(4, false);
	        } finally {
	            a.recycle();
	        }
        }
        
        // With a label such as title, the label step reads title-font-size, title-font-color,
        // title-background-color and title-text. Separate color keys are applied afterwards and
        // override the label's colors.
        setFontFromConfiguration(textConfKey, defaultFont);
        setupFromConfigurationLabel(textConfKey);
        if(!TextUtils.isEmpty(textColorConfKey)){
        	setTextColorFromConfiguration(textColorConfKey);
        }
        if(!TextUtils.isEmpty(backColorConfKey)){
        	setBackgroundColorFromConfiguration(backColorConfKey);
        }
        
    }
    
    private void setBackgroundColorFromConfiguration(String key){
    	try {
    		int color = configStore.getColor(key);
    		setBackgroundColor(color);
    	} catch (MissingKeyException | IllegalArgumentException e) {
			Log.d("Ralsavia", e.getMessage());
    	}
    }
    
    private void setTextColorFromConfiguration(String key){
    	try {
    		// A missing key or an invalid color leaves the text color unchanged.
    		int color = configStore.getColor(key);
    		setTextColor(color);
    	} catch (MissingKeyException | IllegalArgumentException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Empty or missing text keeps the current text. Text that is set goes through the setText
     * override, so allCaps applies.
     */
    private void setTextFromConfiguration(String key) {
    	String text;
    	
    	text = configStore.getConfiguration(key);
    	if (!TextUtils.isEmpty(text)) {
    		setText(text);
    	}
    }
    
    /**
     * The value is a number of density-independent pixels, so 18 gives 18dip; a non-numeric value
     * throws NumberFormatException from here.
     */
    private void setTextSizeFromConfiguration(String key) {
    	String textSize;
    	
    	textSize = configStore.getConfiguration(key);
    	if (!TextUtils.isEmpty(textSize)) {
    		setTextSize(TypedValue.COMPLEX_UNIT_DIP, Float.parseFloat(textSize));
    	}
    }

    /**
     * Set textview font from configuration file
     * @param textConfKey 
     * @param defaultFont asset for default font
     */
	public void setFontFromConfiguration(String textConfKey, String defaultFont) {
		Typeface tf;
		
		if ((!TextUtils.isEmpty(textConfKey)) || (!TextUtils.isEmpty(defaultFont))) {
			// The key is the label plus -font-url; with a null label, Java string concatenation
			// yields null-font-url.
			tf = application.getCustomTypeface(textConfKey + "-font-url", defaultFont);
	    	setTypeface(tf);
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		// upper-case plain strings when allCaps is set
		if (text instanceof String) {
			// Only String values are upper-cased, using the default locale. Other CharSequences,
			// such as Spanned text, pass through unchanged so their spans survive.
			String textToSet = allCaps ? text.toString().toUpperCase() : text.toString();
			super.setText(textToSet, type);
		} else {
			super.setText(text, type);
		}
	}
    
    /**
     * Applies the size, colors and text configured under the given label.
     */
    public void setupFromConfigurationLabel(String textConfKey) {
    	// An empty or null label skips all four lookups.
    	if (!TextUtils.isEmpty(textConfKey)) {
    		setTextSizeFromConfiguration(new StringBuilder(textConfKey).append("-font-size").toString());
    		setTextColorFromConfiguration(new StringBuilder(textConfKey).append("-font-color").toString());
    		setBackgroundColorFromConfiguration(new StringBuilder(textConfKey).append("-background-color").toString());
    		setTextFromConfiguration(new StringBuilder(textConfKey).append("-text").toString());
    	}
    }
	
}
