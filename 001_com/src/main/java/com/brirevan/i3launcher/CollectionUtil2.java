/*
 * Null-tolerant helpers: a string membership check that treats a null list or null word as not
 * found, and an emptiness check that counts null as empty.
 */
package com.brirevan.i3launcher;

import java.util.Collection;
import java.util.List;

public class CollectionUtil2 {
    private CollectionUtil2() {

    }
    /**
     * 判断列表是否包含指定字符串
     * @param word  判断字符串
     * @param array 字符串列表
     * @return true表示包含，false表示未包含
     */
    public static boolean containsString(String word, List<String> array) {
        if(array == null || word == null) {
            return false;
        }
        for(String w : array) {
            // Calls equals on word, so null entries in the list are skipped without error.
            if(word.equals(w)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(Collection collection) {
        return collection == null || collection.size() == 0;
    }
}
