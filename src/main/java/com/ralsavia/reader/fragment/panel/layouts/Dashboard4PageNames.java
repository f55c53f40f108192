/*
 * Page-name list whose only entry is added in the constructor.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import java.util.ArrayList;

final class Dashboard4PageNames extends ArrayList<String> {
    Dashboard4PageNames () {
        super();
        add("dashboard4");
    }
}
