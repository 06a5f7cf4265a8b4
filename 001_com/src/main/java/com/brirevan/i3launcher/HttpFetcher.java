/*
 * Performs HttpURLConnection GET requests for the fetch contract. fetch and fetchWithHost both
 * funnel into fetchWithHeaders: fetch passes an empty host, and fetchWithHost turns a non-empty
 * host into a one-entry header map, or null when empty. fetchWithHeaders returns the body with
 * line breaks removed, or null on any exception.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpFetcher implements HttpClient2 {

    private static final int TIMEOUT_CONNECT = 5000;
    private static final int TIMEOUT_READ = 5000;

    @Override
    public String fetch(String url) {
        return fetchWithHost(url, "");
    }

    @Override
    public String fetchWithHost(String url, String Host) {
        HashMap<String, String> header = null;
        // TextUtils.isEmpty treats null and "" alike, so either sends no header map at all.
        if (!TextUtils.isEmpty(Host)) {
            header = new HashMap<String, String>();
            header.put("host", Host);
        }
        return fetchWithHeaders(url, header);
    }

    @Override
    public String fetchWithHeaders(String baseUrl, HashMap<String, String> header) {
        HttpURLConnection httpURLConnection = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(baseUrl);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(TIMEOUT_CONNECT);
            // Both limits are 5000 milliseconds; a timeout raises an exception that ends in the
            // null return.
            httpURLConnection.setReadTimeout(TIMEOUT_READ);
            if (header != null) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    Logger.info("ABC-TAG", entry.getKey() + "  -  " + entry.getValue());
                    httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // getInputStream sends the request; an HTTP error status throws here and the method
            // returns null.
            InputStream inputStream = httpURLConnection.getInputStream();
            // InputStreamReader without a charset decodes with the platform default.
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder strBuffer = new StringBuilder();
            String line;
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }
            return strBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is only released once a reader was opened on it
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
            }
        }
        return null;
    }
}
