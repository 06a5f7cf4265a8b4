package com.brirevan.i3launcher;

import java.util.Random;

/**
 * 随机数生成器
 **/

public class RandomUtil {
    /**
     * 生成一个随机数区间内的随机float数
     *
     * @param mi 最小值
     * @param mx 最大值
     * @return 生成的随机float数
     */
    public static float randomFloat(int mi, int mx) {
        // The result lies in [mi, mx). For example, mi=2, mx=5 and a draw of 0.5 give 3.5.
        return (float) (mi + new Random().nextDouble() * (mx - mi));
    }

    /**
     * 生成一个随机数区间内的随机int数
     *
     * @param bound 0~bound的随机数
     * @return 生成的随机int数
     */
    public static int randomInt(int bound) {
        // bound must be positive or nextInt throws; the result is in [0, bound).
        return new Random().nextInt(bound);
    }
}
