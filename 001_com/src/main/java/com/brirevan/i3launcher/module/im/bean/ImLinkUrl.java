/*
 * Immutable app-link payload holding the expiry time, voice mode, title, content, package name and
 * URL. All of these are set once in the constructor and exposed through getters. Each field
 * carries a Gson @SerializedName naming its JSON key, and toString prints every value for logging.
 */
package com.brirevan.i3launcher.module.im.bean;

import com.google.gson.annotations.SerializedName;

/**
 * description：applink的bean类
 */
@SuppressWarnings("unused")
public class ImLinkUrl {

    /**
     * The JSON key is fixed by the annotation, so renaming the Java field keeps the serialized
     * name unchanged.
     */
    @SerializedName("expTime")
    private final long expTime;

    @SerializedName("voiceMode")
    private final int voiceMode;

    @SerializedName("title")
    private final String title;

    @SerializedName("content")
    private final String content;

    @SerializedName("packageName")
    private final String packageName;

    @SerializedName("url")
    private final String url;

    /**
     * Stores each argument as given, with no null or range checks, so a null title or URL stays
     * null.
     */
    public ImLinkUrl(long expTime, int voiceMode, String title, String content,
                     String packageName, String url) {
        this.expTime = expTime;
        this.voiceMode = voiceMode;
        this.title = title;
        this.content = content;
        this.packageName = packageName;
        this.url = url;
    }

    public long getExpTime() {
        return expTime;
    }

    public int getVoiceMode() {
        return voiceMode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "ImLinkUrl{" +
                "expTime=" + expTime +
                ", voiceMode=" + voiceMode +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", packageName='" + packageName + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
