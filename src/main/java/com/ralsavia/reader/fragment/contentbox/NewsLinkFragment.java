/*
 * A content box for a news link that inflates a fixed layout and fills an uppercased caption and
 * the title. The caption view is shown only when the caption is non-empty.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.view.PPTextView2;

public class NewsLinkFragment extends ContentBoxFragment {

    public static NewsLinkFragment newInstance(ManifestSlide content,
                                               String sourceUrl,
                                               boolean mandatorySlot) {
        NewsLinkFragment f = new NewsLinkFragment();
        setBoxArguments(content, sourceUrl, f, 0, mandatorySlot);
        return f;
    }

    @Override
    protected void setupTouch(ViewGroup vg) {
        super.setupTouch(vg);

        PPTextView2 captionView = (PPTextView2) vg.findViewById(R.id.content_box_caption);
        PPTextView2 titleView = (PPTextView2) vg.findViewById(R.id.content_box_title);

        if (captionView != null) {
            // getCaption() must not return null, since toUpperCase would throw; an empty caption
            // leaves the caption view's inflated visibility unchanged.
            String caption = getCaption().toUpperCase(); // caption is always uppercase
            if (!TextUtils.isEmpty(caption)) {
                captionView.setVisibility(View.VISIBLE);
                captionView.setText(caption);
            }
        }

        // There is no null check here, so the layout must contain the title view or this throws.
        titleView.setText(getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a RelativeLayout for this cast.
        RelativeLayout vg = (RelativeLayout) inflater.inflate(R.layout.content_box_newslink, container, false);
        setupTouch(vg);

        return vg;
    }
}
