/*
 * Operations the confirm presenter calls on its screen: close it and supply a context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public interface SwitchLanguageConfirmView extends BaseView{

    void finishView();

    Context getContext();

}
