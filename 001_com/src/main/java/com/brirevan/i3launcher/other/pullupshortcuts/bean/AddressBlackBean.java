package com.brirevan.i3launcher.other.pullupshortcuts.bean;

/**
 * 位置推荐---异常地点推送：被拉黑的地点id
 */
public class AddressBlackBean {

    private String placeId;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    @Override
    public String toString() {
        return "AddressBlackBean{" +
                "placeId='" + placeId + '\'' +
                '}';
    }
}
