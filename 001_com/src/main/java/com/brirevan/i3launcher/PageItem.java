/*
 * Holds one row of the page add and sort lists: page id and type, title, a holder type that picks
 * the row layout, a preview path, a placeholder drawable id and an edit state. After construction,
 * setEditState is the only way to change a field.
 */
package com.brirevan.i3launcher;

import java.util.Objects;

/**
 * 页面Item数据存储
 */
public class PageItem {
    private int id;
    private String pageType;
    private String title;
    private final int viewHolderType;
    private String imageName;
    private int imageId;
    private int editState;

    /**
     * Leaves every other field at 0 or null. PageAddAdapter uses this with type 1 for its title
     * row.
     */
    public PageItem(int viewHolderType) {
        this.viewHolderType = viewHolderType;
    }

    public PageItem(int id, String pageType, String title, int viewHolderType, String imageName, int imageId, int editState) {
        this.id = id;
        this.pageType = pageType;
        this.title = title;
        this.viewHolderType = viewHolderType;
        this.imageName = imageName;
        this.imageId = imageId;
        this.editState = editState;
    }

    public int getId() {
        return id;
    }

    public String getPageType() {
        return pageType;
    }

    public String getTitle() {
        return title;
    }

    public int getViewHolderType() {
        return viewHolderType;
    }

    public int getImageId() {
        return imageId;
    }

    public int getEditState() {
        return editState;
    }

    public void setEditState(int editState) {
        this.editState = editState;
    }

    public String getImageName() {
        return imageName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PageItem pageItem = (PageItem) o;

        // All seven fields take part, so two items with the same id but different edit states are
        // unequal. PageSortAdapter's diff callback uses this to find changed rows.
        return id == pageItem.id && viewHolderType == pageItem.viewHolderType && imageId == pageItem.imageId && editState == pageItem.editState
            && Objects.equals(pageType, pageItem.pageType) && Objects.equals(title, pageItem.title) && Objects.equals(imageName, pageItem.imageName);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, so calling setEditState changes the hash of an item
        // already stored in a hash-based collection.
        return Objects.hash(id, pageType, title, viewHolderType, imageName, imageId, editState);
    }

    @Override
    public String toString() {
        return "PageItem{" +
            "id=" + id +
            ", pageType='" + pageType + '\'' +
            ", title='" + title + '\'' +
            ", viewHolderType=" + viewHolderType +
            ", imageName='" + imageName + '\'' +
            ", imageId=" + imageId +
            ", editState=" + editState +
            '}';
    }
}
