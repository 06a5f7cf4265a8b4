package com.brirevan.function.api.gdprswitch.bean;

public class DbGdprSwitch {
}
