package com.brirevan.initservice.other.mode.service.watchloss;

public class WatchLossServicePresenter {
}
