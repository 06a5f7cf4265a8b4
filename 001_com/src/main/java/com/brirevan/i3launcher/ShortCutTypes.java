package com.brirevan.i3launcher;

import java.util.Set;

/**
 * 控制那些快捷事务显示
 * 在这里添加新的第三方小部件的类型，或者修改小部件显示的顺序
 */
public class ShortCutTypes {

    /**
     * 获得所有的 快捷事务 内容
     * @return 所有的快捷事务类型
     */
    public static Set<Integer> getAllShortCutTypes() {
        // The array order is the intended display order of the types.
        return SetUtil.setOf(new Integer[]{2, 3, 5, 4, 7, 6, 8, 1});
    }
}
