/*
 * Maps the exact, case-sensitive type attribute strings of feed objects to ItemType values;
 * GENERIC and BANNER have no key, and unknown strings get null from get.
 */
package com.ralsavia.reader.model.feed;

import java.util.HashMap;

import com.ralsavia.reader.model.type.ItemType;

final class TypeMap extends HashMap<String, ItemType> {

    {
        put("Sfogliatore", ItemType.ISSUE_PREVIEW);
        put("BolloNews", ItemType.NEWSLINK);
        put("AudioVideo", ItemType.VIDEO);
        put("Foto_gallery", ItemType.GALLERY);
        put("Primi_Piani", ItemType.SPOTLIGHTS);
        put("Foto", ItemType.PHOTO);
        put("StoriaVerticale", ItemType.VERTICAL_STORY);
        put("StoriaDE", ItemType.STORY);
        put("Bollo", ItemType.PLACEHOLDER);
        put("StoriaFolio", ItemType.FOLIO);
        put("Infografica", ItemType.INFOGRAPHIC);
    }
}
