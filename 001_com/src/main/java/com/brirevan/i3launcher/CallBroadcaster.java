/*
 * Starts a call to a contact by sending a broadcast with action com.brirevan.android.START_CALL
 * instead of launching an activity. callContact picks the number: when SimCardUtil2 reports the
 * roaming feature on, the contact's full mobile number goes through add86Prefix with the cached
 * roaming config; otherwise it is used as is. sendCallBroadcast then packs that number and the
 * contact's display fields into extras.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.contact.bean.RoamModuleExtra;

public class CallBroadcaster {
    private static final String ACTION_START_CALL ="com.brirevan.android.START_CALL";
    private static String dialerPackage ="com.android.server.telecom";
    private static final String TAG ="CallDialerByBroadcast";

    public static void callContact(DbContact contact, Context context){
        // A null contact is dropped here because sendCallBroadcast dereferences it without a
        // check.
        if(contact==null) return;
        if(SimCardUtil2.isRoamEnabled(context)){
            RoamModuleExtra extra = SimCardUtil2.getRoamConfig(context);
            String number = SimCardUtil2.add86Prefix(context,contact.getIntegralMobileNumber(),extra);
            sendCallBroadcast(number,contact,context);
        }else{
            sendCallBroadcast(contact.getIntegralMobileNumber(),contact,context);
        }
    }

    public static void sendCallBroadcast(String number,DbContact contact,Context context){
        Logger.debug(TAG,contact.toString());
        Intent intent =new Intent();
        intent.putExtra("number",number);
        intent.putExtra("salutation",contact.getSalutation());
        intent.putExtra("photoPath",contact.getPhotoPath());
        intent.putExtra("countryCode",contact.getCountryCode());
        intent.putExtra("isFrequent",contact.getIsFrequent());
        intent.setAction(ACTION_START_CALL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 8 implicit broadcasts no longer reach manifest-declared receivers, so the
        // intent is pinned to one package.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            intent.setPackage(dialerPackage);
        }
        Logger.info(TAG,"call pull dialer by broadcast start...");
        context.sendBroadcast(intent);
        Logger.info(TAG,"call pull dialer by broadcast end...");
    }
}
