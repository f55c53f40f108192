/*
 * Groups media annotations under integer keys and supports lookup by key as well as reverse lookup
 * of an annotation's key.
 */
package com.ralsavia.reader.model;

import android.util.SparseArray;

import com.ralsavia.reader.model.cache.MediaAnnotation;

import java.util.ArrayList;
import java.util.List;

public class ItemIndex {
    private final SparseArray<List<MediaAnnotation>> itemsByKey = new SparseArray<List<MediaAnnotation>>();

    public ItemIndex() {
    }

    /**
     * Checks keys in ascending order and returns the first key whose list contains the annotation
     * (by equals), or -1 when none does.
     */
    public int findKey(MediaAnnotation annotation) {
        int result = -1;

        for (int i = 0; i < itemsByKey.size(); i++){
            if (itemsByKey.valueAt(i).contains(annotation)) {
                result = itemsByKey.keyAt(i);
                break;
            }
        }

        return result;
    }

    /**
     * Returns null for a key that was never added.
     */
    public List<MediaAnnotation> getItems(int key) {
        return itemsByKey.get(key);
    }

    /**
     * Creates the key's list on first use; adding the same annotation again stores a duplicate.
     */
    public void add(MediaAnnotation annotation, int key) {
        List<MediaAnnotation> list = itemsByKey.get(key);
        if (list == null) {
            list = new ArrayList<MediaAnnotation>();
            itemsByKey.put(key, list);
        }

        list.add(annotation);
    }

    public boolean hasItems(int key) {
        List<MediaAnnotation> list = getItems(key);
        return list != null && !list.isEmpty();
    }
}
