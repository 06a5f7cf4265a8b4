package com.brirevan.i3launcher.other.pullupshortcuts.bean;

/**
 * 推荐地址图片下载任务
 */
public class AddressDownloadTask {
    private String id;
    private String imgUrl;
    private String localPath;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    @Override
    public String toString() {
        return "AddressDownloadTask{" + "id=" + id + ", " + "imgUrl=" + imgUrl + ", " + "localPath=" + localPath + "}";
    }
}
