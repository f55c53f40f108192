/*
 * Tappable hyperlink overlay whose touches all go to a GestureDetector driven by
 * HyperlinkTapListener, which swaps between two state images and opens the button's URL on a
 * confirmed single tap. The constructor loads both images from file paths and shows the up-state
 * image first.
 */
package com.ralsavia.reader.view.folio.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;

import com.ralsavia.reader.model.folio.ButtonData;
import com.ralsavia.reader.view.FolioHost;
import com.ralsavia.reader.view.folio.PPFolioViewPager;
import com.ralsavia.reader.view.folio.PPScrollView;

public class HyperlinkOverlayView extends OverlayView {

    final GestureDetector gestureDetector = new GestureDetector(new HyperlinkTapListener(this));
    private final View.OnTouchListener touchListener = new HyperlinkTouchListener(this);
    Drawable normalDrawable;
    Drawable pressedDrawable;

    public HyperlinkOverlayView(Context context, ButtonData buttonData, boolean isForward, float zoom, FolioHost host, PPScrollView pScroll, PPFolioViewPager pager) {
        super(context, buttonData, isForward, zoom, host, pScroll, pager);

        setOnTouchListener(touchListener);
        // setOnClickListener(null) leaves the view clickable, so its own touch handling keeps
        // receiving the gesture even when the detector returns false for the down event.
        setOnClickListener(null);

        // check for backgrounds (Down state = Normal state)
        if (buttonData.getDownStateUri() != null) {
            // A missing URI leaves the drawable null, and the tap listener then sets a null
            // background for that state.
            normalDrawable = BitmapDrawable.createFromPath(buttonData.getDownStateUri().toString());
        }
        if (buttonData.getUpStateUri() != null) {
            pressedDrawable = BitmapDrawable.createFromPath(buttonData.getUpStateUri().toString());
            setBackgroundDrawable(pressedDrawable);
        }

        debugColor = Color.argb(90, 0, 255, 0);
    }

    public ButtonData getHyperlinkOverlayData() {
        return (ButtonData) overlayData;
    }

}
