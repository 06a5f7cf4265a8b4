/*
 * Holds the data and texts for a list dialog: the item strings, a title, a tip line and an
 * app-store flag. A chain of constructors fills in defaults for whatever the caller leaves out.
 */
package com.brirevan.i3launcher;

import java.util.List;

public class ListDialogBean {
    private boolean isAppStore;

    /**
     * 数据源
     */
    private List<String> data;

    /**
     * dialog的标题
     */
    private String title;

    /**
     * dialog的提示
     */
    private String tip;

    /**
     * Chains down to the four-argument form, so a bean built here has an empty tip and isAppStore
     * false.
     */
    public ListDialogBean(List<String> data, String title) {
        this(data, title, "");
    }

    public ListDialogBean(List<String> data, String title, String tip) {
        this(data, title, tip, false);
    }

    /**
     * Only this constructor assigns fields, and null arguments are stored unchanged.
     */
    public ListDialogBean(List<String> data, String title, String tip, boolean isAppStore) {
        this.data = data;
        this.title = title;
        this.tip = tip;
        this.isAppStore = isAppStore;
    }

    public boolean isAppStore() {
        return isAppStore;
    }

    public void setAppStore(boolean appStore) {
        isAppStore = appStore;
    }

    /**
     * Returns the caller's list itself, so adding or removing items through it changes the bean's
     * data.
     */
    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public String toString() {
        return "DoubleFlatBtnBean{"  +
                ", data=" + data +
                ", title=" + title +
                ", tip=" + tip +
                ", isAppStore=" + isAppStore +
                '}';
    }
}
