package com.brirevan.i3launcher;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set 工具类
 */
public class SetUtil {

    /**
     * 由元素构建一个可修改的 Set，保持元素顺序
     */
    @SafeVarargs
    public static <T> Set<T> setOf(T... items) {
        Set<T> set = new LinkedHashSet<>();
        if (items != null) {
            for (T item : items) {
                set.add(item);
            }
        }
        return set;
    }

    /**
     * 转为 int 数组，null 元素跳过
     */
    public static int[] toIntArray(Collection<Integer> values) {
        if (values == null) {
            return new int[0];
        }
        int[] result = new int[values.size()];
        int i = 0;
        for (Integer value : values) {
            if (value != null) {
                result[i++] = value;
            }
        }
        if (i == result.length) {
            return result;
        }
        int[] trimmed = new int[i];
        System.arraycopy(result, 0, trimmed, 0, i);
        return trimmed;
    }
}
