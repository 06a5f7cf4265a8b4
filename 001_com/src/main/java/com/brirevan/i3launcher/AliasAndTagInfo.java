/*
 * Holds one alias binding for an app package as a plain mutable bean: the alias, an optional tag,
 * the package name, an order value, a page size and a sync key, with getters, setters and a
 * readable toString.
 */
package com.brirevan.i3launcher;

/**
 * 别名和标签绑定后的信息
 */
public class AliasAndTagInfo {

    private String alias;

    private String tag;

    private String pkgName;

    private int order;

    private int pageSize;

    /**
     * Kept as a long, the same width as the sync keys that RequestEntityFactory puts into its sync
     * requests.
     */
    private long syncKey;

    /**
     * Every field except tag is set here, so tag stays null until setTag is called.
     */
    public AliasAndTagInfo(String alias, String pkgName, int order, int pageSize, long syncKey) {
        this.alias = alias;
        this.pkgName = pkgName;
        this.order = order;
        this.pageSize = pageSize;
        this.syncKey = syncKey;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so an unset tag prints
        // as tag='null'.
        return "AliasAndTagInfo{" +
                "alias='" + alias + '\'' +
                ", tag='" + tag + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", order=" + order +
                ", pageSize=" + pageSize +
                ", syncKey=" + syncKey +
                '}';
    }

}
