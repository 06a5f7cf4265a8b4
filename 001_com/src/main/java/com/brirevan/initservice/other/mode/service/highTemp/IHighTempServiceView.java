/*
 * View type for the high-temperature mode that adds nothing to the base view.
 */
package com.brirevan.initservice.other.mode.service.highTemp;

import com.brirevan.initservice.other.mode.service.base.IModeServiceView;

public interface IHighTempServiceView extends IModeServiceView {
}
