/*
 * Three content format values: raster, PDF and web.
 */
package com.ralsavia.reader.model.folio;

public enum ContentFormat {
    RASTER,
    PDF,
    WEB
}
