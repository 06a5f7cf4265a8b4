/*
 * Turns data into an MD5 digest written as a number in a chosen radix, which is 36 unless the
 * constructor is given another.
 */
package com.brirevan.i3launcher;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5算法加密工具类
 */
public class Md5Encoder {

    /**
     * 日志信息的TAG
     */
    private static final String TAG = "MD5Coder";

    /**
     * 编码类型
     */
    private static final String ALGORITHM = "MD5";

    /**
     * 进制数
     */
    private int digest = 36;

    public Md5Encoder() {
    }

    /**
     * A radix outside 2..36 makes BigInteger.toString fall back to base 10.
     */
    public Md5Encoder(int digest) {
        this.digest = digest;
    }

    /**
     * MD5摘要后转为指定进制的字符串
     *
     * @param src 需加密数据
     * @return 加密后的数据
     * @throws Exception
     */
    public String encode(byte[] src) throws Exception {
        byte[] bytes = digest(src);

        // BigInteger reads the 16 digest bytes as a signed two's-complement number, and abs drops
        // the sign so no minus appears. Leading zeros are not printed, so the text length varies,
        // up to 32 digits in radix 16.
        return new BigInteger(bytes).abs().toString(digest);
    }

    /**
     * MD5加密，算法不可用时返回null
     */
    private byte[] digest(byte[] data) {
        byte[] bytes = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance(ALGORITHM);
            md5.update(data);
            bytes = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "" + e);
        }

        return bytes;
    }
}
