/*
 * Single-entry list of page names, populated by its constructor alone.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import java.util.ArrayList;

final class M001PageNames extends ArrayList<String> {
    M001PageNames () {
        super();
        add("notizie_M001_opening");
    }
}
