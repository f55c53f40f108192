/*
 * Interface with one method, refresh, taking no arguments and returning nothing.
 */
package com.ralsavia.reader.fragment.panel.layouts;

public interface PanelRefreshable {
    void refresh();
}
