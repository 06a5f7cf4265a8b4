/*
 * Lets other packages ask whether HTTP data collection is on for them, and submit raw request
 * events as JSON. A query on the "query" path returns one row with the switch state and the
 * caller's whitelist state as "true" or "false" strings. An insert on the "insert" path hands the
 * values to a background task. That task parses the event and, if the switch is open and the
 * caller is whitelisted, forwards it to BigdataServerManager for summaries and failure reports.
 * onCreate sets up BigdataServerManager with the application context, and getType, delete and
 * update throw.
 */
package com.brirevan.http.bigdata.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brirevan.http.bigdata.receiver.NetworkReceiver;
import com.brirevan.http.bigdata.server.BigdataServerManager;
import com.brirevan.http.bigdata.server.SwitchController;
import com.brirevan.httplib.constant.HttpRequestEvent;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TaskExecutor;

import java.util.Objects;

public class HttpBigdataProvider extends ContentProvider {
    public static final String AUTHORITY = "com.brirevan.http.bigdata.provider.HttpBigdataProvider";
    private static final String TAG = "HttpBigdataProvider";
    /**
     * Any other path matches as NO_MATCH, so query and insert both return null for it.
     */
    private static final UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        mUriMatcher.addURI(AUTHORITY, "query", 1);
        mUriMatcher.addURI(AUTHORITY, "insert", 2);
    }

    public static final Gson GSON = new Gson();

    public HttpBigdataProvider() {
    }

    @Override
    public boolean onCreate() {
        initProvider();
        return true;
    }

    private void initProvider() {
        Log.d(TAG, "initProvider() called");
        // Throws NullPointerException if the provider has no context yet.
        BigdataServerManager.getInstance().init((Application) Objects.requireNonNull(getContext()).getApplicationContext());
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's package name is what the whitelist check is run against.
        String caller = getCallingPackage();
        Logger.debug(TAG, "uri: " + uri + "; caller:" + caller);
        int code = mUriMatcher.match(uri);
        Logger.debug(TAG, "query code:" + code);
        switch (code) {
            case 1:
                MatrixCursor cursor = new MatrixCursor(new String[]{"switchOpen", "whitePackage"});
                SwitchController controller = BigdataServerManager.getInstance().getSwitchController();
                if (controller == null) {
                    // With no controller, the cursor reports both values as false rather than
                    // returning null.
                    cursor.addRow(new Object[]{String.valueOf(false), String.valueOf(false)});
                } else {
                    boolean result = controller.isSwitchOpen();
                    boolean whiteResult = controller.isWhitePackage(caller);
                    cursor.addRow(new Object[]{String.valueOf(result), String.valueOf(whiteResult)});
                }
                return cursor;
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, final ContentValues values) {
        final String caller = getCallingPackage();
        Logger.debug(TAG, "uri: " + uri + "; caller:" + caller);
        int code = mUriMatcher.match(uri);
        Logger.debug(TAG, "insert code:" + code);
        switch (code) {
            case 2:
                final SwitchController controller = BigdataServerManager.getInstance().getSwitchController();
                // Without a controller nothing is queued and the submission is dropped.
                if (controller == null) {
                    return null;
                }
                // Parsing and reporting run off the calling thread, so insert returns null
                // straight away and the caller never learns the result.
                TaskExecutor.execute(new Runnable() {
                    public void run() {
                        HttpBigdataProvider.this.receiveRawData(values, controller, caller);
                    }
                });
                break;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    /**
     * Synchronized on the provider, so queued submissions are handled one at a time. The
     * controller is the one captured when insert ran.
     */
    private synchronized void receiveRawData(ContentValues contentValues, SwitchController controller, String caller) {
        if (contentValues != null) {
            String rawKey = "raw_data_key";
            // A missing key gives null, and Gson returns null for null input, which the null check
            // below handles.
            String rawContent = contentValues.getAsString(rawKey);
            HttpRequestEvent event;
            try {
                event = GSON.fromJson(rawContent, HttpRequestEvent.class);
            } catch (JsonParseException e) {
                Logger.warning(TAG, "receiveRawData: unparsable raw data", e);
                return;
            }
            if (event == null) {
                return;
            }
            // The switch and whitelist are checked again here, when the task runs, not when insert
            // was called.
            if (controller.isSwitchOpen() && controller.isWhitePackage(caller)) {
                // Replaces any tag sent by the caller with the network tag held by NetworkReceiver
                // when the task runs.
                event.setNetTag(NetworkReceiver.networkTag);
                // The event goes into a summary only if the controller's lottery result is true
                // and its code is not one of the white codes.
                if (controller.isLotteryResult() && !controller.getWhiteCodes().contains(event.getCode())) {
                    // 埋点计算
                    BigdataServerManager.getInstance().calcSummary(event);
                    // 检查是否需要上报埋点
                    BigdataServerManager.getInstance().notifyCheckNeedBury(event.getReqDate(), event.getReqHour());
                }

                // Any code other than the string "200", including null, is reported as a raw
                // failure, whether or not the lottery and white-code checks above passed.
                if (!"200".equals(event.getCode())) {
                    BigdataServerManager.getInstance().rawBuryRequestFailedEvent(event);
                }
            }
        }
    }
}
