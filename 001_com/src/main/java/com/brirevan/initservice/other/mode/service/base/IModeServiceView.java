package com.brirevan.initservice.other.mode.service.base;

/**
 * 模式Service View
 *
 */

public interface IModeServiceView {
}
