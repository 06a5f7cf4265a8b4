/*
 * Request body that Gson serializes with the keys "application" and "watchId".
 */
package com.brirevan.initservice.behavior.net;

import com.google.gson.annotations.SerializedName;

public class RequestParams {
    /**
     * Not read by this class; callers may pass it as either constructor argument.
     */
    public static final String WATCH_ID = "Watch";

    @SerializedName("application")
    private String application;

    @SerializedName("watchId")
    private String watchId;

    /**
     * Both values are stored as given, and null is kept as null.
     */
    public RequestParams(String application, String watchId) {
        this.application = application;
        this.watchId = watchId;
    }
}
