/*
 * Switch model as sent over the network, richer than DbFunSwitch. It adds a name, icons, tryout
 * and display flags, and a list of NetFunItem entries. Parent switches are nested NetFunSwitch
 * objects and child switches are Integer ids. No field carries serialization annotations, so field
 * names are the keys any reflective mapper would use. isOpen is the one derived value, read from
 * switchStatus alone.
 */
package com.brirevan.function.api.funmanager.bean;

import com.brirevan.i3launcher.IntegerChecks;

import java.util.List;

public class NetFunSwitch{

    /**
     * 手表编号
     */
    private String watchId;

    /**
     * id（该功能对应的功能id）
     */
    private Integer switchId;

    /**
     * 功能开关名称
     */
    private String switchName;

    /**
     * 开关状态
     */
    private Integer switchStatus;

    /**
     * 更新状态
     */
    private Integer updateStatus;

    /**
     * 图标链接
     */
    private String icon;

    private String icon2;

    private Integer tryout;

    /**
     * 显示状态
     */
    private Integer display;

    /**
     * 对应应用的包名
     */
    private String appPackage;

    /**
     * 功能项列表
     */
    private List<NetFunItem> items;

    /**
     * 该开关自身的开关状态
     */
    private Integer selfSwitchStatus;

    /**
     * 所有父开关集合
     */
    private List<NetFunSwitch> parentSwitchList;

    /**
     * 所有子开关id
     */
    private List<Integer> sonSwitchIdList;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public Integer getSwitchId() {
        return switchId;
    }

    public void setSwitchId(Integer switchId) {
        this.switchId = switchId;
    }

    public String getSwitchName() {
        return switchName;
    }

    public void setSwitchName(String switchName) {
        this.switchName = switchName;
    }

    public Integer getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(Integer switchStatus) {
        this.switchStatus = switchStatus;
    }

    /**
     * Reads only switchStatus through IntegerChecks.isNullOrZero; 0 is the open code in
     * DbFunSwitch.SwitchStatus. selfSwitchStatus and the parent list are not consulted, so this
     * can report open while a parent switch is closed.
     */
    public boolean isOpen(){
        return IntegerChecks.isNullOrZero(switchStatus);
    }

    public Integer getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(Integer updateStatus) {
        this.updateStatus = updateStatus;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon2() {
        return icon2;
    }

    public void setIcon2(String icon2) {
        this.icon2 = icon2;
    }

    public Integer getTryout() {
        return tryout;
    }

    public void setTryout(Integer tryout) {
        this.tryout = tryout;
    }

    public Integer getDisplay() {
        return display;
    }

    public void setDisplay(Integer display) {
        this.display = display;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    /**
     * The stored list itself is returned, so a caller that changes it changes this switch.
     */
    public List<NetFunItem> getItems() {
        return items;
    }

    public void setItems(List<NetFunItem> items) {
        this.items = items;
    }

    public void setSelfSwitchStatus(Integer selfSwitchStatus) {
        this.selfSwitchStatus = selfSwitchStatus;
    }

    public Integer getSelfSwitchStatus() {
        return selfSwitchStatus;
    }

    /**
     * Parents are full NetFunSwitch objects, so the hierarchy nests recursively, whereas
     * DbFunSwitch keeps its parent as a single String.
     */
    public void setParentSwitchList(List<NetFunSwitch> parentSwitchList) {
        this.parentSwitchList = parentSwitchList;
    }

    public List<NetFunSwitch> getParentSwitchList() {
        return parentSwitchList;
    }

    /**
     * Child ids are a List<Integer> here but a String in DbFunSwitch, so copying between the two
     * types needs a conversion.
     */
    public void setSonSwitchIdList(List<Integer> sonSwitchIdList) {
        this.sonSwitchIdList = sonSwitchIdList;
    }

    public List<Integer> getSonSwitchIdList() {
        return sonSwitchIdList;
    }

    @Override
    public String toString() {
        // The output omits watchId, the icons, tryout, the parent list and the child ids; items
        // print through each NetFunItem's own toString.
        return "NetFunSwitch{" +
                "switchId=" + switchId +
                ", switchName='" + switchName + '\'' +
                ", switchStatus=" + switchStatus +
                ", updateStatus=" + updateStatus +
                ", display=" + display +
                ", appPackage='" + appPackage + '\'' +
                ", items=" + items +
                ", selfSwitchStatus=" + selfSwitchStatus +
                '}';
    }

}
