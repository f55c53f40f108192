/*
 * Holds one page name, added to the list at construction.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import java.util.ArrayList;

final class Dashboard7PageNames extends ArrayList<String> {
    Dashboard7PageNames () {
        super();
        add("dashboard7");
    }
}
