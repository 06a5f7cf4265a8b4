/*
 * Holds the sampling switch state and decides by random draw whether this process is sampled.
 * refreshConfig sets the master switch, parses a JSON config with Gson into a ratio, a population
 * size and two white lists, and, when the switch is on, redraws lotteryResult through lottery().
 * Fields are volatile so other threads see the latest values, though a refresh updates them one at
 * a time rather than together.
 */
package com.brirevan.http.bigdata.server;

import android.util.Log;

import com.brirevan.http.bigdata.provider.HttpBigdataProvider;
import com.brirevan.httplib.constant.BigdataConfig;
import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 *
 * @desc 开关控制器
 * 1. 对外提供读取各开关配置信息的接口。
 * 2. 初始化及获取配置后，进行抽样抽取，保存标志结果
 */
public class SwitchController {

    private static final String TAG = "SwitchController";

    /**
     * 抽奖的结果
     */
    volatile boolean lotteryResult = false;

    /**
     * 总开关是否打开
     */
    volatile boolean switchOpen = false;

    /**
     * 抽样比例
     */
    volatile float samplingRatio = 0f;

    /**
     * 抽样总体数量
     */
    volatile int samplingPollSize = 100000;

    /**
     * 白名单包名列表
     */
    private volatile ArrayList<String> whitePackages = new ArrayList<>();

    /**
     * 白名单响应码列表
     */
    private volatile ArrayList<String> whiteCodes = new ArrayList<>();

    public SwitchController() {
        init();
    }

    private void init() {
    }

    /**
     * 获取抽奖结果
     * @return 是否中奖
     */
    public boolean isLotteryResult() {
        Log.d(TAG, "isLotteryResult() called with: lotteryResult = " + lotteryResult);
        return lotteryResult;
    }

    public boolean isSwitchOpen() {
        return switchOpen;
    }

    public float getSamplingRatio() {
        return samplingRatio;
    }

    public int getSamplingPollSize() {
        return samplingPollSize;
    }

    public ArrayList<String> getWhitePackages() {
        return whitePackages;
    }

    public void setWhitePackages(ArrayList<String> whitePackages) {
        this.whitePackages = whitePackages;
    }

    /**
     * An exact, case-sensitive match using the list's equals checks.
     */
    public boolean isWhitePackage(String appName) {
        return whitePackages.contains(appName);
    }

    public ArrayList<String> getWhiteCodes() {
        return whiteCodes;
    }

    /**
     * 刷新配置
     *
     * @param switchOpen 总开关状态
     * @param configStr  配置JSON，为null时，内部不处理
     */
    public void refreshConfig(boolean switchOpen, String configStr) {
        try {
            this.switchOpen = switchOpen;
            Log.d(TAG, "init() called with: switchOpen = [" + switchOpen + "]");
            Log.d(TAG, "init() called with: configStr = [" + configStr + "]");
            // A null configStr keeps the previous ratio, size and lists; only switchOpen changes.
            if (configStr != null) {
                BigdataConfig config = HttpBigdataProvider.GSON.fromJson(configStr, BigdataConfig.class);
                samplingRatio = config.getSampleRate();
                samplingPollSize = config.getSamplingPollSize();
                whitePackages = config.getWhitePackages();
                whiteCodes = config.getWhiteCodes();
            }
        } catch (Exception e) {
            // A parse failure is logged and swallowed. switchOpen is already set, and any fields
            // assigned before the failing point keep their new values, so the lottery below still
            // runs.
            Logger.error(TAG, e);
        }

        /* 如开关打开，则刷新抽样结果 */
        if (switchOpen) {
            Logger.debug(TAG, "init() called");
            // Turning the switch off leaves the last lotteryResult in place rather than resetting
            // it.
            lotteryResult = lottery();
        }
    }

    /**
     * 根据已有的抽样配置, 进行抽样
     * @return 抽样结果
     */
    private boolean lottery() {
        // Both counts round to nearest. With size 100000 and ratio 0.3 this gives okSize 30000 and
        // failSize 70000, but the rounded total can exceed the population by one, e.g. size 3 and
        // ratio 0.5 give 2 and 2.
        int okSize = (int) (samplingPollSize * samplingRatio + 0.5f);
        int failSize = (int) (samplingPollSize * (1 - samplingRatio) + 0.5f);
        // With ratio 0 no entry is true and the draw always fails; ratio 1 makes every entry true.
        // If both counts round to 0, nextInt(0) below throws IllegalArgumentException.
        Boolean[] array = new Boolean[okSize + failSize];
        Arrays.fill(array, false);

        for (int i = 0; i < okSize; i++) {
            array[i] = true;
        }

        /* 设置抽到中奖数，并执行摇奖 */
        boolean result = array[new Random().nextInt(array.length)];
        Logger.debug(TAG, "lottery() called with okSize: " + okSize + ", failSize: " + failSize +
                ", lottery result: " + result);
        return result;
    }

}
