/*
 * Records the analytics event launcher_share_start_app through BehaviorUtil, with the transaction
 * string as its only value. The application context is kept rather than the one passed in.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;

import java.util.HashMap;

public class ShareTransactionHelper {

    private Context context;

    public ShareTransactionHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void logShareStart(String transaction) {
        HashMap<String, String> vals = new HashMap<String, String>();
        vals.put("transaction", transaction);
        BehaviorUtil.onEvent(context, "launcher_share_start_app", vals);
    }
}
