package com.brirevan.i3launcher;

import java.util.List;

public class ShortCutViewGroup {
    private List<BaseShortCutViewV2> views;

    /**
     * Keeps the given list itself, not a copy, so later changes to it show up here.
     */
    public ShortCutViewGroup(List<BaseShortCutViewV2> views) {
        this.views = views;
    }

    public List<BaseShortCutViewV2> getViews() {
        return views;
    }
}
