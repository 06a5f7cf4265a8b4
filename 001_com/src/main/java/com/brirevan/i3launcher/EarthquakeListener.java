package com.brirevan.i3launcher;

import com.brivitor.sdk.entity.EarthquakeEntity;

/**
 * 地震预警处理过程的回调：收到预警、同一事件的更新、盲区（预警晚于 S 波到达）、倒计时进度和到达时的本地烈度
 */
public interface EarthquakeListener {

    void onWarning(EarthquakeEntity entity);

    void onReceived(EarthquakeEntity entity);

    void onUpdated(EarthquakeEntity entity);

    void onFinished(EarthquakeEntity entity);

    void onProgress(int progress);

    void onError(EarthquakeEntity entity);
}
