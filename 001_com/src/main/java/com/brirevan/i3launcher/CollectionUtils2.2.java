package com.brirevan.i3launcher;

import java.util.Collection;
import java.util.List;

public class CollectionUtils2 {


    /**
     * Check whether given item contains in the list
     * @param item item string
     * @param list string list
     * @return true if the item has exist in the list.
     */

    public static boolean contains(String item, List<String> list){
        // A null item or null list gives false; null elements in the list never match.
        boolean contains = false;
        if (list != null && item != null){
            for (String curItem : list){
                if (item.equals(curItem)){
                    contains = true;
                    break;
                }
            }
        }
        return contains;
    }


    public static boolean isEmpty(Collection collection) {
        // Null counts as empty.
        return (collection == null || collection.size() == 0);
    }
}
