package com.brirevan.initservice.other.mode.service.powersave;

import com.brirevan.initservice.other.mode.service.base.IModeServiceView;

/**
 * <p>
 *     省电模式 view 层connect
 *
 */
public interface IPowerSaveServiceView extends IModeServiceView {

}
