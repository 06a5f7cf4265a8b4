/*
 * Names the status-bar content provider's keyguard endpoints. It builds content URIs under one
 * authority for the unlock view's state, its show and hide requests, and a phone-number input
 * dialog, plus the ContentValues keys used with them.
 */
package com.brirevan.i3launcher;

import android.content.ContentResolver;
import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

public final class StatusBarContract {

    private static final String AUTHORITY = "com.brirevan.systemui.statusbar";
    public static final String SCHEME = ContentResolver.SCHEME_CONTENT;
    public static final String STATE = "state";
    public static final String TOTAL = "total";
    public static final String IS_SHOW = "isShow";
    public static final String REASON = "reason";

    /**
     * Shared counter behind the three ID fields. Those fields are not compile-time constants, so
     * each nested interface takes its ID when it is first initialized; the IDs are 1 to 3, in the
     * order the interfaces are first used.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public interface KeyguardUris {

        interface KeyguardStateUris {
            Uri STATE_URI = new Uri.Builder()
                    .scheme(SCHEME)
                    .authority(AUTHORITY)
                    .path("keyguard/view/state")
                    .build();

            int STATE_ID = nextId.getAndIncrement();
        }

        interface KeyguardShowUris {
            Uri SHOW_URI = new Uri.Builder()
                    .scheme(SCHEME)
                    .authority(AUTHORITY)
                    .path("keyguard/view/show")
                    .build();

            int SHOW_ID = nextId.getAndIncrement();
            String CHARGE_ANIM_KEY = "isShowChargeAnim";
        }

        interface PhoneNumInputDialogUris {
            Uri PHONE_NUM_INPUT_URI = new Uri.Builder()
                    .scheme(SCHEME)
                    .authority(AUTHORITY)
                    .path("keyguard/loss/phonenuminputdialog/show")
                    .build();

            int PHONE_NUM_INPUT_ID = nextId.getAndIncrement();
        }
    }

}
