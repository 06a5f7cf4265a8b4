/*
 * Saves the crash gateway domain for the crash module, then replays the behavior records that the
 * crash module cached to files into BehaviorUtil. BigDataManager2 hands each batch to the
 * consumer, and the consumer acknowledges every batch. The task runs in scene 1 at priority 0,
 * with a delay from TaskUtils.randomSecondsAround(3).
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.crash.bigdata.BigData;
import com.brirevan.crash.config.CrashDomainManager;

import java.util.List;

/**
 * 存储Crash的域名，并处理crash模块缓存的埋点数据
 *
 */
public class CrashInitTask extends BaseTask {

    public CrashInitTask(Context context) {
        super("CrashInitTask", context);
    }

    private static final String TAG = "CrashInitTask";

    @Override
    public void doTask() {
        //存储Crash的域名
        String domain = ServerUrls.getCrashGatewayDomain(appContext);
        // Wraps the domain from ServerUrls in a CrashDomain and saves it through
        // CrashDomainManager before the cached records are processed.
        CrashDomainManager.CrashDomain crashDomain = new CrashDomainManager.CrashDomain();
        crashDomain.setGatewayDomain(domain);
        CrashDomainManager.getInstance(appContext).saveCrashDomain(crashDomain);

        // 处理埋点
        new BigDataManager2().consumeBigDataFiles(new BigDataManager2.BigDataConsumer() {
            @Override
            public boolean consume(List<BigData> dataList) {
                // An empty batch adds nothing. Null entries inside a batch are skipped one by one,
                // so a single bad record does not stop the rest.
                if(!CollectionUtils2.isEmpty(dataList)){
                    for(BigData data: dataList) {
                        if(data != null) {
                            // Each record is added with its own function name, timestamp and extra
                            // data, so the behavior keeps the time it was recorded, not the time
                            // it was replayed.
                            BehaviorUtil.addBehavior(appContext, data.getFunctionName(), data.getTimestamp(), data.getExtendData());
                        }
                    }
                }

                //无论处理是否成功，都返回true
                return true;
            }
        });
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsAround(3);
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }
}
