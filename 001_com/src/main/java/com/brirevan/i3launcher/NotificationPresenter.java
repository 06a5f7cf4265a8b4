/*
 * Empty presenter typed to NotificationActivity, adding nothing to BasePresenter.
 */
package com.brirevan.i3launcher;

import com.brirevan.systemui.statusbar.notification.NotificationActivity;

public class NotificationPresenter extends BasePresenter<NotificationActivity> {
}
