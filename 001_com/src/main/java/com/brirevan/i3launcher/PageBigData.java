/*
 * Plain data holder for one page: its name, its order, and two string fields for edit state and
 * can-show state. The constructor sets only name and order. toString prints all four fields for
 * logging.
 */
package com.brirevan.i3launcher;

public class PageBigData {
    private String pageName;
    private int order;
    /**
     * pageEditState and pageCanShow stay null until their setters run, and toString then prints
     * them as null.
     */
    private String pageEditState;
    private String pageCanShow;

    public PageBigData(String pageName, int order) {
        this.pageName = pageName;
        this.order = order;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPageEditState() {
        return pageEditState;
    }

    public void setPageEditState(String pageEditState) {
        this.pageEditState = pageEditState;
    }

    public String getPageCanShow() {
        return pageCanShow;
    }

    public void setPageCanShow(String pageCanShow) {
        this.pageCanShow = pageCanShow;
    }

    @Override
    public String toString() {
        return "PageBigData{" +
            "pageName='" + pageName + '\'' +
            ", order=" + order +
            ", pageEditState='" + pageEditState + '\'' +
            ", pageCanShow='" + pageCanShow + '\'' +
            '}';
    }
}
