/*
 * Marker view contract for the abnormal-disable screen, adding no methods.
 */
package com.brirevan.initservice.other.mode.service.official_disable.module.view;

import com.brirevan.i3launcher.BaseView;

public interface IAbnormalDisabledActivityView extends BaseView {
}
