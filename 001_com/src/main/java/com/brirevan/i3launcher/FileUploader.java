/*
 * Sends a file to a server as a multipart form POST using OkHttp, either asynchronously through a
 * caller-supplied callback or synchronously by returning the Response. Configuration flows one
 * way: the nested Builder collects a url and connect and read timeouts in milliseconds, and build
 * copies them into the uploader. Each upload call then builds its own request and client from
 * those copied values. The synchronous path also sends a timestamp, a version and an encrypted
 * device identifier as extra form fields.
 */
package com.brirevan.i3launcher;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileUploader {

    public static final String WATCH_URL = "https://upload.example/";
    public static final String TEST_URL = "https://staging.upload.example/";

    private String uploadUrl;
    private long connectTimeout;
    private long readTimeout;

    private FileUploader(Builder builder) {
        this.uploadUrl = builder.getUrl();
        this.connectTimeout = builder.getConnectTimeout();
        this.readTimeout = builder.getReadTimeout();
    }


    /**
     * A null file or callback throws IllegalArgumentException before any request is built. The
     * outcome arrives later through the callback on an OkHttp background thread, not on the
     * calling thread.
     */
    public void uploadAsync(File file, Callback uploadCallback) {
        if (file == null) {
            throw new IllegalArgumentException("file cannot be null!");
        }
        if (uploadCallback == null) {
            throw new IllegalArgumentException("uploadCallBack cannot be null!");
        }
        // The form part's name and its filename are both the file's name, so the server sees a
        // field keyed by the filename itself.
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody multipartBody = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(file.getName(), file.getName(), fileRequestBody)
            .build();

        Request request = new Request.Builder()
            .url(uploadUrl)
            .post(multipartBody)
            .build();

        // A new client is built for every call, so uploads share no connection pool. Timeouts left
        // unset in the Builder are 0, which OkHttp treats as no timeout.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .build();
        okHttpClient.newCall(request).enqueue(uploadCallback);
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not run on the main thread.
     * The caller owns the returned Response and must close it. Network failures surface as
     * IOException.
     */
    public Response uploadSync(File file, String utdidOfMobileAndroid) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("upload file cannot be null !");
        }

        // The identifier passed in is encrypted with the embedded public key, and the result
        // becomes the key form field.
        String utdidOfDataCenter = RsaUtil.encryptByPublicKey(utdidOfMobileAndroid,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCtVfsDDV6FpGdnemlEIGiK2KQd48yBnNAxcroLENbKQ1q2XGAMgiyBu2gbqTav+e1nJgrGSWy9CTwFjHTHKNFu0PWL69I9v9xQ/7iX6RirIhu792Z83M0KZBBdScgwDi5TCDTau+++G2vATChiAw4eyIkVQhKJHN6VFkkc62d2nQIDAQAB");

        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The parts go in this order: timestamp in epoch milliseconds, a fixed version of 1, the
        // encrypted key, and then the file under the fixed field name file.
        RequestBody multipartBody = new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("timestamp", String.valueOf(System.currentTimeMillis()))
            .addFormDataPart("ver", "1")
            .addFormDataPart("key", utdidOfDataCenter)
            .addFormDataPart("file", file.getName(), fileBody)
            .build();

        Request request = new Request.Builder()
            .url(uploadUrl)
            .post(multipartBody)
            .build();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
            .build();
        return okHttpClient.newCall(request).execute();
    }

    /**
     * Starts from the default url, with both timeouts at 0 until they are set. Each setter returns
     * this, so calls can be chained.
     */
    public static class Builder {
        private String DEFAULT_URL = "http://203.0.113.10:8080/app/fileupload";

        private String url;
        private long connectTimeout;
        private long readTimeout;

        public Builder() {
            this.url = DEFAULT_URL;
        }

        public String getUrl() {
            return url;
        }

        public long getConnectTimeout() {
            return connectTimeout;
        }

        public long getReadTimeout() {
            return readTimeout;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * The values are copied at this point, so changing the Builder afterwards does not affect
         * an uploader that is already built.
         */
        public FileUploader build() {
            return new FileUploader(this);
        }
    }
}
