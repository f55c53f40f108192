/*
 * Supplies issue metadata and per-page values such as URIs, ids, titles, labels and file names,
 * each looked up by index. ReaderChromeController reads only the issue title and id, which it uses
 * to build the download panel.
 */
package com.ralsavia.reader.ui;

import android.net.Uri;

import com.ralsavia.reader.model.PageRef;

import java.util.List;

/**
 * Abstraction over the issue data that {@link ReaderChromeController} needs.
 */
public interface IssueDataSource {

    String getIssueTitle();

    String getIssueId();

    int getPageCount();

    int getThumbnailCount();

    Object getPageData(int index);

    Object getThumbnailData(int index);

    List<PageRef> getPages();

    Uri getThumbnailUri(int index);

    Uri getPageUri(int index);

    Uri getPreviewUri(int index);

    int getPageIndex(int index);

    String getPageId(int index);

    String getPageTitle(int index);

    String getPageDescription(int index);

    String getPageLabel(int index);

    String getPageUrl(int index);

    String getPageFileName(int index);
}
