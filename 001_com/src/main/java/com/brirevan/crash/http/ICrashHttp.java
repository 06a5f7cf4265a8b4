/*
 * Retrofit interface for the crash gateway; each method returns an unexecuted Call wrapping the
 * payload in HttpResponse, which the caller must execute or enqueue.
 */
package com.brirevan.crash.http;

import com.brirevan.crash.http.bean.HttpResponse;
import com.brirevan.crash.http.bean.LogRequest;
import com.brirevan.crash.http.bean.LogResponse;
import com.brirevan.crash.http.bean.ReportData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Crash gateway calls; each path is named after its method.
 */
public interface ICrashHttp {

    @POST("/checkUploadLog")
    Call<HttpResponse<LogResponse>> checkUploadLog(@Body LogRequest logRequest);

    /**
     * GET with no body; the token comes back as the string payload.
     */
    @GET("/getQiniuToken")
    Call<HttpResponse<String>> getQiniuToken();

    @POST("/report")
    Call<HttpResponse<Object>> report(@Body ReportData reportData);

}
