/*
 * Wraps the watch account HTTP endpoints as RxJava observables. Each call builds the service from
 * the inherited httpClient and the base URL from ServerUrls, and maps the reply through
 * ResponseMapper. fetchNewWatchAccount first builds a request body on the io scheduler from the
 * bind number, system build properties, a feature switch and a device sign. It then moves to the
 * main-thread scheduler and flat-maps that body into the new-account request. The property reads
 * and the request start only when the returned observable is subscribed.
 */
package com.brirevan.i3launcher;

import rx.functions.Func1;
import android.content.Context;

import com.brirevan.basedata.account.net.bean.NetBindNumber;
import com.brirevan.basedata.account.net.bean.NetWatchAccount;
import com.brirevan.basedata.account.net.http.WatchAccountHttp;
import com.brirevan.ultraframework.os.SystemProperties;
import rx.Observable;
import rx.Subscriber;

public class WatchAccountHttpService extends BaseHttpService {
    private static final String TAG = "WatchAccountHttpService";
    // 系统
    private static final String commitProperty = "ro.product.commit";
    private static final String buildNumberProperty = "ro.product.jenkins.number";

    public WatchAccountHttpService(Context context) {
        super(context);
    }

    /**
     * Looks an account up by watch id; unlike fetchNewWatchAccount it sets no subscribeOn or
     * observeOn, so the caller picks the threads.
     */
    public Observable<NetWatchAccount> getWatchAccount2(String watchId) {
        return httpClient
                .createService(ServerUrls.getBaseUrl(context), WatchAccountHttp.class)
                .getWatchAccount(watchId)
                .map(new ResponseMapper<NetWatchAccount>());
    }

    /**
     * 获取网络账户数据
     *
     * @return 返回网络操作类的可观察者
     */
    public Observable<NetWatchAccount> fetchNewWatchAccount(final String bindNumber) {
        // 获取本地字段
        Observable<NetBindNumber> fetchInfo = Observable.create(new Observable.OnSubscribe<NetBindNumber>() {
            @Override
            public void call(Subscriber<? super NetBindNumber> subscriber) {
                // Each property read passes an empty default, and the bind number is set before
                // any read that could fail.
                NetBindNumber netBindNumber = new NetBindNumber();
                netBindNumber.setBindNumber(bindNumber);
                netBindNumber.setSoftVersion(SystemProperties.get("ro.product.current.softversion", ""));
                // Any exception while reading build properties is swallowed, so the body still
                // goes out with whatever fields were set before the failure.
                try {
                    String buildNumber = SystemProperties.get(buildNumberProperty, ""); // 构建号
                    netBindNumber.setBuildNo(buildNumber);
                    String buildDate = SystemProperties.get("ro.build.date.utc", ""); // 构建日期
                    netBindNumber.setBuildDate(buildDate);
                    SystemProperties.get("ro.build.type", ""); // 构建类型
                    netBindNumber.setBuildType("user");
                    String buildColor = SystemProperties.get("ro.xtcwatch.color", ""); // 颜色
                    netBindNumber.setColor(buildColor);
                    String gitSha = SystemProperties.get(commitProperty, ""); // 构建平台/引用build基线
                    netBindNumber.setGitSha(gitSha);
                } catch (Exception e) {
                }
                // Feature switch 2542 defaults to false; its value sets the effect flag to 1 or 0
                // and is passed to buildDeviceSign.
                try {
                    boolean isSwitch = FeatureSwitch2.isEnabled(context, 2542, false);
                    Logger.debug(TAG, "getNewWatchAccount() isSwitch = [" + isSwitch + "]");
                    netBindNumber.setEffect(isSwitch ? 1 : 0);
                    netBindNumber.setSign(DeviceSignUtils.buildDeviceSign(isSwitch));
                } catch (Throwable e) {
                    Logger.error(TAG, "SafeUtil.sign 获取签名失败!", e);
                } finally {
                    // Emitting in finally delivers the body and completes even when reading the
                    // switch or signing throws, so the request below still runs, possibly without
                    // a sign.
                    subscriber.onNext(netBindNumber);
                    subscriber.onCompleted();
                }
            }

        });
        // 请求服务端获取账号信息
        return fetchInfo.subscribeOn(Schedulers2.io()).observeOn(Schedulers2.mainThread())
                .flatMap(new Func1<NetBindNumber, Observable<NetWatchAccount>>() {
                    // Runs after observeOn, so the HTTP observable is created on the main-thread
                    // scheduler with the body built above.
                    @Override
                    public Observable<NetWatchAccount> call(NetBindNumber netBindNumber) {
                        return httpClient
                                .createService(ServerUrls.getBaseUrl(context), WatchAccountHttp.class)
                                .getNewWatchAccount(netBindNumber)
                                .map(new ResponseMapper<NetWatchAccount>());
                    }
                });
    }

    /**
     * Sends a partial or full account to the report endpoint; WatchAccountManager wraps it with
     * retries and logging.
     */
    public Observable<NetWatchAccount> uploadWatchAccount(NetWatchAccount netWatchAccount) {
        return httpClient
                .createService(ServerUrls.getBaseUrl(context), WatchAccountHttp.class)
                .reportWatchAccountInfo(netWatchAccount)
                .map(new ResponseMapper<NetWatchAccount>());
    }
}
