/*
 * Holds a fixed prefix string for location log tags.
 */
package com.brirevan.initservice;

public class LogTag {
    public static final String Location = "Location_";
}
