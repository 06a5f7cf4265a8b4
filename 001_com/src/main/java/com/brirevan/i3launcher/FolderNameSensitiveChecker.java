/*
 * Sends desktop folder names to a server text check and reacts to results that are pushed back
 * later. checkSensitive stores each name under a request type built from the current time and then
 * sends the request. pushCheckResult parses a pushed JSON response and takes the stored name for
 * its request type. If the returned words differ from the original, it posts a TextValue carrying
 * the original name on the default EventBus. The two methods share pendingFolderNames, so a result
 * is handled only if this instance sent its request.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.brirevan.i3launcher.other.more.sensitive.SensitiveTextCheckRequest;
import com.brirevan.i3launcher.other.more.sensitive.TextCheckResponse;
import com.brirevan.utils.encode.JSONUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 文件描述：
 * 桌面文件夹名称敏感词检测
 */
public class FolderNameSensitiveChecker {

    private static final String TAG = "FolderNameSensitiveChecker";

    /**
     * Created eagerly at class load, so the constructor reads ContextHolder2's app context at that
     * moment.
     */
    private static FolderNameSensitiveChecker INSTANCE = new FolderNameSensitiveChecker();
    private Context context;
    private SensitiveCheckServeProxy serverProxy;

    /**
     * Maps each request type to the folder name sent with it; an entry is removed when a result
     * with that request type is pushed.
     */
    private ArrayMap<String, String> pendingFolderNames;

    private FolderNameSensitiveChecker() {
        context = ContextHolder2.getAppContext();
        pendingFolderNames = new ArrayMap<>();
        serverProxy = new SensitiveCheckServeProxy(context);
    }

    public static FolderNameSensitiveChecker getInstance() {
        return INSTANCE;
    }


    public void checkSensitive(String folderName) {
        final boolean moduleSwitchCheckFolderName =
                FeatureSwitch2.isEnabled(context, 2619, true);
        Logger.debug(TAG, "checkSensitive:moduleSwitchCheckFolderName=" + moduleSwitchCheckFolderName
                + ",folderName=" + folderName);
        if (!moduleSwitchCheckFolderName || TextUtils.isEmpty(folderName)) {
            return;
        }
        SensitiveTextCheckRequest request = new SensitiveTextCheckRequest();

        String requestType = "check_folder_name_" + System.currentTimeMillis();
        pendingFolderNames.put(requestType, folderName);

        request.setRequestType(requestType);
        request.setWatchId(WatchUtil.getWatchId());
        request.setWords(folderName);

        // The HTTP response is only logged; the folder name stays pending until pushCheckResult
        // handles a response with the same request type.
        serverProxy.sendTextCheck(request).subscribe(RxUtils.logNext(TAG + "_checkSensitive"),
                RxUtils.logError(TAG + "_checkSensitive"));
    }

    public void pushCheckResult(String content) {
        if (TextUtils.isEmpty(content)) {
            Logger.debug(TAG, "pushCheckResult:content is empty");
            return;
        }
        TextCheckResponse textCheckResponse = JSONUtil.fromJSON(content, TextCheckResponse.class);
        Logger.debug(TAG, "pushCheckResult:textCheckResponse=" + textCheckResponse);
        if (textCheckResponse == null) {
            Logger.debug(TAG, "pushCheckResult:textCheckResponse is null");
            return;
        }
        String requestType = textCheckResponse.getRequestType();
        String folderName = pendingFolderNames.remove(requestType);
        if (TextUtils.isEmpty(folderName)) {
            return;
        }
        Logger.debug(TAG, "pushCheckResult:folderName=" + folderName);
        // 说明原始内容和敏感词内容一样，无需还原
        if (ObjectUtil.equals(folderName, textCheckResponse.getWords())) {
            return;
        }
        // 说明原始内容有敏感词
        pendingFolderNames.remove(requestType);
        TextValue textValue = new TextValue();
        textValue.setValue(folderName);
        EventBus.getDefault().post(textValue);
    }
}
