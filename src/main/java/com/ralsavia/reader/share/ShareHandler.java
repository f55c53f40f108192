package com.ralsavia.reader.share;

import android.content.Context;

/**
 * Per-channel share contract; listeners are attached per context.
 */
public interface ShareHandler {

	public void attachSuccessListener(Context context, ShareResultListener listener); 
	public void attachFailureListener(Context context, ShareFailureListener listener);
	public void attachCompleteListener(Context context, ShareCompleteListener listener);

	public void shareText(Context context, String text, ShareTextListener listener);
	public void detachFailureListener(Context context, ShareFailureListener failureListener);    

}
