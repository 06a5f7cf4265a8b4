/*
 * Implements PanelController by forwarding both calls to the RejectCallUtil singleton: showPanel
 * calls rejectCall, setPanelEnabled sets its reject-call state.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class ContactServiceImpl implements PanelController {

    private static final String TAG = "ContactService";

    @Override
    public void showPanel(Context context) {
        RejectCallUtil.getInstance().rejectCall(context);
    }

    @Override
    public void setPanelEnabled(boolean isEnable) {
        RejectCallUtil.getInstance().setRejectCallState(isEnable);
    }
}
