/*
 * Serves step-counting data to other apps through a content provider. A URI is mapped to one of
 * five codes, and query answers each with a one-row MatrixCursor read from preferences,
 * MotionManager or SportDataUtils. Insert accepts only today's step count and overwrites the
 * stored current record that StepRecord.saveStepRecord also reads and updates; delete, update and
 * getType are not supported. The preference keys used here (current_step_record, sensor_last_step,
 * yesterday_step_record, target) are the ones StepRecord writes, so both classes must keep them
 * the same. Projection, selection, arguments and sort order are accepted but never used.
 */
package com.brirevan.motion;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.brirevan.i3launcher.SportData;
import com.brirevan.i3launcher.PrefsUtil;
import com.brirevan.i3launcher.SportDataUtils;
import com.brirevan.i3launcher.AssertUtil;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MotionManager;
import com.brirevan.i3launcher.TimeUtils2;
import com.brirevan.i3launcher.MotionContract;
import com.brirevan.i3launcher.FeatureSwitch3;
import com.brirevan.utils.encode.JSONUtil;

/**
 * <p>
 * Description: 运动步数 ContentProvider
 * <p>
 */
public class MotionContentProvider extends ContentProvider {
    private static final String TAG = "MotionContentProv";

    /**
     * Paths are registered in the constructor, before onCreate, so the first call can already be
     * matched. Only URIs with the authority "com.brirevan.motion" ever match.
     */
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /** URI 对应码 */
    interface UriCode {
        /**
         * Codes returned by uriMatcher.match; each must be distinct and differ from
         * UriMatcher.NO_MATCH (-1), which falls to the default branches of insert and query.
         */
        int MOTION_STATE_CODE    = 1;
        int SENSOR_STEP_CODE     = 2;
        int TODAY_STEP_CODE      = 3;
        int YESTERDAY_STEP_CODE  = 4;
        int TARGET_STEP_CODE     = 5;
    }

    public MotionContentProvider() {
        uriMatcher.addURI("com.brirevan.motion", MotionContract.MOTION_STATE_URI.getPath(), UriCode.MOTION_STATE_CODE);
        uriMatcher.addURI("com.brirevan.motion", MotionContract.SENSOR_STEP_URI.getPath(), UriCode.SENSOR_STEP_CODE);
        uriMatcher.addURI("com.brirevan.motion", MotionContract.STEP_URI.getPath(), UriCode.TODAY_STEP_CODE);
        uriMatcher.addURI("com.brirevan.motion", MotionContract.YESTERDAY_STEP_URI.getPath(), UriCode.YESTERDAY_STEP_CODE);
        uriMatcher.addURI("com.brirevan.motion", MotionContract.TARGET_STEP_URI.getPath(), UriCode.TARGET_STEP_CODE);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Implement this to handle requests to delete one or more rows.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public String getType(Uri uri) {
        AssertUtil.checkNotNull(uri, "getType uri");

        // TODO implement this to handle requests for the CONTENT_TYPE of the given content URI,
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug(TAG, "insert called with: uri = [" + uri + "], values = [" + values + "]");

        AssertUtil.checkNotNull(uri, "insert uri");

        // Only TODAY_STEP_CODE is writable; every other code, matched or not, ends in
        // UnsupportedOperationException.
        switch (uriMatcher.match(uri)) {
            case UriCode.MOTION_STATE_CODE:
                throw new UnsupportedOperationException("Not yet implemented");
            case UriCode.SENSOR_STEP_CODE:
                throw new UnsupportedOperationException("Not yet implemented");
            case UriCode.TODAY_STEP_CODE: {
                // A null ContentValues is rejected here with IllegalArgumentException before
                // insertTodayStep sees it.
                if(values == null){
                    throw new IllegalArgumentException("插入数据 ContentValues 为空");
                }
                return insertTodayStep(uri, values);
            }
            case UriCode.YESTERDAY_STEP_CODE:
                throw new UnsupportedOperationException("Not yet implemented");
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
    }

    private Uri insertTodayStep(Uri uri, ContentValues values){
        Logger.debug(TAG, "insertTodayStep called with: uri = [" + uri + "], values = [" + values + "]");
        AssertUtil.checkNotNull(uri, "insertTodayStep Uri");
        AssertUtil.checkNotNull(values, "insertTodayStep ContentValues");

        // verify the validity of data to be inserted
        final Integer step = values.getAsInteger("step");
        // getAsInteger gives null when the key is absent or its value cannot be read as an
        // integer, so both cases are rejected, as is any negative count; 0 is accepted.
        if (null == step) {
            throw new IllegalArgumentException("插入数据Constants.Step.COLUMN_STEP=null");
        }
        if(step < 0){
            throw new IllegalArgumentException("插入数据Constants.Step.COLUMN_STEP=" + step + ", 小于零");
        }

        // The new record replaces the stored record outright with the given step and today's date,
        // but sensor_last_step is left as it was, so StepRecord.saveStepRecord keeps adding sensor
        // rises on top of this value; for example, inserting 1200 followed by a sensor rise of 30
        // on the same day gives 1230.
        StepRecord stepRecord = new StepRecord();
        stepRecord.setDateToday(TimeUtils2.getTodayDate());
        stepRecord.setStep(step);
        Logger.info(TAG, "insert stepRecord=" + stepRecord);
        String strCurStepRecord = JSONUtil.toJSON(stepRecord);
        // The save result is only logged; STEP_URI is returned whether or not the write succeeded,
        // and no change notification is sent.
        boolean result = PrefsUtil.saveString(getContext(), "current_step_record", strCurStepRecord);
        Logger.info(TAG, "insert stepRecord = result =" + result);

        return MotionContract.STEP_URI;
    }

    @Override
    public boolean onCreate() {
        // No setup is done here; all state lives in preferences and singletons reached through
        // getContext at call time.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Logger.debug(TAG, "query called with: uri = [" + uri + "]");
        AssertUtil.checkNotNull(uri, "query uri");

        switch (uriMatcher.match(uri)) {
            case UriCode.MOTION_STATE_CODE:
                return queryMotionState(uri, projection, selection, selectionArgs, sortOrder);
            case UriCode.SENSOR_STEP_CODE:
                return querySensorStep(uri, projection, selection, selectionArgs, sortOrder);
            case UriCode.TODAY_STEP_CODE:
                return queryTodayStep(uri, projection, selection, selectionArgs, sortOrder);
            case UriCode.YESTERDAY_STEP_CODE:
                return queryYesterdayStep(uri, projection, selection, selectionArgs, sortOrder);
            case UriCode.TARGET_STEP_CODE: {
                return queryTargetStep(uri, projection, selection, selectionArgs, sortOrder);
            }
            default:
                throw new UnsupportedOperationException("Not yet implemented");
        }
    }

    private Cursor queryTargetStep(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AssertUtil.checkNotNull(uri, "queryTargetStep uri");

        // With feature switch 137 on, the goal comes from SportDataUtils; otherwise it comes from
        // the target preference with a default of 8000, the same key and default as
        // StepRecord.KEY_TARGET and DEFAULT_TARGET, so this path sees what
        // StepRecord.setTargetStep stores.
        if (FeatureSwitch3.isEnabled(137)) {
            int targetStep = SportDataUtils.getStepGoal(getContext());
            // Column "step" with an initial capacity of one row; callers read the single row's
            // first column.
            MatrixCursor cursor = new MatrixCursor(new String[] {"step"}, 1);
            cursor.addRow(new Integer[] {targetStep});
            return cursor;
        }

        int targetStep = PrefsUtil.getInt(getContext(), "target", 8000);
        MatrixCursor cursor = new MatrixCursor(new String[] {"step"}, 1);
        cursor.addRow(new Integer[] {targetStep});
        return cursor;
    }

    private Cursor queryMotionState(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        AssertUtil.checkNotNull(uri, "queryMotionState uri");
        MatrixCursor cursor = new MatrixCursor(new String[] {"motionState"}, 1);
        // The state is read live from MotionManager at query time, not from storage.
        cursor.addRow(new Integer[] {MotionManager.getInstance().getMotionState()});
        return cursor;
    }

    private Cursor querySensorStep(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
        AssertUtil.checkNotNull(uri, "querySensorStep uri");
        // This is the raw sensor reading that StepRecord.saveStepRecord stores on every call, or 0
        // if it has never run; it is a sensor total, not today's steps.
        int sensorLastStep = PrefsUtil.getInt(getContext(), "sensor_last_step", 0);
        MatrixCursor cursor = new MatrixCursor(new String[] {"step"}, 1);
        cursor.addRow(new Integer[] {sensorLastStep});
        return cursor;
    }

    private Cursor queryTodayStep(Uri uri, String[] projection,
                                     String selection, String[] selectionArgs, String sortOrder){
        // Under feature switch 137 the count comes from SportDataUtils; otherwise
        // getLocalTodayStep gives the stored record's step, or 0 if that record is missing or
        // dated another day, so a stale count is not shown after midnight.
        if (FeatureSwitch3.isEnabled(137)) {
            SportData sportData = SportDataUtils.querySportData(getContext());
            MatrixCursor cursor = new MatrixCursor(new String[] {"step"}, 1);
            cursor.addRow(new Integer[] {sportData.getStep()});

            return cursor;
        }

        AssertUtil.checkNotNull(uri, "queryTodayStep uri");
        MatrixCursor cursor = new MatrixCursor(new String[] {"step"}, 1);
        cursor.addRow(new Integer[] {StepRecord.getLocalTodayStep(getContext())});
        return cursor;
    }

    private Cursor queryYesterdayStep(Uri uri, String[] projection,
                                      String selection, String[] selectionArgs, String sortOrder){
        AssertUtil.checkNotNull(uri, "queryYesterdayStep uri");
        // This record is written by StepRecord.saveStepRecord only on a day change and only when
        // the device is bound, so it can hold an older day; its date is not checked here. Empty or
        // unparsable JSON yields 0.
        String lastStepRecord = PrefsUtil.getString(getContext(), "yesterday_step_record", "");
        int yestodayStep = 0;
        if(!TextUtils.isEmpty(lastStepRecord)){
            StepRecord stepRecord = JSONUtil.fromJSON(lastStepRecord, StepRecord.class);
            if(null != stepRecord){
                yestodayStep = stepRecord.getStep();
            }
        }
        MatrixCursor cursor = new MatrixCursor(new String[] {"step"}, 1);
        cursor.addRow(new Integer[] {yestodayStep});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Implement this to handle requests to update one or more rows.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
