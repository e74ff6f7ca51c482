package com.huawei.iptv.asr.client.util;

import java.util.HashSet;
import java.util.Random;

/**
 * 随机数工具类
 * 
 *
 */
public class RandomUtil {

    /**
     * One Random instance is shared by all callers.
     */
    private static final Random mRandom = new Random();
    
    private static final int[] mSymbol = {-1, 1};
    
    // 取出随机整数
    public static int nextInt() {
        return mRandom.nextInt();
    }
    
    // 取出范围内的整数
    public static int nextInt(int value) {
        // value must be positive or Random throws IllegalArgumentException. The result is in
        // 0..value-1.
        return mRandom.nextInt(value);
    }
    
    // 取出+1或者-1
    public static int nextIntBetweenOne() {
        return mSymbol[mRandom.nextInt(2)];
    }
    
    // 取出范围内的整数（循环重试）
    public static int nextIntRange(int min, int max) {
        // Draws from 0..max and retries in a loop until the value is at least min, so the result
        // is in [min, max] inclusive. For example, (3, 5) keeps only 3, 4 or 5.
        int value = mRandom.nextInt(max + 1);
        while (value < min) {
            value = mRandom.nextInt(max + 1);
        }
        return value;
    }
    
    // 取出范围内的随机数
    public static float nextFloat() {
        return mRandom.nextFloat();
    }
    
    // 取出+1或者-1
    public static float nextIntOne() {
        return mSymbol[mRandom.nextInt(2)];
    }
    
    // 取出+1或者-1乘以小数
    public static float nextFloatBetweenOne() {
        // The result is in (-1, 1). Zero is possible.
        return mSymbol[mRandom.nextInt(2)] * mRandom.nextFloat();
    }
    
    // 取出+1或者-1乘以小数，再乘以value
    public static float nextFloatBetweenVal(int value) {
        // For example, a value of 10 gives a result in (-10, 10).
        return mSymbol[mRandom.nextInt(2)] * mRandom.nextFloat() * value;
    }

    // 创建随机数组， 非重复数
    public static int[] createRandomArray(int size, int range) {
        // Values are distinct and drawn from 0..range-1, so the loop can finish only when size is
        // at most range.
        if (size > range) {
            throw new IllegalArgumentException();
        }
        HashSet<Integer> hs = new HashSet<Integer>();
        while (hs.size() < size) {
            hs.add(nextInt(range));
        }
        // Array order follows HashSet iteration order, not draw order.
        int[] set = new int[size];
        for (int i = 0; i < hs.size(); i++) {
            set[i] = Integer.valueOf(hs.toArray()[i].toString()).intValue();
        }
        return set;
    }
}
