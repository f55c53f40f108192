/*
 * Shows a bitmap as an erasable mask. setImageBitmap keeps a mutable ARGB copy with a canvas
 * drawing on it, and each touch event clears a disc of that copy under the finger and redraws the
 * view.
 */
package com.ralsavia.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The mask of an image reveal overlay: the finger erases the mask where it passes, showing the
 * image below.
 */
public class ScribbleImageView extends ImageView {

	private Bitmap mask;
	private Canvas maskCanvas;
	private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScribbleImageView(Context context) {
		super(context);
		eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		eraser.setStyle(Paint.Style.FILL);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Drawing needs a mutable bitmap, so a mutable copy is drawn on and shown instead of the
		// given one; null leaves no mask and no canvas.
		mask = bm != null ? bm.copy(Bitmap.Config.ARGB_8888, true) : null;
		maskCanvas = mask != null ? new Canvas(mask) : null;
		super.setImageBitmap(mask);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events are ignored before a bitmap is set or before layout, which also avoids dividing
		// by a zero view size.
		if (maskCanvas == null || getWidth() == 0 || getHeight() == 0) {
			return false;
		}
		// view coordinates to mask coordinates
		float x = event.getX() * mask.getWidth() / getWidth();
		float y = event.getY() * mask.getHeight() / getHeight();
		// Example: on an 800-pixel mask shown 400 pixels wide, a touch at x 100 maps to 200, and
		// the radius is 40 mask pixels.
		float radius = mask.getWidth() / 20f;
		maskCanvas.drawCircle(x, y, radius, eraser);
		invalidate();
		return true;
	}
}
