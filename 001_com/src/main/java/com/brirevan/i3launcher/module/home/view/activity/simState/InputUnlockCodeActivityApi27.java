/*
 * A concrete, empty subclass that createIntent starts below SDK 30.
 */
package com.brirevan.i3launcher.module.home.view.activity.simState;

public class InputUnlockCodeActivityApi27 extends InputUnlockCodeActivity {
}
