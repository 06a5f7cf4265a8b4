/*
 * Names for charge effects: the preference file and key, the change broadcast action, the .ch
 * package extension, and the fixed file names inside each effect's folder.
 */
package com.brirevan.i3launcher;

/**
 * 充电特效常量接口
 *
 */
public interface ChargeConstants {
    String chargeSpName = "sp_charge_config";
    String chargeConfigKey = "charge_config";
    String chargeAnimChangeAction = "com.brirevan.i3launcher.action.CHARGE_ANIM_CHANGE";
    String chargeConfigExtension = ".ch";
    String previewVideoName = "preview.mp4";
    String animVideoName = "anim.mp4";
    String openSoundName = "open.mp3";
    String closeSoundName = "close.mp3";
    String previewImageName = "preview.png";
}
