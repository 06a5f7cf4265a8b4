/*
 * Supports the SIM card lock screens with three independent jobs: opening the explanation activity
 * for a card type, uploading the SIM lock settings to the server, and finding a contact name in a
 * content provider. The upload is built as an Rx chain subscribed on the io scheduler whose result
 * is only logged. A failed upload is retried up to three times with growing delays; once the retry
 * range is used up, no further attempt is made.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.i3launcher.module.home.view.activity.simState.SimCardStateExplainActivity;
import com.brirevan.initservice.net.watch.bean.SimCardLockParam;
import com.brirevan.initservice.net.watch.proxy.SimHttpServiceProxy;

import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SimCardLockVerifyPresenter extends BasePresenter<SimCardLockView> {

    private static final String TAG = "SimCardLockVerifyPresenter";
    private Context context;
    private final SimHttpServiceProxy simHttpProxy;
    /**
     * State codes; within this class only SIM_STATE_DISABLED is used, as the pin-type extra.
     */
    public static final int SIM_STATE_NONE = 0;
    public static final int SIM_STATE_READY = 1;
    public static final int SIM_STATE_PIN_LOCKED = 1;
    public static final int SIM_STATE_PUK_LOCKED = 2;
    public static final int SIM_STATE_CHANGE_PIN = 3;

    public static final int SIM_STATE_DISABLED = 4;

    public static final int SIM_STATE_PIN_REQUIRED = 6;

    public SimCardLockVerifyPresenter(Context context) {
        this.context = context;
        simHttpProxy = new SimHttpServiceProxy(this.context);
    }

    /**
     * Every card type is passed on as KEY_SHOW_CARD_TYPE; CARD_TYPE_NONE also adds
     * SIM_STATE_DISABLED as the pin type.
     */
    public void openExplainPage(int cardType) {
        Intent intent = new Intent(context, SimCardStateExplainActivity.class);
        if (cardType == SimConstants.CardTypeExtras.CARD_TYPE_NONE) {
            intent.putExtra(SimConstants.CardTypeExtras.KEY_SHOW_PIN_TYPE, SIM_STATE_DISABLED);
        }
        intent.putExtra(SimConstants.CardTypeExtras.KEY_SHOW_CARD_TYPE, cardType);
        context.startActivity(intent);
    }

    /**
     * Builds the request from the watch id and the given values, which are stored unchanged, and
     * returns at once without a result.
     */
    public void uploadSimLockState(String phoneNumber, String imei, String pin, int syncValue, int rememberValue, int needed) {
        SimCardLockParam lockParam = new SimCardLockParam();
        lockParam.setWatchId(WatchUtil.getWatchId());
        lockParam.setNumber(phoneNumber);
        lockParam.setMobileId(imei);
        lockParam.setPin(pin);
        lockParam.setSyncSwitch(syncValue);
        lockParam.setWatchRemember(rememberValue);
        lockParam.setWatchOperate(needed);
        // No observeOn is applied, so the subscriber callbacks run on a background thread.
        simHttpProxy.uploadSimLockState(lockParam).retryWhen(this::buildRetryDelay).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String result) {
                Logger.debug(TAG, "uploadSynState onNext :" + result);
            }

            @Override
            public void onCompleted() {
                Logger.debug(TAG, "uploadSynState onCompleted :");
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(TAG, "uploadSynState onError :" + e);
            }
        });
    }

    /**
     * Pairs each error with 1, 2 and 3 and waits 5^n seconds before resubscribing: 5 s, 25 s, then
     * 125 s.
     */
    private Observable<Long> buildRetryDelay(Observable<? extends Throwable> observable) {
        return observable.zipWith(Observable.range(1, 3), (e, t) -> {
            Logger.info(TAG, "retryUpload：" + t + " ; " + e);
            return t;
        }).flatMap(t -> Observable.timer((long) Math.pow(5, t), TimeUnit.SECONDS));
    }

    /**
     * Returns the name of the first row whose type is 0 and whose number_id is empty, or null when
     * no row matches or the query returns null; try-with-resources closes the cursor on every
     * path, including the early return.
     */
    public String queryContactName(Context context) {
        Uri uri = Uri.parse("content://com.brirevan.contact/item");
        try (Cursor cursor = context.getContentResolver().query(uri, null,
                null, null, null)) {
            if (cursor == null) return null;
            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                String number_id = cursor.getString(cursor.getColumnIndex("number_id"));
                if (type == 0 && TextUtils.isEmpty(number_id)) {
                    return cursor.getString(cursor.getColumnIndex("name"));
                }
            }
        }
        return null;
    }
}
