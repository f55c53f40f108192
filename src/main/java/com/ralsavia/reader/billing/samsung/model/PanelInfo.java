package com.ralsavia.reader.billing.samsung.model;

/**
 * One product panel of the Samsung store, as handed to the application.
 */
public class PanelInfo {
}
