/*
 * Marker view contract for the class-time disable screen, adding no methods.
 */
package com.brirevan.initservice.other.mode.service.official_disable.module.view;

import com.brirevan.i3launcher.BaseView;

public interface IOfficialDisabledActivityView extends BaseView {
}
