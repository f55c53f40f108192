package com.ralsavia.reader.ui;

/**
 * Type of publication opened in the reader.
 */
public enum PublicationType {

    /**
     * Only TYPE_PDF may use the reader-specific back icon.
     */
    TYPE_FOLIO,
    TYPE_PDF
}
