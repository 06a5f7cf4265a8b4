/*
 * Mutable holder mirroring the request's three fields: request type, watch id and words, each with
 * a plain getter and setter and no validation.
 */
package com.brirevan.i3launcher.other.more.sensitive;

public class TextCheckResponse {
    private String requestType;
    private String watchId;
    private String words;

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    @Override
    public String toString() {
        // Prints all three fields, with requestType unquoted and the other two in single quotes; a
        // null field prints as null.
        return "TextCheckResponse{" +
                "requestType=" + requestType +
                ", watchId='" + watchId + '\'' +
                ", words='" + words + '\'' +
                '}';
    }
}
