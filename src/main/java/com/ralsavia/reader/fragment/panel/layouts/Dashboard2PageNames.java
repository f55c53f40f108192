/*
 * One-entry list of page names, filled once by its constructor.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import java.util.ArrayList;

final class Dashboard2PageNames extends ArrayList<String> {
    Dashboard2PageNames () {
        super();
        add("dashboard2");
    }
}
