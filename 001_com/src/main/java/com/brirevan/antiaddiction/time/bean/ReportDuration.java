/*
 * Upload payload passed to AppTimeServeProxy.reportAppDurationToNet. It combines watch identity,
 * the foreground, background and other-device detail strings, the total used duration and a
 * per-app ReportDurationToNet list. Fields are private with no getters or setters, so values are
 * fixed at construction.
 */
package com.brirevan.antiaddiction.time.bean;

import java.util.List;

public class ReportDuration {
    private String watchId; // 手表ID
    private String model; // 手表型号
    private String durationDetail; // 前台应用使用时长
    private String backendPlayDurationDetail; // 后台应用使用时长
    private String otherDurationDetail; // 其他终端使用时长
    private long usedTotalDuration; // 手表使用总时长
    private List<ReportDurationToNet> appDurationQoList;
    private String usedDurationReportDate; // 使用时长报告

    /**
     * Stores the list reference as given, so later changes the caller makes to that list show
     * here.
     */
    public ReportDuration(String watchId, String model, String durationDetail, String backendPlayDurationDetail,
                          String otherDurationDetail, long usedTotalDuration, List<ReportDurationToNet> appDurationQoList,
                          String usedDurationReportDate) {
        this.watchId = watchId;
        this.model = model;
        this.durationDetail = durationDetail;
        this.backendPlayDurationDetail = backendPlayDurationDetail;
        this.otherDurationDetail = otherDurationDetail;
        this.usedTotalDuration = usedTotalDuration;
        this.appDurationQoList = appDurationQoList;
        this.usedDurationReportDate = usedDurationReportDate;
    }

    /**
     * Prints usedTotalDuration right after model, ahead of the detail strings, so the order
     * differs from the constructor's; this is the text AppTimeServeProxy logs before upload.
     */
    @Override
    public String toString() {
        return "{" +
                watchId +
                "-" + model +
                "-" + usedTotalDuration +
                "-" + durationDetail +
                "-" + backendPlayDurationDetail +
                "-" + otherDurationDetail +
                "-" + appDurationQoList +
                "-" + usedDurationReportDate +
                '}';
    }
}
