/*
 * RelativeLayout that, after each layout pass, asks its hosting PPWebActivity to apply the window
 * size; the view's context must be a PPWebActivity or the cast fails.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralsavia.reader.activity.PPWebActivity;

public class PPWebViewActivityRelativeLayout extends RelativeLayout{

	public PPWebViewActivityRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		((PPWebActivity) getContext()).applyWindowSize();
	}
	

}
