package com.brirevan.i3launcher.other.pullupshortcuts.bean;

/**
 * 推荐地址（服务端下发，图片下载到 localPath）
 */
public class AddressRecommendBean {
    private String id;
    private String type;
    private String cause;
    private String placeName;
    private String pictureUrl;
    private String pictureUrl1;
    private String localPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureUrl1() {
        return pictureUrl1;
    }

    public void setPictureUrl1(String pictureUrl1) {
        this.pictureUrl1 = pictureUrl1;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "AddressRecommendBean{" + "id=" + id + ", " + "type=" + type + ", " + "cause=" + cause + ", " + "placeName=" + placeName + ", " + "pictureUrl=" + pictureUrl + ", " + "pictureUrl1=" + pictureUrl1 + ", " + "localPath=" + localPath + "}";
    }
}
