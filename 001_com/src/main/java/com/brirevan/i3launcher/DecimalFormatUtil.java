package com.brirevan.i3launcher;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化：保留指定位数的小数
 */
public final class DecimalFormatUtil {

    private DecimalFormatUtil() {
    }

    /**
     * @return the value rounded half up to scale decimals, or "" for null
     */
    public static String format(Float value, int scale) {
        if (value == null) {
            return "";
        }
        return new BigDecimal(Float.toString(value)).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
