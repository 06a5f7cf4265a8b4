package com.brirevan.contactapi.contact.bean;

/**
 * 联系人（对外接口使用的联系人数据，与联系人库 DbContact 互相转换）
 */
public class ContactBean {

    private Long id;
    private String contactServerId;
    private Integer type;
    private String mobileId;
    private String mobileNumber;
    private String mobileNumberNew;
    private String countryCode;
    private Integer isHide;
    private String numberId;
    private String friendWatchId;
    private String salutation;
    private String name;
    private String number;
    private String realName;
    private Integer status;
    private Integer autoCall;
    private String customIcon;
    private String friendIcon;
    private String friendBindNumber;
    private String friendModel;
    private String friendFirmware;
    private String friendOriginalName;
    private String remarkFriendName;
    private String photoPath;
    private long lastUpdatedTimestamp;
    private String isFrequent;
    private Integer role;
    private Integer sortSn;
    private Integer videoChatMissedCallCount;
    private Integer supportVideoChat;
    private Integer viewSupportContext;
    private String geniusNumber;
    private String openID;
    private String dialogId;
    private String callAuth;
    private Integer parentReview;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContactServerId() {
        return contactServerId;
    }

    public void setContactServerId(String contactServerId) {
        this.contactServerId = contactServerId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobileNumberNew() {
        return mobileNumberNew;
    }

    public void setMobileNumberNew(String mobileNumberNew) {
        this.mobileNumberNew = mobileNumberNew;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public Integer getIsHide() {
        return isHide;
    }

    public void setIsHide(Integer isHide) {
        this.isHide = isHide;
    }

    public String getNumberId() {
        return numberId;
    }

    public void setNumberId(String numberId) {
        this.numberId = numberId;
    }

    public String getFriendWatchId() {
        return friendWatchId;
    }

    public void setFriendWatchId(String friendWatchId) {
        this.friendWatchId = friendWatchId;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getAutoCall() {
        return autoCall;
    }

    public void setAutoCall(Integer autoCall) {
        this.autoCall = autoCall;
    }

    public String getCustomIcon() {
        return customIcon;
    }

    public void setCustomIcon(String customIcon) {
        this.customIcon = customIcon;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public void setFriendIcon(String friendIcon) {
        this.friendIcon = friendIcon;
    }

    public String getFriendBindNumber() {
        return friendBindNumber;
    }

    public void setFriendBindNumber(String friendBindNumber) {
        this.friendBindNumber = friendBindNumber;
    }

    public String getFriendModel() {
        return friendModel;
    }

    public void setFriendModel(String friendModel) {
        this.friendModel = friendModel;
    }

    public String getFriendFirmware() {
        return friendFirmware;
    }

    public void setFriendFirmware(String friendFirmware) {
        this.friendFirmware = friendFirmware;
    }

    public String getFriendOriginalName() {
        return friendOriginalName;
    }

    public void setFriendOriginalName(String friendOriginalName) {
        this.friendOriginalName = friendOriginalName;
    }

    public String getRemarkFriendName() {
        return remarkFriendName;
    }

    public void setRemarkFriendName(String remarkFriendName) {
        this.remarkFriendName = remarkFriendName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public long getLastUpdatedTimestamp() {
        return lastUpdatedTimestamp;
    }

    public void setLastUpdatedTimestamp(long lastUpdatedTimestamp) {
        this.lastUpdatedTimestamp = lastUpdatedTimestamp;
    }

    public String getIsFrequent() {
        return isFrequent;
    }

    public void setIsFrequent(String isFrequent) {
        this.isFrequent = isFrequent;
    }

    public Integer getRole() {
        return role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }

    public Integer getSortSn() {
        return sortSn;
    }

    public void setSortSn(Integer sortSn) {
        this.sortSn = sortSn;
    }

    public Integer getVideoChatMissedCallCount() {
        return videoChatMissedCallCount;
    }

    public void setVideoChatMissedCallCount(Integer videoChatMissedCallCount) {
        this.videoChatMissedCallCount = videoChatMissedCallCount;
    }

    public Integer getSupportVideoChat() {
        return supportVideoChat;
    }

    public void setSupportVideoChat(Integer supportVideoChat) {
        this.supportVideoChat = supportVideoChat;
    }

    public Integer getViewSupportContext() {
        return viewSupportContext;
    }

    public void setViewSupportContext(Integer viewSupportContext) {
        this.viewSupportContext = viewSupportContext;
    }

    public String getGeniusNumber() {
        return geniusNumber;
    }

    public void setGeniusNumber(String geniusNumber) {
        this.geniusNumber = geniusNumber;
    }

    public String getOpenID() {
        return openID;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getCallAuth() {
        return callAuth;
    }

    public void setCallAuth(String callAuth) {
        this.callAuth = callAuth;
    }

    public Integer getParentReview() {
        return parentReview;
    }

    public void setParentReview(Integer parentReview) {
        this.parentReview = parentReview;
    }
}
