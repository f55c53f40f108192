/*
 * Fixed list of page names, holding the single entry added by its constructor.
 */
package com.ralsavia.reader.fragment.panel.gallery;

import java.util.ArrayList;

final class PhotogalleryPageNames extends ArrayList<String> {
    PhotogalleryPageNames () {
        super();
        add("notizie_M100_Photogallery");
    }
}
