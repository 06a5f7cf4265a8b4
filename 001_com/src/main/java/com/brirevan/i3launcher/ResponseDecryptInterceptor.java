/*
 * Wraps each OkHttp call: the request goes on unchanged, the server round trip is timed, and the
 * response body is then rebuilt, decrypted when its headers mark it encrypted. Timings are written
 * onto a request event found in a shared registry by the request's "uuid" header.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.httplib.constant.HttpRequestEvent;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * description：拦截器 解密
 */
public class ResponseDecryptInterceptor extends ContextInterceptor {

    private static final String logTag = HttpTag.prefixed("HttpResponseInterceptor");
    /**
     * Used with the request to derive the per-request decryption key.
     */
    private final BaseHttpClient keyProvider;

    ResponseDecryptInterceptor(Context context, BaseHttpClient keyProvider) {
        super(context);
        this.keyProvider = keyProvider;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        long startTime = SystemClock.elapsedRealtime();
        String uuid = request.header("uuid");
        // Looked up before proceeding; when no event is found, both timings are skipped.
        HttpRequestEvent requestEvent = RequestEventRegistry.getInstance().getEvent(uuid);
        Response response = chain.proceed(request);
        if (requestEvent != null) {
            requestEvent.setCallServerCostTime(String.valueOf(SystemClock.elapsedRealtime() - startTime));
        }
        // Reset so the second timing covers only key lookup and decryption, not the network call.
        startTime = SystemClock.elapsedRealtime();
        String decryptKey = EncryptionUtils.getDecryptKey(keyProvider, request);
        Response decryptRespose = decryptResponse(response, decryptKey);
        if (requestEvent != null) {
            requestEvent.setInterceptorRespTime(String.valueOf(SystemClock.elapsedRealtime() - startTime));
        }
        return decryptRespose;
    }

    private Response decryptResponse(Response response, String decryptKey) throws IOException {
        // A response without a body is passed back untouched.
        if (response.body() == null) {
            return response;
        }
        // The original body is read whole and closed; its text becomes the new body.
        String result = response.body().string();
        // Decrypts only when text and key are both non-empty and the "encrypted" header contains
        // "encrypted"; otherwise the plain text is rewrapped unchanged.
        if (!TextUtils.isEmpty(result) && !TextUtils.isEmpty(decryptKey)) {
            String encrypteHeader = response.header("encrypted");
            String signHeader = response.header("Eebbk-Sign");
            if (encrypteHeader != null && encrypteHeader.contains("encrypted")) {
                // The signature header value selects which private key is used.
                String privateKey = KeyManager.getInstance().getPrivateKey(signHeader);
                result = EncryptionUtils.decrypt(decryptKey, result, privateKey);
            }
        } else {
            Logger.warning(logTag, "result or decryptKey is null");
        }
        Response.Builder builder = response.newBuilder();
        // The new body is always labelled as UTF-8 JSON, whatever the original content type was.
        builder.body(ResponseBody.create(MediaType.parse("application/json;charset=utf-8"), result));
        return builder.build();
    }
}
