/*
 * Web panel subclass whose static builder creates an instance and passes the content item,
 * position and full-issue flag to the base class's applyArguments helper.
 */
package com.ralsavia.reader.fragment.webpanel;

import com.ralsavia.reader.fragment.panel.PanelFragment;
import com.ralsavia.reader.model.ContentItem;

public class PanelFragmentFactory extends WebPanelFragment {

    public static PanelFragmentFactory newInstance2(ContentItem contentItem, int position, boolean isFullIssue) {
        PanelFragmentFactory panelFragment = new PanelFragmentFactory();
        PanelFragment.applyArguments(contentItem, position, isFullIssue, panelFragment);
        return panelFragment;
    }

}
