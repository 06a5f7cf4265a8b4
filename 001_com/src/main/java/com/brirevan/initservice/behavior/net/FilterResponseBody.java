/*
 * Gson model for the whitelist configuration response: a list of whitelist entries read from the
 * JSON key "funcs", plus a version string.
 */
package com.brirevan.initservice.behavior.net;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterResponseBody {

    /**
     * Gson leaves this null when the response has no "funcs" key, so callers get null rather than
     * an empty list.
     */
    @SerializedName("funcs")
    private List<WhitelistResponseBody> funcs;

    @SerializedName("version")
    private String version;

    public void setFuncs(List<WhitelistResponseBody> funcs) {
        this.funcs = funcs;
    }

    public List<WhitelistResponseBody> getFuncs() {
        return funcs;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * The list is inserted through its own toString, and a null version prints as the text null
     * inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "\"FilterResponseBody\":" +
                "{" +
                "\"func\":" +
                funcs +
                ",\"version\":\"" + version + '\"' +
                "}" +
                "}";
    }
}
