/*
 * Holds paths, names, a type and version text as plain fields that the getters return unchanged;
 * nothing is checked or derived. When Gson reads or writes the class, chargeNameCompat alone goes
 * through RawStringJsonAdapter, and toString prints every field.
 */
package com.brirevan.themelib.common.charge;

import com.google.gson.annotations.JsonAdapter;
import com.brirevan.themelib.common.adapter.RawStringJsonAdapter;

/**
 * 充电开机动画信息
 */
public class ChargeConfig {

    /**
     * The three paths start null, and nothing here checks that they exist or point at files.
     */
    private String animPath;
    private String openSoundPath;
    private String closeSoundPath;

    /**
     * animType defaults to 0 when it is never set, while the string fields below stay null.
     */
    private int animType;
    private String animName;
    private String animSourceName;
    private String soundName;
    private String soundSourceName;

    private String chargeName;
    /**
     * RawStringJsonAdapter stores whatever JSON value appears here as its JSON text. An object
     * {"a":1} becomes the string {"a":1}, and a JSON string "abc" is stored with its quotes
     * included. On output the text is written back verbatim through jsonValue, so it must itself
     * be valid JSON.
     */
    @JsonAdapter(RawStringJsonAdapter.class)
    private String chargeNameCompat;
    private String sourceName;
    private String layoutName;
    private String apkPath;
    private String packageName;
    private String chargeVersion;

    /**
     * Returns the raw JSON text described above, not a decoded name, so callers parse it
     * themselves if they need the value.
     */
    public String getChargeNameCompat() {
        return chargeNameCompat;
    }

    /**
     * A value set here is later emitted as raw JSON, so plain text such as abc without quotes
     * would produce invalid output.
     */
    public void setChargeNameCompat(String chargeNameCompat) {
        this.chargeNameCompat = chargeNameCompat;
    }

    public String getLayoutName() {
        return layoutName;
    }

    public void setLayoutName(String layoutName) {
        this.layoutName = layoutName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getChargeVersion() {
        return chargeVersion;
    }

    public void setChargeVersion(String chargeVersion) {
        this.chargeVersion = chargeVersion;
    }

    public String getApkPath() {
        return apkPath;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public String getChargeName() {
        return chargeName;
    }

    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getAnimName() {
        return animName;
    }

    public void setAnimName(String animName) {
        this.animName = animName;
    }

    public String getSoundName() {
        return soundName;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public String getAnimPath() {
        return animPath;
    }

    public void setAnimPath(String animPath) {
        this.animPath = animPath;
    }

    public String getOpenSoundPath() {
        return openSoundPath;
    }

    public void setOpenSoundPath(String openSoundPath) {
        this.openSoundPath = openSoundPath;
    }

    public String getCloseSoundPath() {
        return closeSoundPath;
    }

    public void setCloseSoundPath(String closeSoundPath) {
        this.closeSoundPath = closeSoundPath;
    }

    public int getAnimType() {
        return animType;
    }

    public void setAnimType(int animType) {
        this.animType = animType;
    }

    public String getAnimSourceName() {
        return animSourceName;
    }

    public void setAnimSourceName(String animSourceName) {
        this.animSourceName = animSourceName;
    }

    public String getSoundSourceName() {
        return soundSourceName;
    }

    public void setSoundSourceName(String soundSourceName) {
        this.soundSourceName = soundSourceName;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order. Null strings show as 'null', and
        // chargeNameCompat keeps its JSON quotes, for example '"abc"'.
        return "ChargeConfig{" +
                "animPath='" + animPath + '\'' +
                ", openSoundPath='" + openSoundPath + '\'' +
                ", closeSoundPath='" + closeSoundPath + '\'' +
                ", animType=" + animType +
                ", animName='" + animName + '\'' +
                ", animSourceName='" + animSourceName + '\'' +
                ", soundName='" + soundName + '\'' +
                ", soundSourceName='" + soundSourceName + '\'' +
                ", chargeName='" + chargeName + '\'' +
                ", chargeNameCompat='" + chargeNameCompat + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", layoutName='" + layoutName + '\'' +
                ", apkPath='" + apkPath + '\'' +
                ", packageName='" + packageName + '\'' +
                ", chargeVersion='" + chargeVersion + '\'' +
                '}';
    }
}
