/*
 * Carries no fields, so receivers can tell it apart only by its type.
 */
package com.brirevan.business.iot.bean;

public class TouchSwitchChangeEvent {
}
