// Stand-in for the Qiniu Android SDK (com.qiniu.android.*), no version of which the registry lookup found: posts a file as a multipart form (token, key, file) to the zone's upload host.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadManager {

    private final Configuration configuration;

    private final OkHttpClient client = new OkHttpClient();

    public UploadManager() {
        this(new Configuration.Builder().build());
    }

    public UploadManager(Configuration configuration) {
        this.configuration = configuration;
    }

    public ResponseInfo syncPut(String filePath, String key, String token, UploadOptions options) {
        File file = new File(filePath);
        if (!file.isFile()) {
            return new ResponseInfo(-1, null, "file not found: " + filePath);
        }
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token == null ? "" : token)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        Request request = new Request.Builder().url(configuration.zone.getUploadHost()).post(body.build()).build();
        try (Response response = client.newCall(request).execute()) {
            String text = response.body() == null ? "" : response.body().string();
            JSONObject json = null;
            try {
                json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            } catch (Exception e) {
                json = new JSONObject();
            }
            return new ResponseInfo(response.code(), json, response.isSuccessful() ? null : response.message());
        } catch (Exception e) {
            return new ResponseInfo(-1, null, e.toString());
        }
    }
}
