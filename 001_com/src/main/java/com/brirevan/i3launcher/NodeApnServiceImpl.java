/*
 * Fetches the APN list from the server and adds it through ApnUtils. loadApnNodes runs the
 * ApnNodeRequest call on the IO scheduler and receives the result on the main thread, then passes
 * the list to applyApnNodes. applyApnNodes adds a non-empty list in one async call; if that add
 * reports false, each node is then updated one at a time. Failures are only logged.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.util.bean.ApnNode;

import java.util.List;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class NodeApnServiceImpl implements NodeApnService {


    private static final String TAG = "NodeApnServeImpl";

    /**
     * Shared instance, built with the application context.
     */
    private static NodeApnServiceImpl instance;

    private ApnNodeRequest apnNodeRequest;

    private Context context;


    public NodeApnServiceImpl(Context context) {
        this.context = context;
        this.apnNodeRequest = new ApnNodeRequest(context);
    }

    public static NodeApnServiceImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (NodeApnServiceImpl.class) {
                instance = new NodeApnServiceImpl(context.getApplicationContext());
            }
        }
        return instance;
    }

    @SuppressWarnings("all")
    @Override
    public void loadApnNodes() {
        apnNodeRequest.fetchApnNodes().subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<List<ApnNode>>() {
                    @Override
                    public void onNext(List<ApnNode> nodes) {
                        handleApnNodes(nodes);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed fetch is logged and not retried.
                        Logger.error(TAG, "getApnNode error：", throwable);
                    }

                    public void handleApnNodes(List<ApnNode> apnNodes) {
                        applyApnNodes(apnNodes);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * 处理apn
     */
    private void applyApnNodes(List<ApnNode> apnNodes) {
        try {
            // A null or empty list does nothing.
            if (apnNodes != null && apnNodes.size() != 0) {
                ApnUtils util = ApnUtils.getInstance();
                util.addApnListAsync(context, apnNodes).subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean result) {
                        handleAddResult(result);
                    }

                    @Override
                    public void onCompleted() {
                        Logger.info(TAG, "startAddAPNTask onCompleted");
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Logger.info(TAG, "startAddAPNTask onError ", throwable);
                    }

                    public void handleAddResult(Boolean result) {
                        // A false result from the bulk add triggers one updateApn call per node.
                        // For example, a failed add of two nodes leads to two updates, and each
                        // result is only logged.
                        if (!result) {
                            // 添加失败时逐个尝试更新
                            for (int i = 0; i < apnNodes.size(); i++) {
                                ApnNode apnBean = apnNodes.get(i);
                                boolean updateapn = util.updateApn(context, apnBean, null);
                                Logger.info(TAG, "startAddAPNListTask tryUpdateUniqueAPN " + updateapn);
                            }
                        }
                        Logger.info(TAG, "startAddAPNListTask onNext " + result);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "dealAPNListSetting error ", e);
        }

    }

}
