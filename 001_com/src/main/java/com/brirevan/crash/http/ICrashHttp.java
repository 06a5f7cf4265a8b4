package com.brirevan.crash.http;

import com.brirevan.crash.http.bean.LogRequest;
import com.brirevan.crash.http.bean.ReportData;

import retrofit2.Call;

/**
 * Raw Call types, so the response body type is not fixed here.
 */
public interface ICrashHttp {

    Call checkUploadLog(LogRequest logRequest);

    Call getQiniuToken();

    Call report(ReportData reportData);

}
