/*
 * List of page names, seeded with one entry by its constructor.
 */
package com.ralsavia.reader.fragment.panel.layouts;

import java.util.ArrayList;

final class Uo4xPageNames extends ArrayList<String> {
    Uo4xPageNames () {
        super();
        add("notizie_UO4x-videowall");
    }
}
