/*
 * Resolves one domain through an HTTP DNS server and returns its IP strings. The constructor
 * prepares the domain with DnsCipher.encrypt. query sends a GET with that value and the device id,
 * reads the whole body, decrypts it and parses the result. As a Callable it can be submitted to an
 * executor, and call simply delegates to query. After a failed attempt, query retries once if the
 * failure was not a socket timeout and the device is connected; otherwise it returns null.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class HttpDnsQueryTask implements Callable {
    private static final String TAG = LogTag.tag("QueryHostTask");

    private String domain;
    private String encryptedDomain;
    private String dnsServer;
    private String deviceId;
    /**
     * Counts attempts across recursive query calls and is never reset. A task object therefore
     * gets at most one retry over its lifetime.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    private Context context;


    @Override
    public Object call() throws Exception {
        return query();
    }

    public HttpDnsQueryTask(Context context, String domain, String dnsServer, String deviceId) {
        this.context = context;
        this.domain = domain;
        this.dnsServer = dnsServer;
        this.deviceId = deviceId;
        // The domain is encrypted once here, so a retry reuses the same value.
        encryptedDomain = DnsCipher.encrypt(this.domain);
        Logger.info(TAG, "httpdns 加密后结果:" + encryptedDomain);
    }

    /**
     * 解析解密后的结果, 格式为 ip;ip;...,ttl
     */
    private HttpDnsResult parseResult(String result) {
        Logger.info(TAG, "httpdns 解密结果:" + result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        int separtorIndex = result.lastIndexOf(",");
        String ttlStr = result.substring(separtorIndex + 1, result.length());
        Logger.info(TAG, "httpdns ttl:" + ttlStr);
        String ipStr = result.substring(0, separtorIndex);
        String[] iplist = ipStr.split(";");
        Logger.info(TAG, "httpdns ips:" + Arrays.toString(iplist));

        List<String> li = new ArrayList<>();
        for (String s : iplist) {
            // Blank entries produced by leading, trailing or doubled semicolons are dropped.
            if (!TextUtils.isEmpty(s)) {
                li.add(s);
            }
        }

        HttpDnsResult dnsResult = new HttpDnsResult();
        dnsResult.setHost(domain);
        dnsResult.setIps(li);
        // A ttl that is not a number throws NumberFormatException. query catches it and treats it
        // as a failed attempt.
        dnsResult.setTtl(Long.parseLong(ttlStr));
        return dnsResult;
    }

    public List<String> query() {

        HttpURLConnection urlConnection = null;
        Exception responseException = null;
        try {
            String url = "http://" + dnsServer + "/d?" + "dn=" + encryptedDomain + "&" + "id=" + deviceId + "&ttl=1";
            Logger.debug(TAG, "[QueryHostTask.call] - buildUrl: " + url);

            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts use the same HttpDnsSettings value. A timeout surfaces as
            // SocketTimeoutException, which rules out the retry below.
            urlConnection.setConnectTimeout(HttpDnsSettings.getTimeout());
            urlConnection.setReadTimeout(HttpDnsSettings.getTimeout());
            int responseCode = urlConnection.getResponseCode();
            // A non-200 status throws nothing, so responseException stays null and the attempt can
            // still be retried.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                Logger.warning(TAG, "[QueryHostTask.call] - response code: " + urlConnection.getResponseCode());
            } else {
                InputStream in = urlConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line breaks, so a multi-line body is joined into one string
                // before decryption.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }

                Logger.info(TAG, "httpdns 解析结果:"+sb.toString());
                // The decrypted bytes become a String in the platform default charset.
                String result = new String(DnsCipher.decrypt(sb.toString()));

                HttpDnsResult dnsResult = parseResult(result);
                if (dnsResult != null) {
                    Logger.info(TAG, "HttpDNSResult:" + dnsResult);
                    String resolveDomain = dnsResult.getHost();
                    long ttl = dnsResult.getTtl();
                    List<String> ips = dnsResult.getIps();
                    if (resolveDomain != null) {
                        if (ttl == 0) {
                            ttl = 30;
                        }
                        Logger.debug(TAG, "[QueryHostTask.call] - resolve host:" + resolveDomain + " ips:" + ips + " ttl:" + ttl);
                        // Only the IP list is returned; host and ttl are only logged.
                        return ips;
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            responseException = e;
        } finally {
            // This runs before any retry, so each attempt's connection is closed before the next
            // one opens.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        //请求httpdns服务端失败:
        //1.SocketTimeoutException, 不再进行retry.
        //2.其他情况, 网络连通时retry执行httpdns查询.
        if (!(responseException instanceof SocketTimeoutException) && NetUtil.isConnectToNet(context)
                && retryCount.incrementAndGet() < 2) {
            Logger.debug(TAG, "retry http dns query:" + retryCount.get());
            return query();
        }
        return null;
    }
}
