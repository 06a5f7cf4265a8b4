/*
 * Collects a snapshot of the device's network state into one NetResult and reports it through the
 * client's listener as TaskType.NET. The outgoing IP is written only by the fetcher's success
 * callback; setNetTestClient must come before run, since every lookup uses the context it sets.
 */
package com.brirevan.nettest.resource.net;

import com.brirevan.i3launcher.CellHelper;
import com.brirevan.i3launcher.IpAddressFetcher;
import com.brirevan.i3launcher.NetInfoUtil;
import com.brirevan.i3launcher.NetLog;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.i3launcher.TimeUtil2;
import com.brirevan.nettest.resource.TaskType;
import com.brirevan.nettest.resource.base.BaseResult;
import com.brirevan.nettest.resource.base.BaseTask;

public class NetTask extends BaseTask {

    private boolean isChina;
    NetResult mResult;

    /**
     * The result is created once here and filled in place by run, so getResult returns the same
     * instance before and after running.
     */
    public NetTask(boolean isChina) {
        this.isChina = isChina;
        this.mResult = new NetResult();
    }

    @Override
    public void run() {
        NetLog.info("NetTask start");
        // Start of the elapsed time stored at the end; the wifi level is then derived from the
        // stored RSSI and the level value from that level, so those three setters must keep their
        // order.
        long startTime = TimeUtil2.getCurrentTime();
        // 是否联网
        mResult.setNetworkAvailable(NetworkUtils.isNetworkAvailable(mContext));
        // 获取当前联网类型
        mResult.setNetWorkType(NetInfoUtil.getNetWorkType(mContext));
        // 移动网络类型
        mResult.setMobileType(NetInfoUtil.getMobileType(mContext));
        // 获取运营商数字
        mResult.setOperator(NetInfoUtil.getOperator(mContext));
        // 获取运营商名称
        mResult.setOperatorName(NetInfoUtil.getOperatorName(mContext));
        // 获取wifi信号强度
        mResult.setWifiRssi(NetInfoUtil.getWifiRssi(mContext));
        // 获取wifi信号强度等级
        mResult.setWifiLevel(NetInfoUtil.getWifiLevel(mResult.getWifiRssi()));
        // 获取wifi信号强度值
        mResult.setWifiLevelValue(NetInfoUtil.getWifiLevelValue(mResult.getWifiLevel()));
        // 获取本机ip
        mResult.setIp(NetInfoUtil.getIp());
        // 获取出口ip
        IpAddressFetcher ipAddressFetcher = new IpAddressFetcher(isChina);
        ipAddressFetcher.fetchIp(mNetTestClient.getHttpClient(), mContext, new IpAddressFetcher.IpCallback() {
            @Override
            public void onSuccess(String ip) {
                mResult.setOutputIp(ip);
            }

            @Override
            public void onError(Exception e) {
                // A failure is only logged, leaving the outgoing IP unset in the result.
                NetLog.error("获取出口ip失败", e);
            }
        });
        // 获取移动网络是否漫游
        mResult.setRoaming(NetInfoUtil.isRoaming(mContext));
        // 获取移动基站信息
        mResult.setCellInfo(CellHelper.getCellInfo(mContext));
        // Stores the time elapsed since startTime, measured after all lookups.
        mResult.setTotalName(TimeUtil2.getElapsed(startTime));
        NetLog.info("NetTask end");
        mNetTestClient.getResultListener().onTaskFinished(TaskType.NET, mResult);


    }

    @Override
    public BaseResult getResult() {
        return mResult;
    }
}
