/*
 * Looks up an IPv4 address by asking a list of plain-text IP echo services one at a time. fetchIp
 * takes the next URL from getNextUrl and sends a GET through the supplied HttpClient3. If the
 * request fails or the reply holds no address, it calls itself again with the following URL. The
 * first reply that yields an address ends the chain, and its URL is stored so the next fetcher
 * instance asks it first. Once the list is exhausted, the callback receives onError(null).
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.nettest.model.RequestMethod;
import com.brirevan.utils.storage.SharedManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IpAddressFetcher {
    static final String IP_REGEX = "[\\D\\d]*?\\D(\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3})\\D[\\D\\d]*";
    /** sharedManager 存储的key */
    public static final String LAST_IP_URL_KEY = "last_get_ip_url";

    /** 获取IP的url - 国内 */
    static final String SOHU_URL = "http://pv.sohu.com/cityjson";
    /** 获取IP的url - 国内 */
    static final String CIP_URL = "http://cip.cc";
    /** 获取IP的url - 国内 */
    static final String IPIP_URL = "http://myip.ipip.net";
    /** 获取IP的url - 国外 */
    static final String IP_SB_URL = "http://ip.sb";
    /** 获取IP的url - 国外 */
    static final String IPECHO_URL = "http://ipecho.net/plain";
    /** 获取IP的url - 国外 */
    static final String TRACKIP_URL = "http://www.trackip.net/i";
    /** 获取IP的url - 国外 */
    static final String WHATISMYIP_URL = "http://bot.whatismyipaddress.com";
    /** 国内获取IP的url队列 */
    static final String[] CN_URLS = {SOHU_URL, CIP_URL, IPIP_URL};
    /** 国外获取IP的url队列 */
    static final String[] OVERSEAS_URLS = {IP_SB_URL, IPECHO_URL, TRACKIP_URL, WHATISMYIP_URL};

    private List<String > urls;
    private boolean domestic = true;
    /**
     * -1 means the stored preferred URL has not yet been moved to the front. After that, the value
     * indexes the next URL to try and only grows, so one instance walks the list once.
     */
    private int urlIndex = -1;

    public IpAddressFetcher(boolean domestic) {
        this.domestic = domestic;
        urls = new ArrayList<>();
        if (domestic) {
            //国内网络
            urls.add(SOHU_URL);
            urls.add(CIP_URL);
            urls.add(IPIP_URL);
        } else {
            //国外网络
            urls.add(IP_SB_URL);
            urls.add(IPECHO_URL);
            urls.add(TRACKIP_URL);
            urls.add(WHATISMYIP_URL);
        }
    }

    public void fetchIp(HttpClient3 httpClient3, Context context, IpCallback ipCallback) {
        if (ipCallback == null) {
            NetLog.error("mOutPutIpListener is null");
            return;
        }
        String url = getNextUrl(context);
        if (TextUtils.isEmpty(url)) {
            ipCallback.onError(null);
            return;
        }
        HttpRequest2 fppRequest = new HttpRequest2(url, RequestMethod.GET);
        fppRequest.getHeaders().put("User-Agent", "curl/7.47.0");
        httpClient3.setRequest(fppRequest)
                .execute(new HttpClient3.ResponseListener() {
                    @Override
                    public void onSuccess(HttpRequest2 request, Object result) {
                        String ip = extractIp(result);
                        NetLog.info(request.getRawUrl() + " get ip:" + ip);
                        if (TextUtils.isEmpty(ip)) {
                            fetchIp(httpClient3, context, ipCallback);
                        } else {
                            SharedManager.getInstance(context).saveString(LAST_IP_URL_KEY, request.getRawUrl());
                            ipCallback.onSuccess(ip);
                        }
                    }

                    @Override
                    public void onFailure(HttpRequest2 request, Exception exception) {
                        NetLog.error(request.getEncodedUrl() + " load failed", exception);
                        fetchIp(httpClient3, context, ipCallback);
                    }
                });
    }

    private String extractIp(Object ok){
        if (ok == null) {
            NetLog.info("getIp data is null");
            return null;
        }
        String text = ((String) ok);
        NetLog.info("getIp text:" + text);
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            String ip = null;
            text = " " + text + " ";
            Pattern pattern = Pattern.compile(IP_REGEX);
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                ip = matcher.group(1);
            }
            return ip;
        }
    }

    /**
     * On the first call, a previously successful URL that is still in the list moves to the front:
     * a domestic fetcher with CIP_URL stored gives CIP, SOHU, IPIP. Later calls return entries in
     * order, and null once past the end.
     */
    public String getNextUrl(Context context) {
        if (urlIndex < 0) {
            String lastUrl = SharedManager.getInstance(context).getString(LAST_IP_URL_KEY, null);
            if (!TextUtils.isEmpty(lastUrl) && urls.contains(lastUrl)) {
                urls.remove(lastUrl);
                urls.add(0, lastUrl);
            }
            urlIndex = 0;
        }
        if (urlIndex > urls.size() - 1) {
            return null;
        }
        return urls.get(urlIndex++);
    }

    public interface IpCallback {
        void onSuccess(String ip);
        void onError(Exception e);
    }
}
