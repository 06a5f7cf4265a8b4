/*
 * A concrete, empty subclass that createIntent starts on SDK 30 (R) and newer.
 */
package com.brirevan.i3launcher.module.home.view.activity.simState;

public class InputUnlockCodeActivityApi30 extends InputUnlockCodeActivity {
}
