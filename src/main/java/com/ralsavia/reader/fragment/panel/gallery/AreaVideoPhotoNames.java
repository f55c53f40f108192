package com.ralsavia.reader.fragment.panel.gallery;

import java.util.ArrayList;

/**
 * List of names for this type of panel
 */
/* package */ final class AreaVideoPhotoNames extends ArrayList<String> {
    /* package */ AreaVideoPhotoNames() {
        super();
        // Names exposed through AreaVideoPhotoPanel.pageNames.
        add("areavideo_M100");
        add("areafoto_M100");
    }
}
