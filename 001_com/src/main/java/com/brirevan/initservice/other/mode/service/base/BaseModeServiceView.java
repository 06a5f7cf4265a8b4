package com.brirevan.initservice.other.mode.service.base;

/**
 * 模式Service View 基类
 *
 */

public class BaseModeServiceView implements IModeServiceView {
}
