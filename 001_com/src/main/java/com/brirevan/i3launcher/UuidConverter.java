package com.brirevan.i3launcher;

import java.math.BigInteger;

/**
 * 把 32 位十六进制 UUID 转成较短的设备ID（36 进制，小写）
 */
public class UuidConverter {

    public static String convert(String uuid) {
        return new BigInteger(uuid.replace("-", ""), 16).toString(36);
    }
}
