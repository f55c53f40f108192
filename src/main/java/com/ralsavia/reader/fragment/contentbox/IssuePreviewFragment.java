/*
 * A content box that shows an issue preview image and opens the matching issue when tapped.
 * setupTouch takes the publication id from the click URL and fetches a one-item feed through
 * ResourceCache; the load callback starts a GuidFeedParseTask, which fills issueId. openContent
 * opens the read link once both ids are set, and otherwise reschedules itself through
 * IssuePreviewRetry every 500 ms, up to three times.
 */
package com.ralsavia.reader.fragment.contentbox;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.AppConfiguration;
import com.ralsavia.reader.model.feed.ManifestSlide;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;

public class IssuePreviewFragment extends ContentBoxFragment {

    /**
     * Package-visible so the load callback and the parse task can read or set them; empty until
     * resolved.
     */
    String publicationId = "";
    String issueId = "";
    /**
     * Never reset, so the retry budget is shared by every tap during the fragment's life.
     */
    private int retryCount = 0;

    public static IssuePreviewFragment newInstance(ManifestSlide content,
                                                   String sourceUrl,
                                                   boolean mandatorySlot) {
        IssuePreviewFragment f = new IssuePreviewFragment();
        setBoxArguments(content, sourceUrl, f, 0, mandatorySlot);
        return f;
    }

    private String getWebView() {
        String webViewUrl = AppConfiguration.getInstance().getConfiguration("feeds-url");
        // The "{publicationId}" placeholder gets the publication id and "{issueId}" is emptied
        // before replaceParameters runs on the result.
        webViewUrl = PPUtilities.replaceParameters(
                PPUtilities.replaceParameter(
                        PPUtilities.replaceParameter(webViewUrl, "{publicationId}", publicationId, true),
                        "{issueId}", "", true)
        );

        // Appending "&count=1" forms a query parameter only if the configured URL already carries
        // a query string.
        return webViewUrl + "&count=1";
    }

    void startGuidParse(String id, File rss) {
        // The task sets issueId when it finishes, which may be after the user taps.
        new GuidFeedParseTask(this, rss).execute();
    }

    @Override
    protected void setupTouch(ViewGroup vg) {
        super.setupTouch(vg);

        final ImageView iv = (ImageView) vg.findViewById(R.id.content_box_issue_preview_image);
        // The preview image is always centered, whatever alignment the slide carries.
        setBitmapOn(iv, "center");

        // For a click URL ending in "/publication/42" the publication id becomes "42".
        publicationId = Uri.parse(getClickUrl()).getLastPathSegment();

        String webView = getWebView();
        ResourceCache.getInstance().getCachedUrlAsync(webView, 0, new IssuePreviewLoadCallback(this));
    }

    @Override
    protected void openContent() {
        if (!TextUtils.isEmpty(publicationId) && !TextUtils.isEmpty(issueId)) {
            PPApplication.openUrl(getActivity(), "ralsavia://read/" + publicationId + "/" + issueId);
        } else {
            retryCount++;
            View container = getView();
            if (container != null) {
                // The count is raised before this check: the first three failed calls give 1, 2
                // and 3 and each schedules a retry, while the fourth gives 4 and stops.
                if (retryCount < 4) {
                    container.postDelayed(new IssuePreviewRetry(this), 500);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the default box, this one always inflates the fixed issue preview layout.
        FrameLayout vg = (FrameLayout) inflater.inflate(R.layout.content_box_issue_preview, container, false);
        setupTouch(vg);

        return vg;
    }
}
