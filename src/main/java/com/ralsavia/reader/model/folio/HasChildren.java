/*
 * Lets a folio item expose its child items as a list; ActionGroupData implements it with its
 * parsed actions.
 */
package com.ralsavia.reader.model.folio;

import java.util.List;

public interface HasChildren {
	List<? extends FolioItem> getChildren();
}
