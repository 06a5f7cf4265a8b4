/*
 * Keeps a running average of push-message delay, but only for content types listed in the named
 * package's SYNC_MSG_TYPE manifest meta-data. The constructor reads that meta-data once, drops its
 * first and last characters and splits the rest on commas into list. onMsgReceived measures delay
 * as the current time minus the entity's create time, and averages it in only when
 * findLctContentType finds the content type in list. Subclasses supply the index, description and
 * package name.
 */
package com.brirevan.im.core.common.dav2.index.result.delay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.IndexManager;
import com.brirevan.im.core.common.dav2.frame.BaseNumberIndex;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.PushResponseEntity;
import com.brirevan.im.core.common.response.entity.ResponseEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class AvgBaseBusinessMsgReceiveDelayTimeIndex extends BaseNumberIndex {

    private static final String TAG = LogTag.tag("AvgLctMsgReceiveDelayTimeIndex");

    /**
     * 通过 SYNC_MSG_TYPE
     */
    List<String> list = new ArrayList<>();

    public AvgBaseBusinessMsgReceiveDelayTimeIndex(Context context,IndexManager.INDEX index, String description,String pkgName) {
        super(index, description);

        // If the package is not found, only a warning is logged and list stays empty, so this
        // index never records a sample.
        Bundle metaData = null;
        PackageManager manager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = manager.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warning(TAG, e);
        }

        if (metaData == null) {
            return;
        }

        Object object = metaData.get("SYNC_MSG_TYPE");

        if (object == null) {
            return;
        }
        String value = String.valueOf(object);

        // Only the length is checked, so a value like "[]" with nothing inside is rejected. The
        // first and last characters are dropped below whatever they are.
        boolean flag = !TextUtils.isEmpty(value) && value.length() > 2;
        if (!flag) {
            Logger.warning(TAG,"SYNC_MSG_TYPE value is not correct,must contain '[]':" + pkgName);
            return;
        }
        // Example: "[1,2,,5]" becomes "1,2,,5".
        value = value.substring(1, value.length() - 1);
        if (TextUtils.isEmpty(value)) {
            Logger.warning(TAG,"SYNC_MSG_TYPE value format is error,value:" + value +
                                       ",pkgName:" + pkgName);
            return ;
        }

        // With "all", list stays empty, so findLctContentType never matches and no message is
        // averaged.
        if (value.equals("all")) {
            Logger.info(TAG,"value is all. return");
            return;
        }

        // String.split drops trailing empty strings, so a value of "," yields a zero-length array
        // and is rejected here.
        String[] split = value.split(",");
        if(split == null || split.length == 0){
            Logger.warning(TAG,"SYNC_MSG_TYPE value format is error,value:" + value +
                                       ",pkgName:" + pkgName);
            return ;
        }

        // Empty pieces are skipped, so "1,2,,5" gives the entries 1, 2 and 5. Spaces are not
        // trimmed.
        for (String s : split) {
            if(TextUtils.isEmpty(s)){
                continue;
            }
            list.add(s);
        }
    }

    @Override
    public void onMsgReceived(PushResponse response) {
        long receiveTime = System.currentTimeMillis();
        int costTime = 0;
        Integer contentType = null;
        boolean lctContentType = false;
        ResponseEntity responseEntity = response.getResponseEntity();
        if (responseEntity instanceof PushResponseEntity) {
            PushResponseEntity entity = (PushResponseEntity) responseEntity;
            // Delay in milliseconds, truncated to int. Responses that are not push entities leave
            // it at 0.
            costTime = (int) (receiveTime - entity.getCreateTime());
            contentType = entity.getContentType();
            lctContentType = findLctContentType(contentType);
        }

        // Zero or negative delays are dropped, which covers non-push responses and create times at
        // or after the receive time.
        if (costTime <= 0) {
            return;
        }


        if(!lctContentType){
            return;
        }

        Logger.debug(TAG, "onMsgReceived: contentType:  " + contentType);
        int value = 0;
        // A stored 0 means there is no sample yet, so the first delay is taken as it is.
        if (getValue().intValue() == 0) {
            value = costTime;
        } else {
            // This is the rounded mean of the old value and the new sample. For example, old 100
            // and sample 51 give 151 / 2 + 0.5 = 76, so older samples weigh half as much at each
            // step.
            value = (int) (((float) getValue().intValue() + costTime) / 2f + 0.5f);
        }
        updateValue(value);
    }

    /**
     * Compares the decimal string of contentType with each entry. An entry " 3" with a space does
     * not match 3.
     */
    private boolean findLctContentType(int contentType) {
        for (String s : list) {
            if(s.equals(String.valueOf(contentType))){
                return true;
            }
        }
        return false;
    }
}
