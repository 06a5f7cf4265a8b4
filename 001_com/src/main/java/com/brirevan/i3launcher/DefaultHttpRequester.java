package com.brirevan.i3launcher;

import com.brirevan.nettest.model.RequestMethod;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络诊断默认的 HTTP 请求器：HttpURLConnection 同步执行请求，结果为响应正文字符串
 */
public class DefaultHttpRequester implements HttpClient3<String> {

    private static final int DEFAULT_TIMEOUT_MILLIS = 10000;

    private HttpRequest2 request;
    private int timeoutMillis = DEFAULT_TIMEOUT_MILLIS;
    private volatile HttpURLConnection connection;

    @Override
    public HttpClient3<String> setRequest(HttpRequest2 fppRequest) {
        this.request = fppRequest;
        return this;
    }

    @Override
    public Class<String> getResultClass() {
        return String.class;
    }

    @Override
    public HttpClient3<String> setTimeout(int connectTimeOutMillis) {
        this.timeoutMillis = connectTimeOutMillis;
        return this;
    }

    @Override
    public void cancel() {
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    @Override
    public void execute(ResponseListener<? super String> responseListener) {
        HttpRequest2 current = request;
        try {
            HttpURLConnection conn = (HttpURLConnection) current.toUrl().openConnection();
            connection = conn;
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.setRequestMethod(current.getMethod() == RequestMethod.POST ? "POST" : "GET");
            for (Map.Entry<String, String> header : current.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (current.getMethod() == RequestMethod.POST && current.getBody() != null
                    && current.getBody().getSerialized() != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(current.getBody().getSerialized().getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("http code " + code);
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] bytes = new byte[4096];
                int n;
                while ((n = in.read(bytes)) != -1) {
                    buffer.write(bytes, 0, n);
                }
            }
            responseListener.onSuccess(current, new String(buffer.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            responseListener.onFailure(current, e);
        } finally {
            release();
        }
    }

    @Override
    public void release() {
        HttpURLConnection current = connection;
        connection = null;
        if (current != null) {
            current.disconnect();
        }
    }
}
