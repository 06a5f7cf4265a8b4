/*
 * Presenter for the class-time disable screen; it only ties the base presenter to its view type
 * and keeps no state.
 */
package com.brirevan.initservice.other.mode.service.official_disable.module.presenter;

import android.content.Context;

import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.initservice.other.mode.service.official_disable.module.view.IOfficialDisabledActivityView;

public class OfficialDisabledPresenter extends BasePresenter<IOfficialDisabledActivityView> {

    /**
     * The context argument is accepted but neither stored nor passed to the superclass.
     */
    public OfficialDisabledPresenter(Context context) {
    }
}
