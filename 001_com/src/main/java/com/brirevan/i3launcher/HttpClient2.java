/*
 * Contract for fetching a URL body as text, with optional host or headers.
 */
package com.brirevan.i3launcher;

import java.util.HashMap;

public interface HttpClient2 {
    String fetch(String url);
    String fetchWithHost(String url, String host);
    String fetchWithHeaders(String url, HashMap<String, String> headers);
}
