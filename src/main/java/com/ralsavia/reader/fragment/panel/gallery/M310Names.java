package com.ralsavia.reader.fragment.panel.gallery;

import java.util.ArrayList;

/**
 * List of names for this type of panel
 */
/* package */ final class M310Names extends ArrayList<String> {
    /* package */ M310Names() {
        super();
        // Name exposed through M310Panel.pageNames.
        add("notizie_M310_rowbig");
    }
}
