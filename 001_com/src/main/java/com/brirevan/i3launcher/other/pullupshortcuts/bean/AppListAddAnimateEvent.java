/*
 * Empty class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.brirevan.i3launcher.other.pullupshortcuts.bean;

public class AppListAddAnimateEvent {
}
