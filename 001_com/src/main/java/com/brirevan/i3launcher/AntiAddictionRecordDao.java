/*
 * BasePresenter subclass typed to AntiAddictionHost; its constructor does nothing with the
 * context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class AntiAddictionRecordDao extends BasePresenter<AntiAddictionHost> {
    public AntiAddictionRecordDao(Context context) {

    }


}
