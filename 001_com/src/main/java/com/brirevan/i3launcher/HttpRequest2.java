/*
 * Describes one HTTP request as a raw URL, a method, an optional body and a mutable header map.
 * Its escaped URL string and its java.net.URL are each built on first use and then cached.
 * Equality and hashing combine the raw URL string with the headers. The digest fed through
 * Digestible uses only the URL bytes, so requests that differ only in body or method compare and
 * digest alike.
 */
package com.brirevan.i3launcher;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.util.Preconditions;

import com.brirevan.nettest.model.RequestMethod;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest2 implements Digestible{
    /**
     * 编码URL时保留不转义的特殊字符
     */
    private static final String SAFE_URL_CHARS = "@#&=*+-_.,:!?()/~'%;$";

    /**
     * Built from the escaped URL on the first toUrl call and reused afterwards.
     */
    private URL url;

    private final URL fallbackUrl = null;

    /**
     * 请求的基础URL
     */
    private final String rawUrl;

    private String encodedUrl;

    private final RequestBody2 body;

    private final RequestMethod method;

    private Map<String,String> headers;

    public HttpRequest2(String rawUrl, RequestMethod method) {
        this(rawUrl, method, null);
    }

    public HttpRequest2(String rawUrl, RequestMethod method, RequestBody2 body) {
        this.rawUrl = rawUrl;
        this.method = method;
        this.headers = new HashMap<>();
        this.body = body;
    }

    public RequestBody2 getBody() {
        return body;
    }

    public RequestMethod getMethod() {
        return method;
    }

    public URL toUrl() throws MalformedURLException {
        return getUrlObject();
    }

    private URL getUrlObject() throws MalformedURLException {
        if (url == null) {
            url = new URL(encodeUrl());
        }
        return url;
    }

    public String getRawUrl() {
        return rawUrl;
    }

    public String getEncodedUrl() {
        return encodeUrl();
    }

    private String encodeUrl() {
        if (TextUtils.isEmpty(encodedUrl)) {
            String localRawUrl = this.rawUrl;
            if (TextUtils.isEmpty(rawUrl)) {
                localRawUrl = Preconditions.checkNotNull(fallbackUrl).toString();
            }
            encodedUrl = Uri.encode(localRawUrl, SAFE_URL_CHARS);
        }
        return encodedUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrlString() {
        if (rawUrl != null) {
            return rawUrl;
        }
        return Preconditions.checkNotNull(fallbackUrl).toString();
    }

    @Override
    public String toString() {
        return getUrlString();
    }

    /**
     * The digest input is the UTF-8 bytes of the URL string, computed once in getBodyBytes;
     * headers and body take no part.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest) {
        messageDigest.update(getBodyBytes());
    }

    private volatile byte[] keyBytes;

    private byte[] getBodyBytes() {
        if (keyBytes == null) {
            keyBytes = getUrlString().getBytes(UTF8_CHARSET);
        }
        return keyBytes;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HttpRequest2) {
            HttpRequest2 other = (HttpRequest2) o;
            return getUrlString().equals(other.getUrlString()) && headers.equals(other.headers);
        }
        return false;
    }

    private int hashCache = 0;

    @Override
    public int hashCode() {
        // Zero marks the hash as not yet computed, so a combined hash that happens to equal zero
        // is recomputed on every call.
        if (hashCache == 0) {
            hashCache = getUrlString().hashCode();
            hashCache = hashCache * 2 + headers.hashCode();
        }
        return hashCache;
    }
}
