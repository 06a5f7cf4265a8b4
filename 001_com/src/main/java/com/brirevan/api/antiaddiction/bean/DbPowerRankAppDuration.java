package com.brirevan.api.antiaddiction.bean;

public class DbPowerRankAppDuration {
}
