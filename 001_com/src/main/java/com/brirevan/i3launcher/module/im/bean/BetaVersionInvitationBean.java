/*
 * Carries one invitation for a watch to join a beta build: the version and its id, the model, the
 * alert text, the build and expiry times, the user's vote and whether the invitation has been
 * handled. All state is plain mutable fields with a getter and setter for each, and toString
 * prints every field for logging.
 */
package com.brirevan.i3launcher.module.im.bean;

/*******************************************************************************
 * Description: 邀请加入测试版的bean
 ******************************************************************************/
@SuppressWarnings("unused")
public class BetaVersionInvitationBean {
    /**
     * Allowed values for vote; as constants in an interface they are implicitly public static
     * final.
     */
    public interface Vote {
        public static final int REFUSE = 0;//0 拒绝
        public static final int ACCEPT = 1; //1 同意
    }

    private String watchId;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    private String version;
    private String versionId;
    private String model;
    private String alertText;
    /**
     * Holds one of the Vote constants; an int field starts at 0, so a bean whose vote was never
     * set reads as REFUSE.
     */
    private int vote;
    private long buildTime;
    private long expireTime;
    /**
     * Defaults to false, so a newly created invitation counts as not yet handled until
     * setProcessed(true) is called.
     */
    private boolean isProcessed;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public long getBuildTime() {
        return buildTime;
    }

    public void setBuildTime(long buildTime) {
        this.buildTime = buildTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public boolean isProcessed() {
        return isProcessed;
    }

    public void setProcessed(boolean processed) {
        isProcessed = processed;
    }

    @Override
    public String toString() {
        return "BetaVersionInvitationBean{" +
                "watchId='" + watchId + '\'' +
                ", version='" + version + '\'' +
                ", versionId='" + versionId + '\'' +
                ", model='" + model + '\'' +
                ", alertText='" + alertText + '\'' +
                ", vote=" + vote +
                ", buildTime=" + buildTime +
                ", expireTime=" + expireTime +
                ", isProcessed=" + isProcessed +
                '}';
    }
}
