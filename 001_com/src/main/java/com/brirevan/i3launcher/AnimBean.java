/*
 * Holds the data for one animation: a JSON data path, a notice text and an image path. It also
 * offers a default JSON path constant for callers. The fields are package-visible, so code in this
 * package can read or set them without the getters.
 */
package com.brirevan.i3launcher;

/**
 * 描述：动画对象
 */
public class AnimBean {

    /**
     * 默认json数据的地址（动画）
     */
    public static final String DEFAULT_ANIM_JSON_PATH = "guide/flipup_camera/data.json";

    String animJsonPath;//json 数据的地址
    String notifyText;//动画提示
    String animImagePath;//动画图片地址

    public AnimBean() {
    }

    /**
     * Leaves animImagePath null; use the three-argument constructor or setAnimImagePath to fill
     * it.
     */
    public AnimBean(String animJsonPath, String notifyText) {
        this.animJsonPath = animJsonPath;
        this.notifyText = notifyText;
    }

    public AnimBean(String animJsonPath, String notifyText, String animImagePath) {
        this.animJsonPath = animJsonPath;
        this.notifyText = notifyText;
        this.animImagePath = animImagePath;
    }

    public String getAnimJsonPath() {
        return animJsonPath;
    }

    public void setAnimJsonPath(String animJsonPath) {
        this.animJsonPath = animJsonPath;
    }

    public String getNotifyText() {
        return notifyText;
    }

    public void setNotifyText(String notifyText) {
        this.notifyText = notifyText;
    }

    public String getAnimImagePath() {
        return animImagePath;
    }

    public void setAnimImagePath(String animImagePath) {
        this.animImagePath = animImagePath;
    }

    @Override
    public String toString() {
        // Each string goes inside single quotes, so a null field prints as 'null' in quotes.
        return "AnimBean{" +
                "animJsonPath='" + animJsonPath + '\'' +
                ", notifyText='" + notifyText + '\'' +
                ", animImagePath='" + animImagePath + '\'' +
                '}';
    }
}
