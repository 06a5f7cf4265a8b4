/*
 * Mutable request body for the text-check POST, holding a watch id, a request type and the words
 * to check; setters do no checks, so any field may be null.
 */
package com.brirevan.i3launcher.other.more.sensitive;

public class SensitiveTextCheckRequest {
    private String watchId;
    private String requestType;
    private String words;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // Prints all three fields, with requestType unquoted and the other two in single quotes.
        return "SensitiveTextCheckRequest{" +
                "watchId='" + watchId + '\'' +
                ", requestType=" + requestType +
                ", words='" + words + '\'' +
                '}';
    }
}
