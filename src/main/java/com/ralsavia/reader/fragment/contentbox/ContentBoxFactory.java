/*
 * Picks the content box fragment subclass for a slide's item type.
 */
package com.ralsavia.reader.fragment.contentbox;

import com.ralsavia.reader.model.type.ItemType;
import com.ralsavia.reader.model.feed.ManifestSlide;

public class ContentBoxFactory {
    
    public ContentBoxFragment createFragment(ItemType type, ManifestSlide slide, String contentFolder, int position, boolean appOwned) {
        ContentBoxFragment result;
        // Switching on a null type throws NullPointerException.
        switch (type) {
        case NEWSLINK:
            result = NewsLinkFragment.newInstance(slide, contentFolder, appOwned);
            break;
        case ISSUE_PREVIEW:
            result = IssuePreviewFragment.newInstance(slide, contentFolder, appOwned);
            break;
        case BANNER:
            result = BannerFragment.newInstance(slide, contentFolder, appOwned);
            break;
        default:
            // Any other type lands here, and only this branch passes the position on; the three
            // named types ignore it.
            result = DefaultContentBoxFragment.newInstance(slide, contentFolder, position, appOwned);
        } 
        return result;
    }

}
