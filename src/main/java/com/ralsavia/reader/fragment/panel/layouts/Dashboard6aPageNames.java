/*
 * List with a single page name, added when it is constructed.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import java.util.ArrayList;

final class Dashboard6aPageNames extends ArrayList<String> {
    Dashboard6aPageNames () {
        super();
        add("dashboard6a");
    }
}
