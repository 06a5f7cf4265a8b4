/*
 * Presenter for a ZoneListView that stores the given context; it declares nothing besides its
 * constructor and two fields.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class SearchTimeZonePresenter extends BasePresenter<ZoneListView> {

    private static final String TAG =TimeZoneConstants.TIME_ZONE_PREFIX + "SearchTimeZonePresenter";
    private Context context;

    public SearchTimeZonePresenter(Context context) {
        this.context = context;
    }
}
