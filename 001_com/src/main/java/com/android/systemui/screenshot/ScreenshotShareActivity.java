/*
 * Shows a full-screen preview of a screenshot and lets the user save it, share it, or cancel. The
 * static start method packs the bitmap as PNG bytes into the launching Intent. parseIntent decodes
 * those bytes into originalBitmap and at once builds watermarkedBitmap; a feature switch later
 * picks which of the two is saved or shared. Saving checks free space, runs a ScreenshotSaveTask
 * and closes the page after a toast, and a successful share reply also starts a save. The page
 * closes itself on a close broadcast, on charging, or when class, sleep, long battery life or high
 * temperature mode turns on.
 */
package com.android.systemui.screenshot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.i3launcher.BatteryMonitor;
import com.brirevan.i3launcher.BatteryState;
import com.brirevan.i3launcher.FeatureSwitch2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ScreenshotData;
import com.brirevan.i3launcher.ScreenshotPreviewState;
import com.brirevan.i3launcher.ScreenshotSaveTask;
import com.brirevan.i3launcher.ScreenshotSharePresenter;
import com.brirevan.i3launcher.ScreenshotStatistics;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.SendMessageToXTC;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.manager.ShareMessageManager;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;
import com.brirevan.shareapi.share.shareobject.XTCImageObject;
import com.brirevan.shareapi.share.shareobject.XTCShareMessage;
import com.brirevan.shareapi.share.sharescene.Chat;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 截屏预览页面，可进行保存和分享操作
 */
public class ScreenshotShareActivity extends BaseActivity implements
        View.OnClickListener, BatteryState.BatteryListener,
        WatchDataObserver.ClassModeChangeListener, WatchDataObserver.HighTemperatureChangeListener,
        WatchDataObserver.LongBatteryLifeChangeListener, WatchDataObserver.SleepModeChangeListener,
        IResponseCallback {

    private static final String TAG = "ScreenshotShareActivity";

    /**
     * Intent extra key for the note. executeSave also uses the note as the saved file name.
     */
    private static final String EXTRA_SCREENSHOT_NOTE = "screenshotNoteValue";

    private static final String ACTION_VIDEO_CHAT_START = "com.brirevan.videochat.start";

    /**
     * 节能模式的广播 Action
     */
    private static final String ACTION_POWER_SAVE_CHANGE = "xtc.setting.action.POWER_SAVE_CHANGE";

    /**
     * 解绑手表广播
     */
    public static final String ACTION_WATCH_LOSS = "com.brirevan.setting.WATCH.LOSS";

    //取消操作code
    private static final int CODE_SHARE_CANCEL = 2;

    //可忽略的错误code
    private static final int CODE_SILENT_ERROR = 11;

    /**
     * 备注信息
     */
    private String note;

    /**
     * 截屏原图
     */
    Bitmap originalBitmap;
    /**
     * 添加水印后的图片
     */
    Bitmap watermarkedBitmap;

    /**
     * Hidden in onResp once a share succeeds, just before the save starts.
     */
    private RelativeLayout visibleLayout;

    /**
     * Created in initData and handed each incoming Intent so that share replies reach onReq and
     * onResp. onNewIntent relies on it already existing.
     */
    private XTCCallbackImpl shareCallback;

    /**
     * 异步保存截屏图片任务
     */
    private AsyncTask<ScreenshotData, Void, ScreenshotData> saveTask;

    private RelativeLayout saveLayout;
    private RelativeLayout shareLayout;
    private TextView cancelView;


    /**
     * With a null bitmap, start only logs and no page opens. Otherwise the bitmap travels as
     * lossless PNG bytes under the "screenshot" extra, which parseIntent reads back.
     */
    public static void start(Context context, Bitmap bitmap, String note) {

        if (bitmap == null) {
            Logger.e(TAG, "bitmap is null");
            return;
        }
        // 将图片转化为IntentKey可传递的格式（byte[]）
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] bs = stream.toByteArray();
        Intent intent = new Intent(context, ScreenshotShareActivity.class);
        intent.putExtra("screenshot", bs);
        intent.putExtra(EXTRA_SCREENSHOT_NOTE, note);
        context.startActivity(intent);
    }

    /**
     * 输入intent，输出image和note信息到成员变量
     */
    public void parseIntent(Intent intent) {
        // A null intent leaves the current note and both bitmaps unchanged.
        if (intent == null) {
            return;
        }
        String newNote = intent.getStringExtra(EXTRA_SCREENSHOT_NOTE);
        // An empty or missing note keeps the previous value, so a later Intent without a note does
        // not clear it.
        if (!TextUtils.isEmpty(newNote)) {
            note = newNote;
        }
        byte[] bytes = intent.getByteArrayExtra("screenshot");
        // Without image bytes, both bitmaps keep their earlier values. With them, the watermark is
        // rebuilt at once so that watermarkedBitmap matches the new originalBitmap.
        if (bytes != null) {
            originalBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            drawWatermark(originalBitmap);
        }
    }

    /**
     * Builds watermarkedBitmap in two passes without changing the input bitmap. First, the
     * watermark drawable and the from_shot text go into a 500x500 scratch bitmap. Then the source
     * is copied into a new ARGB_8888 bitmap of the same size, and the scratch bitmap is drawn over
     * it. Worked position: the drawable sits at (200,200) in the scratch bitmap, which is placed
     * at (-200,114). So the drawable's top-left lands at (0,314) on the screenshot, and the text
     * baseline starts at (40,349).
     */
    public void drawWatermark(Bitmap bitmap) {
        Paint paint = new Paint();

        paint.setAntiAlias(true);// 抗锯齿
        paint.setColor(Color.WHITE);

        paint.setTypeface(Typeface.DEFAULT_BOLD);// 字体加粗
        paint.setDither(true);// 防止图片抖动
        // Text size is given in pixels.
        paint.setTextSize(20);
        Rect bounds = new Rect();
        String text = getString(R.string.from_shot);
        paint.getTextBounds(text.toUpperCase(), 0, text.length(), bounds);
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.watermark);

        Bitmap waterMarkBitmap = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);

        Canvas textCanvas = new Canvas(waterMarkBitmap);

        textCanvas.drawBitmap(watermarkBitmap, 200, 200, null);
        textCanvas.drawText(text, 200 + 40, 200 + 35, paint);

        textCanvas.save();
        textCanvas.restore();

        // 创建一个新的和SRC长度宽度一样的位图
        int h = bitmap.getHeight();
        watermarkedBitmap = Bitmap.createBitmap(bitmap.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(watermarkedBitmap);
        // 在 0，0坐标开始画入src
        cv.drawBitmap(bitmap, 0, 0, null);
        // 画入水印
        cv.drawBitmap(waterMarkBitmap, -200, 114, null);
        // 保存
        cv.save();
        // 恢复
        cv.restore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here. The note and bitmaps are parsed before the views exist. initData
        // creates shareCallback before any onNewIntent can use it. The listeners registered last
        // are the ones removed in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot_share);

        parseIntent(getIntent());

        initView();
        initData();
        registerListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Marks the preview as showing; onDestroy sets the flag back to false.
        ScreenshotPreviewState.getInstance().setEnabled(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new Intent can replace the screenshot and note shown by this same page, and it may
        // also carry a share result for shareCallback.
        parseIntent(intent);
        shareCallback.handleIntent(intent, this);
    }

    @Override
    public ScreenshotSharePresenter createPresenter() {
        return new ScreenshotSharePresenter<>();
    }

    @Override
    public void initView() {

        saveLayout = (RelativeLayout) findViewById(R.id.saveRl);
        shareLayout = (RelativeLayout) findViewById(R.id.shareRl);
        cancelView = (TextView) findViewById(R.id.cancelTv);
        visibleLayout = (RelativeLayout) findViewById(R.id.rl_visiable);
        saveLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void initData() {
        shareCallback = new XTCCallbackImpl(this);
        shareCallback.handleIntent(getIntent(), this);
    }


    @Override
    public void onClick(View v) {
        // Save records its statistic after the save has started. Cancel closes the page at once
        // without saving.
        if (v.getId() == R.id.saveRl) {
            save();
            ScreenshotStatistics.onClickEvent(this, "save");
        } else if (v.getId() == R.id.shareRl) {
            ScreenshotStatistics.onClickEvent(this, "share");
            share();
        } else if (v.getId() == R.id.cancelTv) {
            finish();
            ScreenshotStatistics.onClickEvent(this, "cancel");
        }
    }

    /**
     * 保存流程
     */
    public void save() {
        // When storage is unmounted or too full, the page closes without saving. hasEnoughStorage
        // shows a toast only in the low-space case.
        if (!hasEnoughStorage()) {
            exit();
            return;
        }
        // The toast and exit are posted through RxUtils.runOnMainThread because UI calls must run
        // on the main thread, whatever thread invokes the completion Runnable.
        executeSave(new Runnable() {
            @Override
            public void run() {
                RxUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(getApplicationContext(),
                                getString(R.string.screenshot_save_success));
                        exit();
                    }
                });
            }
        });
    }

    /**
     * 正式执行保存
     */
    private void executeSave(Runnable afterSaveActions) {
        // Fills the task input. The feature switch, on by default, chooses the watermarked or the
        // original image. The note becomes the file name, and afterSaveActions is run on
        // completion.
        ScreenshotData data = new ScreenshotData();
        data.context = this;
        if (FeatureSwitch2.isEnabled(this, 2941, true)){
            data.image = watermarkedBitmap;
        } else {
            data.image = originalBitmap;
        }
        data.onComplete = afterSaveActions;
        data.filename = note;
        // 如果上一个还没有结束，取消它
        if (saveTask != null) {
            // cancel(false) does not interrupt a save that is already running.
            saveTask.cancel(false);
        }
        // With no image, nothing is saved and the completion Runnable never runs, so the page
        // stays open.
        if (data.image == null) {
            Logger.d(TAG, "data.image=null");
            return;
        }
        // A failure to create or start the task is only logged; no toast appears and the page
        // stays open.
        try {
            saveTask = new ScreenshotSaveTask(this, data);
            saveTask.execute(data);
        } catch (Exception e) {
            Logger.d(TAG, "Exception occur " + e.toString());
        }
    }

    public void exit() {
        finish();
    }

    /**
     * Builds and sends the share request off the main thread; the result arrives later through
     * onResp, not from this method. The message carries the image chosen by the same feature
     * switch as executeSave, uses the note as its description, and includes this app's icon and
     * name for display.
     */
    public void share() {
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {

                Chat scene = new Chat();
                scene.setFriendType(4369);

                XTCImageObject imgObj = new XTCImageObject();

                imgObj.setBitmap(FeatureSwitch2.isEnabled(ScreenshotShareActivity.this,
                                2941, true)
                        ? watermarkedBitmap
                        : originalBitmap);

                XTCShareMessage msg = new XTCShareMessage();
                msg.setShareObject(imgObj);
                //备注
                msg.setDescription(note);

                SendMessageToXTC.Request request = new SendMessageToXTC.Request();
                request.setScene(scene);
                request.setMessage(msg);

                ShareMessageManager shareMessageManager = new ShareMessageManager(
                        ScreenshotShareActivity.this);
                final Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                        R.drawable.ic_screenshots_logo);


                shareMessageManager.setAppIcon(bmp);
                shareMessageManager.setAppName(getString(R.string.screen_shot));
                shareMessageManager.sendRequestToXTC(request, "YOUR_SHARE_APP_ID");
            }
        });
    }

    /**
     * <p>存储空间进行判断，剩余空间少于51M直接提示存储空间不足并不辅助保存</>
     */
    private boolean hasEnoughStorage() {
        // Returns false with no toast when external storage is not mounted.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }

        // Free space is measured on the data partition as available blocks times block size.
        File sdcardDir = Environment.getDataDirectory();
        StatFs sf = new StatFs(sdcardDir.getPath());
        long size = sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
        // Logged in whole megabytes. Integer division truncates, so 53473280 bytes logs as 50MB.
        Logger.d(TAG, "size =" + size / 1024 / 1024 + "MB");
        // 53477376 bytes is 51 × 1024 × 1024. With 4096-byte blocks, 13056 free blocks give
        // exactly 53477376 and pass, while 13055 blocks give 53473280 and fail.
        if (size < 53477376L) {
            ToastUtil.show(getApplicationContext(), getString(R.string.screenshot_not_enough_storage));
            ScreenshotStatistics.onStorageNotEnough(this);
            return false;
        }
        return true;
    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {
        Logger.d(TAG, "onReq");
    }

    @Override
    public void onResp(boolean isSuccess, BaseResponse baseResponse) {
        // baseResponse is read unconditionally here, so the callback must pass a non-null
        // response.
        Logger.d(TAG, "onResp isSuccess = " + isSuccess);
        Logger.d(TAG, "onResp baseResponse = " + baseResponse.getCode());
        // A successful share also saves the image, and the page closes when that save completes.
        if (isSuccess) {
            visibleLayout.setVisibility(View.GONE);
            save();
        } else if (baseResponse.getCode() == 13) {
            Logger.i(TAG, "shareapi already toast");
        } else if (baseResponse.getCode() == CODE_SHARE_CANCEL) {
            ToastUtil.show(this, getString(R.string.share_cancel));
        } else if (baseResponse.getCode() == CODE_SILENT_ERROR) {
            //可忽略的错误
        } else {
            ToastUtil.show(this, getString(R.string.network_error));
        }
    }

    @Override
    public void onDestroy() {
        // Undoes setup. It stops any pending save, drops both bitmap references, removes every
        // listener added in registerListeners, and clears the preview flag set in onResume.
        super.onDestroy();
        if (saveTask != null) {
            saveTask.cancel(false);
        }
        if (originalBitmap != null) {
            originalBitmap = null;
        }
        if (watermarkedBitmap != null) {
            watermarkedBitmap = null;
        }
        unregisterListeners();
        ScreenshotPreviewState.getInstance().setEnabled(false);
    }

    /**
     * Closes the page on either action added in registerListeners: a power-save change or a watch
     * loss.
     */
    BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d(TAG, "onReceive() context = [" + context + "], intent = [" + intent
                    + "]");
            finish();
        }
    };


    /**
     * Must mirror registerListeners exactly, because unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    private void unregisterListeners() {

        unregisterReceiver(closeReceiver);
        // 课堂模式
        WatchDataBase.removeClassModeChangeListener(this);
        // 睡觉模式
        WatchDataBase.removeSleepModeChangeListener(this);
        // 长续航模式
        WatchDataBase.removeLongBatteryLifeChangeListener(this);
        // 高温模式
        WatchDataBase.removeHighTemperatureChangeListener(this);
        // 充电
        BatteryMonitor.getInstance((Context) this).removeListener(this);
    }

    /**
     * Called once from onCreate; each listener added here is removed in unregisterListeners.
     */
    private void registerListeners() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_POWER_SAVE_CHANGE);
        filter.addAction(ACTION_WATCH_LOSS);
        // 注册关闭页面的广播
        registerReceiver(closeReceiver, filter);
        // 课堂模式
        WatchDataBase.addClassModeChangeListener(this);
        // 睡觉模式
        WatchDataBase.addSleepModeChangeListener(this);
        // 长续航模式
        WatchDataBase.addLongBatteryLifeChangeListener(this);
        // 高温模式
        WatchDataBase.addHighTemperatureChangeListener(this);
        // 充电
        BatteryMonitor.getInstance((Context) this).addListener(this);
    }


    /* Override watch watcher method start */

    /**
     * Call back for class mode has modified
     *
     * @param newMode  是否课堂模式{@code true:是} whether is class mode
     */
    @Override
    public void onClassModeChange(boolean newMode) {
        // Only entering class mode closes the page; leaving it is ignored.
        if (newMode) {
            finish();
        }
    }

    /**
     * Call back for long battery life mode has modified
     *
     * @param newMode 是否长续航模式{@code true:是} whether is long battery life mode
     */
    @Override
    public void onLongBatteryLifeChange(boolean newMode) {
        // Turning long battery life mode off leaves the page open.
        if (newMode) {
            finish();
        }
    }

    /**
     * Call back for high temperature mode has modified
     *
     * @param newMode 是否高温模式{@code true:是} whether is high temperature mode
     */
    @Override
    public void onHighTemperatureChange(boolean newMode) {
        // Only the switch into high temperature mode closes the preview.
        if (newMode) {
            finish();
        }
    }

    /**
     * 充电状态变化时回调，用于关闭预览界面
     * @param isCharging 是否在充电
     */
    @Override
    public void onPluggedChanged(boolean isCharging) {
        // Unplugging is ignored; only the start of charging closes the page.
        if (isCharging) {
            finish();
        }
    }

    /**
     * Call back for quick charge has modified
     */
    @Override
    public void onQuickChargeChanged(boolean isQuickCharging) {

    }


    /**
     * Call back for sleep mode has modified
     *
     * @param newMode 是否睡觉模式
     */
    @Override
    public void onSleepModeChange(boolean newMode) {
        // Entering sleep mode closes the preview; leaving it has no effect.
        if (newMode) {
            finish();
        }
    }

    /* Override watch watcher method end */

    @Override
    public void onBatteryChanged(int level, boolean isPlugged, boolean isLow, boolean isResurrection, boolean isZero) {

    }
}
