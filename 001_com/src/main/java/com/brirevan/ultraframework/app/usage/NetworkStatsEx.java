package com.brirevan.ultraframework.app.usage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.NetworkTemplate;

/**
 * 按网络模板查询一段时间内的流量统计（系统NetworkStatsManager的模板查询）
 */
public class NetworkStatsEx implements AutoCloseable {

    private final NetworkStatsManager mManager;
    private final NetworkTemplate mTemplate;
    private final long mStartTimestamp;
    private final long mEndTimestamp;
    private NetworkStats mSummary;

    public NetworkStatsEx(Context context, NetworkTemplate template, long startTimestamp, long endTimestamp) {
        mManager = context.getSystemService(NetworkStatsManager.class);
        mTemplate = template;
        mStartTimestamp = startTimestamp;
        mEndTimestamp = endTimestamp;
    }

    /**
     * 整台设备在该模板网络上的流量汇总
     */
    public Bucket getDeviceSummaryForNetwork() {
        NetworkStats.Bucket bucket = mManager.querySummaryForDevice(mTemplate, mStartTimestamp, mEndTimestamp);
        return bucket == null ? null : new Bucket(bucket.getRxBytes(), bucket.getTxBytes());
    }

    /**
     * 开始按应用汇总的查询，结果保持打开直到close
     */
    public void startSummaryEnumeration() throws SecurityException {
        mSummary = mManager.querySummary(mTemplate, mStartTimestamp, mEndTimestamp);
    }

    /**
     * 是否还有下一条按应用汇总的记录
     */
    public boolean hasNextBucket() {
        return mSummary != null && mSummary.hasNextBucket();
    }

    /**
     * 把下一条按应用汇总的记录读入bucket；没有记录时返回false
     */
    public boolean getNextBucket(Bucket bucket) {
        if (mSummary == null) {
            return false;
        }
        NetworkStats.Bucket next = new NetworkStats.Bucket();
        if (!mSummary.getNextBucket(next)) {
            return false;
        }
        bucket.mUid = next.getUid();
        bucket.mRxBytes = next.getRxBytes();
        bucket.mTxBytes = next.getTxBytes();
        return true;
    }

    @Override
    public void close() {
        if (mSummary != null) {
            mSummary.close();
            mSummary = null;
        }
    }

    public static class Bucket {
        private int mUid;
        private long mRxBytes;
        private long mTxBytes;

        public Bucket() {
        }

        Bucket(long rxBytes, long txBytes) {
            mRxBytes = rxBytes;
            mTxBytes = txBytes;
        }

        public int getUid() {
            return mUid;
        }

        public long getRxBytes() {
            return mRxBytes;
        }

        public long getTxBytes() {
            return mTxBytes;
        }
    }
}
