/*
 * Holds two shared string constants: a config-info key and a SIM-card-change broadcast action.
 */
package com.brirevan.i3launcher;

public class ConfigConstants2 {

    public static final String CURRENT_CONFIG_INFO_KEY = "currentConfigInfo";

    public static final String ACTION_SIM_CARD_CHANGE ="com.brirevan.simcard.change.account";
}
