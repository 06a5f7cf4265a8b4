/*
 * Set-membership filter over strings. add sets numHashes bits per element in a BitSet, and
 * mightContain returns false as soon as one of those bits is clear, so a false answer is certain
 * and a true answer may be wrong. The bit count and hash count both come from the expected count
 * and error rate given to the constructor.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.util.BitSet;
import java.util.Random;

/**
 * 布隆过滤器实现类
 */
public class BloomFilter {

    private int bitSize;

    private BitSet bits;

    private int hashCount;

    private int expectedInsertions;

    private static final double LN2 = 0.69314718055994530941723212145818;

    private int numHashes;

    private Random random;

    /**
     * @param expectedInsertions 期望插入元素个数
     * @param falsePositiveRate  允许的误差率
     */
    public BloomFilter(int expectedInsertions, double falsePositiveRate) {

        if (expectedInsertions <= 0 || falsePositiveRate <= 0.0 || falsePositiveRate >= 1.0) {
            throw new IllegalArgumentException("Invalid arguments provided");
        }

        this.expectedInsertions = expectedInsertions;

        //误差率取对数并取负后，按对数公式算出hash个数
        this.numHashes = (int) Math.round(-Math.log(falsePositiveRate) * LN2 / Math.pow(Math.log(2), 2));
        this.hashCount = this.numHashes;
        //上面是计算hash的个数

        this.bitSize = (int) Math.ceil(expectedInsertions * (-Math.log(falsePositiveRate) / (Math.log(2) * Math.log(2))));
        //这是计算bitset的大小

        bits = new BitSet(bitSize);
        random = new Random();
    }

    public void add(String element) {
        // Null or empty strings are never stored, and mightContain answers false for them.
        if (TextUtils.isEmpty(element)) {
            return;
        }
        for (int i = 0; i < numHashes; i++) {
            int hashValue = hash(element.getBytes(), i);
            bits.set(Math.abs(hashValue % bitSize), true);
        }
    }

    public boolean mightContain(String element) {
        if (TextUtils.isEmpty(element)) {
            return false;
        }
        for (int i = 0; i < numHashes; i++) {
            int hashValue = hash(element.getBytes(), i);

            if (!bits.get(Math.abs(hashValue % bitSize))) {
                return false;
            }
        }
        return true;
    }

    public int getHashCount() {
        return hashCount;
    }

    public int getBitSize() {
        return bitSize;
    }

    public int getExpectedInsertions() {
        return expectedInsertions;
    }

    /**
     * Base-31 polynomial hash of the bytes, XORed with the first random int from the shared
     * generator reseeded with seed×1000, so each hash index applies the same repeatable mask on
     * every call.
     */
    private int hash(byte[] data, int seed) {
        random.setSeed(seed * 1000);
        int hash = 0;
        for (byte b : data) {
            hash = hash * 31 + b;
        }
        hash = hash ^ random.nextInt();
        return Math.abs(hash);
    }
}
