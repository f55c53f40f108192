/*
 * Page-name list that its constructor fills with one entry.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import java.util.ArrayList;

final class M300PageNames extends ArrayList<String> {
    M300PageNames () {
        super();
        add("notizie_M300");
    }
}
