package com.brirevan.function.api.funmanager.bean;

import java.util.List;

/**
 * 服务端下发的功能开关子项
 */
public class NetFunItem {

    /** 子项 id */
    private Integer id;
    /** 标题 */
    private String title;
    /** 副标题 */
    private String subTitle;
    /** 类型 */
    private Integer type;
    /** 排序 */
    private Integer order;
    /** 旧版标记 */
    private Integer old;
    /** 所属应用包名 */
    private String appPackage;
    /** 扩展数据 */
    private List<String> extra;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getOld() {
        return old;
    }

    public void setOld(Integer old) {
        this.old = old;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public List<String> getExtra() {
        return extra;
    }

    public void setExtra(List<String> extra) {
        this.extra = extra;
    }
}
