/*
 * Marker view interface for the official disable service that adds nothing to IModeServiceView.
 */
package com.brirevan.initservice.other.mode.service.official_disable;

import com.brirevan.initservice.other.mode.service.base.IModeServiceView;

public interface IOfficialDisableServiceView extends IModeServiceView{
}
