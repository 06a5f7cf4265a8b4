/*
 * Reports whether a collection is null or holds no elements, so callers need no separate null
 * check.
 */
package com.brirevan.i3launcher;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        if (collection == null || collection.size() == 0) {
            return true;
        }
        return false;
    }
}
