/*
 * Null-safe helpers for a string search and an emptiness test.
 */
package com.brirevan.i3launcher;

import java.util.Collection;
import java.util.List;

public class CollectionUtils3 {
    /**
     * Returns false for a null search or list; null items never match because search.equals(null)
     * is false.
     */
    public static boolean containsString(String search, List<String> list) {
        if (list == null || search == null) {
            return false;
        }

        for (String item : list) {
            if (search.equals(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null collection counts as empty.
     */
    public static boolean isEmpty(Collection collection) {
        if (collection == null || collection.size() == 0) {
            return true;
        }
        return false;
    }
}
