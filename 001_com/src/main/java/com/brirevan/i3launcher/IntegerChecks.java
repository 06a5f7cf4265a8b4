package com.brirevan.i3launcher;

/**
 * <p>
 * Integer类型检查
 * </p>
 */

public class IntegerChecks {

    /**
     * 检查参数是空或者0
     *
     * @param integer 待检查的值
     * @return true，参数是空或者0；false，参数不为空且非0
     */
    public static boolean isNullOrZero(Integer integer) {
        if (integer == null) {
            return true;
        }
        // The null check must stay first because == with the literal 0 unboxes. Any Integer
        // holding 0 matches, whatever the instance.
        return integer == 0 ? true : false;
    }
}
