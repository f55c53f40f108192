/*
 * An entry in the sidebar list: its title, subtitle and whether it is a separator.
 */
package com.ralsavia.reader.util.sidebar;

interface SidebarItem {
    public String getTitle();
    public String getSubtitle();
    public boolean isSeparator();
}
