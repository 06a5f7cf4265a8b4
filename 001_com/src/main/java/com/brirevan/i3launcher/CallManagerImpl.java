/*
 * Implements ContactDialer with a tap guard: dial drops any request that comes within 500 ms of
 * the previous one and passes the rest to CallBroadcaster. dialContact is a second path that
 * launches a call activity directly, choosing CALL_PRIVILEGED for four listed short numbers and
 * ACTION_CALL for all others. The only state is the time of the last dial request, kept per
 * instance.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.brirevan.i3launcher.contact.bean.DbContact;

public class CallManagerImpl implements ContactDialer {
    private static final String TAG = "CallManager";

    private static final int DOUBLE_CLICK_INTERVAL_MS = 500;
    private static final String EXTRA_DIAL_MODE = "dialModeForLD";
    private static final String EXTRA_DIAL_CONTACT = "dialContact";
    private static final String EXTRA_DIAL_CONTACT_NAME = "dialContactName";
    private static final String EXTRA_DIAL_CONTACT_NUMBER = "dialContactNumber";
    private static final String EXTRA_DIAL_CONTACT_MOBILE_ID = "dialContactMobileId";
    private static final String EXTRA_DIAL_CONTACT_TYPE = "dialContactType";
    private static final String EXTRA_DIAL_CONTACT_AUTO_CALL = "dialContactAutoCall";
    private static final String EXTRA_DIAL_CONTACT_PHOTO_PATH = "dialContactPhotoPath";
    private Context context;
    /**
     * Wall-clock time of the last dial request, accepted or refused; 0 lets the first request
     * through.
     */
    private long lastClickTime = 0;

    public CallManagerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void dial(DbContact contact) {

        if(!isClickAllowed()){
            return;
        }

        CallBroadcaster.callContact(contact,context);

    }

    private void dialContact(DbContact contact){
        if (contact == null) {
            Logger.warn(TAG, "could not get the contact to call.");
            return;
        }
        String number = contact.getIntegralMobileNumber();
        // A contact without a number gets a toast instead of an activity start.
        if (number == null) {
            Toast.makeText(context, context.getString(R.string.str_call_number_null),Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        // Exact string match, so a listed number with a prefix or spaces falls to the normal
        // ACTION_CALL intent.
        switch (number) {
            case "110":
            case "119":
            case "120":
            case "911":
                intent = buildPrivilegedIntent(number);
                break;
            default:
                //普通的拨号界面
                intent = buildNormalIntent(number);
                break;
        }
        // startActivity from a context that is not an activity requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra(EXTRA_DIAL_MODE, "Contact");
        context.startActivity(intent);
        Logger.info(TAG, "通过联系人拨打电话--number = " + number);
    }

    private Intent buildNormalIntent(String number) {
        Logger.info(TAG,"normalIntent "+number);
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
    }

    private Intent buildPrivilegedIntent(String number) {
        Logger.info(TAG,"privilegedIntent "+number);
        return new Intent("android.intent.action.CALL_PRIVILEGED", Uri.parse("tel:" + number));
    }

    /**
     * Example: requests at t, t+300 and t+700 ms. The second is 300 ms after the first and is
     * refused; the third is 400 ms after the refused one, because lastClickTime moves on refusal
     * too, so it is refused as well. Only a gap of more than 500 ms lets the next request through.
     */
    private boolean isClickAllowed(){
        long currentTimeMillis =System.currentTimeMillis();
        if((currentTimeMillis - lastClickTime) <= DOUBLE_CLICK_INTERVAL_MS){
            lastClickTime =currentTimeMillis;
            return false;
        }else{
            lastClickTime =currentTimeMillis;
            return true;
        }
    }

}
