package com.ralsavia.reader.fragment.panel.gallery;

import java.util.ArrayList;

/**
 * List of names for this type of panel
 */
/* package */ final class M500Names extends ArrayList<String> {
    /* package */ M500Names() {
        super();
        // Names exposed through M500Panel.pageNames.
        add("areastorie_M500");
        add("notizie_M500_4i");
    }
}
