/*
 * When run, this makes the close image finish the web activity on click. It also gives the image's
 * parent a touch delegate whose rectangle comes from the image's hit rectangle and the right edge
 * of the passed view.
 */
package com.ralsavia.reader.activity;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

class CloseButtonTouchAreaTask implements Runnable {

    final PPWebActivity activity;
    final ImageView imageView;
    final View view;

    CloseButtonTouchAreaTask(PPWebActivity activity, ImageView imageView, View view) {
        this.activity = activity;
        this.imageView = imageView;
        this.view = view;
    }

    @Override
    public void run() {
        imageView.setOnClickListener(new WebCloseClickListener(this));

        Rect buttonRect = new Rect();
        imageView.getHitRect(buttonRect);
        // Example: a hit rectangle of (10, 10, 40, 40) and a view right edge of 300 become (260,
        // 35, 390, 115).
        buttonRect.left += view.getRight() - 50;
        buttonRect.top += 25;
        buttonRect.right += view.getRight() + 50;
        buttonRect.bottom += 75;

        TouchDelegate touchDelegate = new TouchDelegate(buttonRect, imageView);

        if (View.class.isInstance(imageView.getParent())) {
            ((View) imageView.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
