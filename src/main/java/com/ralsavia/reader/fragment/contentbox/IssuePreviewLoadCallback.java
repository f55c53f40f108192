/*
 * Receives the cached feed download for an issue preview and hands the file to the fragment's
 * startGuidParse. On an error only the superclass handling runs, so issueId stays empty and
 * openContent's retries run out.
 */
package com.ralsavia.reader.fragment.contentbox;

import com.ralsavia.reader.util.cache.ImageLoadListener;

import java.io.File;

class IssuePreviewLoadCallback extends ImageLoadListener {

    final IssuePreviewFragment fragment;

    IssuePreviewLoadCallback(IssuePreviewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onFileLoaded(String url, File file) {
        fragment.startGuidParse(fragment.publicationId, file);
    }

    @Override
    public void onLoadError(String url, Exception e) {
        super.onLoadError(url, e);
    }
}
