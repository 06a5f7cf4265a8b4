package com.brirevan.im.core.push.store.entity;

/**
 * app_bind 表的一行：接入推送的应用包名及其 RID 前缀
 */
public class DBAppBindEntity {

    private Integer id;

    private String pkgName;

    private Integer ridTag;

    private Long createTime;

    private Long updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Integer getRidTag() {
        return ridTag;
    }

    public void setRidTag(Integer ridTag) {
        this.ridTag = ridTag;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        return "DBAppBindEntity{id=" + id + ", pkgName=" + pkgName + ", ridTag=" + ridTag + ", createTime=" + createTime + ", updateTime=" + updateTime + "}";
    }
}
