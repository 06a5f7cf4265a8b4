/*
 * Declares a registrable handler for upper-layer actions, with entry points for a bare call, a
 * call with a payload, or a call with two flags, plus a check that reports whether an action can
 * run.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface ActionHandler extends Registrable {

    /**
     * 不携带payload时处理上层行为
     */
    void handleAction(Context context);

    /**
     * 携带payload时处理上层行为
     */
    void handleActionWith(Context context, String payload);

    /**
     * 携带flag时处理上层行为
     */
    void handleActionFlags(
        Context context,
        boolean executeIfOverlapHead,
        boolean addPendingTaskIfFail
    );

    /**
     * 校验action是否可执行
     *
     * @return 是否可执行，如果是，返回true
     */
    boolean checkAction(
        Context context,
        String payload,
        boolean addPendingTaskIfFail
    );
}
