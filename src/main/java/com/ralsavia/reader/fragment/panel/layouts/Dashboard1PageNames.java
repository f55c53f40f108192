/*
 * List of page names holding one entry, added at construction.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import java.util.ArrayList;

final class Dashboard1PageNames extends ArrayList<String> {
    Dashboard1PageNames () {
        super();
        add("dashboard1");
    }
}
