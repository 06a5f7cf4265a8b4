/*
 * Concrete BaseDial with no behaviour: it reports an empty method-name array and ignores
 * show-state and time updates.
 */
package com.brirevan.common;

import android.content.Context;

public class DialView extends BaseDial {
    public DialView(Context context) {
        super(context);
    }


    @Override
    public String[] getMethodString() {
        return new String[0];
    }

    @Override
    public void setShow(boolean isShow) {

    }

    @Override
    public void updateTime() {

    }
}
