package com.brirevan.initservice.other.mode.service.watchloss;

import com.brirevan.initservice.other.mode.service.base.IModeServiceView;

/**
 * 描述    : 丢失模式提醒（防丢模式）的View层接口；
 *
 */
public interface IWatchLossServiceView extends IModeServiceView {

}
