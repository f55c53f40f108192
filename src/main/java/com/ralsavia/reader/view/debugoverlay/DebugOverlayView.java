/*
 * A text view that adds itself to the window manager as its own window in the constructor,
 * anchored at the bottom of the screen. It keeps every message in one growing buffer and shows the
 * whole buffer as its text. addMessage posts to the view's thread, where appendMessage updates the
 * buffer and the text; detach removes the window.
 */
package com.ralsavia.reader.view.debugoverlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A small text panel laid over every window, listing the app's debug messages, newest last.
 */
public class DebugOverlayView extends TextView {

	private final WindowManager windowManager;
	private final StringBuilder messages = new StringBuilder();

	public DebugOverlayView(Context context) {
		super(context);
		setTextColor(Color.GREEN);
		setBackgroundColor(Color.argb(160, 0, 0, 0));
		setTextSize(10);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Android O and later need TYPE_APPLICATION_OVERLAY instead of the older system overlay
		// type; adding either window needs the permission to draw over other apps.
		@SuppressWarnings("deprecation")
		int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
				: WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		// Not focusable and not touchable, so input passes to the windows below.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, type,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.BOTTOM;
		windowManager.addView(this, params);
	}

	/**
	 * May be called from any thread; the text is changed on the view's thread.
	 */
	public void addMessage(String message) {
		post(new AppendMessageRunnable(this, message));
	}

	/**
	 * Called from the posted AppendMessageRunnable, so the buffer is only changed on the view's
	 * thread.
	 */
	final void appendMessage(String message) {
		messages.append(message).append('\n');
		setText(messages);
	}

	public void detach() {
		// The window manager rejects removing a view that is not attached, hence the parent check.
		if (getParent() != null) {
			windowManager.removeView(this);
		}
	}
}
