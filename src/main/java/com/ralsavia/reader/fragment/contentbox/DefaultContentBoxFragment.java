/*
 * A content box fragment that inflates the layout resource returned by getPosition(), then binds
 * it in setupTouch: the image with its configured alignment, the title, an uppercased caption, and
 * a video or gallery icon chosen by item type. A global layout listener kept in the image view's
 * tag is detached before the bitmap is bound and again when the view is destroyed. Image loading
 * always goes through the superclass as portrait.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.fragment.panel.layouts.PanelRefreshable;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.model.type.ItemType;
import com.ralsavia.reader.view.PPTextView2;

import java.io.File;

public class DefaultContentBoxFragment extends ContentBoxFragment {

    /**
     * Only a tag that is a global layout listener is unregistered; a null tag or a tag of any
     * other type leaves the observer untouched.
     */
    private void removeLayoutListener(View target) {
        ViewTreeObserver vto = target.getViewTreeObserver();
        Object listener = target.getTag();
        if (listener != null) {
            if (listener instanceof ViewTreeObserver.OnGlobalLayoutListener) {
                vto.removeGlobalOnLayoutListener((ViewTreeObserver.OnGlobalLayoutListener) listener);
            }
        }
    }

    /**
     * The layout id given here is passed to setBoxArguments along with the slide, source URL and
     * mandatory flag.
     */
    public static DefaultContentBoxFragment newInstance(ManifestSlide content,
                                                  String sourceUrl,
                                                  int layoutId,
                                                  boolean mandatorySlot) {
        DefaultContentBoxFragment f = new DefaultContentBoxFragment();
        setBoxArguments(content, sourceUrl, f, layoutId, mandatorySlot);
        return f;
    }

    @Override
    protected void loadImageFile(final Resources r,
                                 final File f,
                                 final boolean isPortrait,
                                 PanelRefreshable callback) {
        // The isPortrait argument is ignored and true is always passed, so the superclass loads
        // every image as portrait whatever the orientation.
        super.loadImageFile(r, f, true, callback);
    }

    @Override
    protected void setupTouch(ViewGroup vg) {
        super.setupTouch(vg);
        // adjust the cropping of the picture
        ImageView iv = (ImageView) vg.findViewById(R.id.content_box_image);
        String imgAlign = getImageAlign();
        if (iv != null) {
            // The listener held in the image's tag, if any, is removed before setBitmapOn binds
            // the bitmap with the slide's alignment.
            removeLayoutListener(iv);
            setBitmapOn(iv, imgAlign);
        }

        PPTextView2 titleView = (PPTextView2) vg.findViewById(R.id.content_box_title);
        PPTextView2 captionView = (PPTextView2) vg.findViewById(R.id.content_box_caption);
        if (titleView != null) {
            titleView.setText(getTitle());
        }

        if (captionView != null) {
            // getCaption() must not return null, since toUpperCase would throw; an empty caption
            // leaves the caption view with the visibility it was inflated with.
            String caption = getCaption().toUpperCase(); // caption is always uppercase
            if (!TextUtils.isEmpty(caption)) {
                captionView.setVisibility(View.VISIBLE);
                captionView.setText(caption);
            }
        }

        // add the corresponding icon
        ItemType type = getType();
        // Only VIDEO and GALLERY get an icon, and any other type leaves the icon view as inflated;
        // the type must not be null, because switching on a null enum throws.
        switch (type) {
            case VIDEO:
                loadAssetIcon(vg, "ui-reader-video-icon.png", R.id.content_box_icon);
                break;
            case GALLERY:
                loadAssetIcon(vg, "ui-reader-gallery-icon.png", R.id.content_box_icon);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a FrameLayout for this cast, and attachToRoot is false because
        // the fragment manager attaches the returned view.
        FrameLayout vg = (FrameLayout) inflater.inflate(getPosition(), container, false);
        setupTouch(vg);

        return vg;
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before super.onDestroyView(), while getView() still returns the
        // view.
        View v = getView().findViewById(R.id.content_box_image);
        if (v != null) {
            removeLayoutListener(v);
        }
        super.onDestroyView();
    }
}
