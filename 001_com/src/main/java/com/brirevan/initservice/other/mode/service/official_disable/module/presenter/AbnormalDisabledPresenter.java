/*
 * Presenter for the abnormal-disable screen; it only ties the base presenter to its view type and
 * keeps no state.
 */
package com.brirevan.initservice.other.mode.service.official_disable.module.presenter;

import android.content.Context;

import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.initservice.other.mode.service.official_disable.module.view.IAbnormalDisabledActivityView;

public class AbnormalDisabledPresenter extends BasePresenter<IAbnormalDisabledActivityView> {

    /**
     * The context argument is accepted but neither stored nor passed to the superclass.
     */
    public AbnormalDisabledPresenter(Context context) {
    }
}
