package com.brirevan.i3launcher;

import java.util.List;

public class ShortCutPageData {
    private int[] ids;
    private String title;
    private List<BaseShortCutViewV2> shortCutViews;

    /**
     * The array and list are kept by reference. getIds returns the same array that was stored.
     */
    public ShortCutPageData(int[] ids, String title, List<BaseShortCutViewV2> shortCutViews) {
        this.ids = ids;
        this.title = title;
        this.shortCutViews = shortCutViews;
    }

    public int[] getIds() {
        return ids;
    }

    public void setIds(int[] ids) {
        this.ids = ids;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<BaseShortCutViewV2> getShortCutViews() {
        return shortCutViews;
    }
}
