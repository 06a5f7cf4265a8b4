/*
 * In-memory description attached to a DbPageState. It holds a numeric page type, a page name, the
 * HomeBaseFragment subclass to use, an image name, a default image id and a title. Fields are set
 * only through the full constructor and there are no setters, so an instance never changes after
 * creation. The empty constructor leaves every field null or 0.
 */
package com.brirevan.i3launcher.module.home.page.data.local;

import com.brirevan.common.resource.base.HomeBaseFragment;

public class PageStateExtraData {
    private int pageType;
    private String pageName;
    /**
     * Holds a Class object rather than an instance, limited to HomeBaseFragment subclasses; this
     * class never creates the fragment.
     */
    private Class<? extends HomeBaseFragment> clazz;
    private String imageName;
    private int defaultImageId;
    private String titleName;

    public PageStateExtraData() {
    }

    public PageStateExtraData(int pageType, String pageName, Class<? extends HomeBaseFragment> clazz,
                              String imageName, int defaultImageId, String titleName) {
        this.pageType = pageType;
        this.pageName = pageName;
        this.clazz = clazz;
        this.imageName = imageName;
        this.defaultImageId = defaultImageId;
        this.titleName = titleName;
    }

    public String getTitleName() {
        return titleName;
    }

    public int getPageType() {
        return pageType;
    }

    public String getPageName() {
        return pageName;
    }

    public String getImageName() {
        return imageName;
    }

    public int getDefaultImageId() {
        return defaultImageId;
    }

    public Class<? extends HomeBaseFragment> getClazz() {
        return clazz;
    }

    @Override
    public String toString() {
        return "PageStateExtraData{" +
                "pageType=" + pageType +
                ", pageName='" + pageName + '\'' +
                ", clazz=" + clazz +
                ", imageName='" + imageName + '\'' +
                ", defaultImageId=" + defaultImageId +
                ", titleName='" + titleName + '\'' +
                '}';
    }
}
