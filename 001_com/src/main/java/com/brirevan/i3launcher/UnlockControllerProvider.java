/*
 * Implements UnlockController by talking to the status-bar content provider. Show and hide
 * requests are update calls that carry ContentValues, and state queries read one integer from the
 * state URI. One shared instance is kept, built from the first caller's application context.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

public class UnlockControllerProvider implements UnlockController {
    private static volatile UnlockController instance;
    private final Context appContext;

    public static final String UNLOCK_ATTACH_PROP = "sys.unlock.attach";

    private UnlockControllerProvider(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public static UnlockController getInstance(Context context) {
        if (instance == null) {
            synchronized (UnlockControllerProvider.class) {
                if (instance == null) {
                    instance = new UnlockControllerProvider(context);
                }
            }
        }
        return instance;
    }

    @Override public void show(boolean isShowChargeAnim) {

        ContentResolver resolver = appContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(StatusBarContract.IS_SHOW, true);
        contentValues.put(StatusBarContract.KeyguardUris.KeyguardShowUris.CHARGE_ANIM_KEY, isShowChargeAnim);
        // The selection and its arguments are empty, so the request is carried entirely by the URI
        // and the values.
        resolver.update(StatusBarContract.KeyguardUris.KeyguardShowUris.SHOW_URI, contentValues, "", new String[]{});
    }

    @Override public void hideWithReason(String reason) {

        ContentResolver resolver = appContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(StatusBarContract.IS_SHOW, false);
        // Uses the same show URI as show, with isShow set to false and the reason string sent
        // alongside it.
        contentValues.put(StatusBarContract.REASON, reason);
        resolver.update(StatusBarContract.KeyguardUris.KeyguardShowUris.SHOW_URI, contentValues, "", new String[]{});
    }

    @Override public boolean isSecure() {
            // Security here comes from DeviceFeature.isAttached rather than from the provider.
            return DeviceFeature.isAttached();
    }

    @Override public boolean isFinished() {
        // queryInt yields -1 when no row comes back, which matches no state, so both isFinished
        // and isActive then answer false.
        return ContentQueryUtil.queryInt(appContext, StatusBarContract.KeyguardUris.KeyguardStateUris.STATE_URI)
                == UnlockStates.STATE_SHOWN;
    }

    @Override public boolean isActive() {
        int state = ContentQueryUtil.queryInt(appContext, StatusBarContract.KeyguardUris.KeyguardStateUris.STATE_URI);
        return state == UnlockStates.STATE_SHOWING || state == UnlockStates.STATE_SHOWN;
    }

    @Override
    public void hide() {
        ContentResolver resolver = appContext.getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put(StatusBarContract.IS_SHOW, false);
        // Unlike hideWithReason, this sends isShow false to the phone-number input dialog URI
        // rather than to the show URI.
        resolver.update(StatusBarContract.KeyguardUris.PhoneNumInputDialogUris.PHONE_NUM_INPUT_URI, contentValues, "", new String[]{});
    }
}
