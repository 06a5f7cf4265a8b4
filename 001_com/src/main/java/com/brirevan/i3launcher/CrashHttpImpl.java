/*
 * Wraps the crash service's HTTP endpoints behind a process-wide singleton: the log-upload check,
 * an upload token and event reporting. Each call builds the Retrofit service through HttpClient,
 * which returns a cached Retrofit for the same base URL, then runs the request synchronously on
 * the calling thread. Failures come back as null or false instead of exceptions, though only
 * IOException is caught.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.crash.config.CrashDomainManager;
import com.brirevan.crash.http.ICrashHttp;
import com.brirevan.crash.http.bean.HttpResponse;
import com.brirevan.crash.http.bean.LogRequest;
import com.brirevan.crash.http.bean.LogResponse;
import com.brirevan.crash.http.bean.ReportData;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Response;

public class CrashHttpImpl {

    private static final String logTag = CrashTags.withPrefix("CrashHttpImpl");

    /**
     * Holds the single instance; the context and gateway domain captured by the first getInstance
     * call stay for the life of the process.
     */
    private static final AtomicReference<CrashHttpImpl> instance = new AtomicReference<>();

    private Context appContext;
    private HttpClient httpClient;
    private String baseUrl;

    private CrashHttpImpl(Context context) {
        this.appContext = context;
        httpClient = new HttpClient(context);
        // The base URL is read once here, so this instance keeps using the value it got at
        // creation.
        baseUrl = CrashDomainManager.getInstance(context).getGatewayDomain2();
    }

    /**
     * The synchronized lock and the compare-and-set both guard creation; with the lock held the
     * loop ends on its first pass, and a later call with another context gets the existing
     * instance.
     */
    public static synchronized CrashHttpImpl getInstance(Context context) {
        for (; ; ) {
            CrashHttpImpl current = instance.get();
            if (current != null) {
                return current;
            }
            current = new CrashHttpImpl(context);
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    public LogResponse checkUploadLog(String version) {
        try {
            LogRequest logRequest = new LogRequest(DeviceInfo3.getDeviceId(),
                    DeviceUtil.getProductId(), version);
            LogUtils.logInfo(logTag, "checkUploadLog logRequest:" + logRequest);

            ICrashHttp iCrashHttp = httpClient.createService(baseUrl, ICrashHttp.class);
            // execute() blocks until the response arrives; a missing body, a non-success flag and
            // an IOException all yield null, so callers cannot tell these cases apart.
            Response<HttpResponse<LogResponse>> response = iCrashHttp.checkUploadLog(logRequest)
                    .execute();
            HttpResponse<LogResponse> body = response.body();
            LogUtils.logInfo(logTag, "checkUploadLog http result:" + body);
            if (body == null || !body.isSuccess()) {
                LogUtils.logInfo(logTag, "请求失败 body:" + body);
                return null;
            }
            return body.getData();
        } catch (IOException e) {
            LogUtils.logError(logTag, "checkUploadLog error", e);
            return null;
        }
    }

    /**
     * Blocks in the same way and uses the same null rules as checkUploadLog.
     */
    public String getQiniuToken() {
        try {
            ICrashHttp iCrashHttp = httpClient.createService(baseUrl, ICrashHttp.class);
            Response<HttpResponse<String>> response = iCrashHttp.getQiniuToken().execute();
            HttpResponse<String> body = response.body();
            // 不输出 token 内容
            LogUtils.logInfo(logTag, "getQiniuToken http result:" + (body != null && body.isSuccess()));
            if (body == null || !body.isSuccess()) {
                LogUtils.logInfo(logTag, "请求失败 body:" + body);
                return null;
            }
            return body.getData();
        } catch (IOException e) {
            LogUtils.logError(logTag, "getQiniuToken error", e);
            return null;
        }
    }

    public boolean report(ReportData reportData) {
        // The whole report is logged as JSON before sending.
        LogUtils.logInfo(logTag, "report reportData:" + JsonUtils2.toJson(reportData));
        try {
            ICrashHttp iCrashHttp = httpClient.createService(baseUrl, ICrashHttp.class);
            Response<HttpResponse<Object>> response = iCrashHttp.report(reportData).execute();
            HttpResponse<Object> body = response.body();
            LogUtils.logInfo(logTag, "report http result:" + body);
            // True only when a body came back and reports success; an HTTP error response has no
            // parsed body and gives false.
            return (body != null && body.isSuccess());
        } catch (IOException e) {
            LogUtils.logError(logTag, "report error", e);
        }
        return false;
    }
}
