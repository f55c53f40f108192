/*
 * Result of comparing configurations: no change, full reload, or a panel-structure change.
 */
package com.ralsavia.reader.model;

public enum UpdateLevel {
    NONE,
    FULL,
    STRUCTURE;
}
