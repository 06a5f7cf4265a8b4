/*
 * Runs face detection off the caller's threads with two Android HandlerThreads: a control thread
 * that owns the state machine, the pending queue and the callbacks, and a worker thread that
 * builds the engine, blocks in a poll loop and runs each detection. init posts MSG_INIT, the
 * worker initializes a FaceDetectorImpl and reports back, then startDetect turns on the switch.
 * From then on, submitData frames are throttled by the interval, cut down to the newest one and
 * handed to the worker, whose result returns to the control thread for the ResultCallback. Release
 * moves control → worker → control → main thread, each step posting the next, with state guarded
 * by stateLock across threads.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.brirevan.face.detection.async.FaceAsyncSDKState;
import com.brirevan.face.detection.basic.bean.FaceBean;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 异步人脸识别Sdk
 *
 * @see FaceDetectorSdk FaceDetector
 */
public class FaceAsyncDetector {

    private static final String TAG = "FerAsyncSDK";

    /** 主线程：释放线程资源 */
    private static final int MAIN_MSG_RELEASE = 1;

    private static final String CONTROL_THREAD_NAME = "ControlHandler";
    private static final String WORKER_THREAD_NAME = "WorkerHandler";

    // ---------------- 控制线程 msg.what START ----------------
    /** 初始化 */
    private static final int MSG_INIT = 1;
    /** 初始化结果 */
    private static final int MSG_DETECT_POLL = 2;
    /** 开启检测 */
    private static final int MSG_START_DETECT = 3;
    /** 关闭检测 */
    private static final int MSG_STOP_DETECT = 4;
    /** 提交数据待检测 */
    private static final int MSG_SUBMIT_DATA = 5;
    /** 检测结果 */
    private static final int MSG_DETECT_RESULT = 6;
    /** 关闭 */
    private static final int MSG_RELEASE = 7;
    /** 结束 */
    private static final int MSG_RELEASED = 8;
    // ---------------- 控制线程 msg.what END ----------------

    // ---------------- 工作线程 msg.what START ----------------
    private static final int WORKER_MSG_INIT = 1;
    /**
     * Worker codes reuse the values 1 to 3 of the control codes; they never clash because they are
     * only ever sent to workerHandler.
     */
    private static final int WORKER_MSG_POLL = 2;
    private static final int WORKER_MSG_RELEASE = 3;
    // ---------------- 工作线程 msg.what END ----------------

    /** AI SDK引擎 */
    private FaceDetectorImpl detector;
    /** 配置 */
    private AsyncOptions options;
    /** 上下文 */
    private Context context;

    /** 控制线程 */
    private HandlerThread controlThread;
    /** 控制线程Handler */
    private Handler controlHandler;
    /**
     * Bound to the main looper and used only for the last release step, so releaseResources, which
     * quits the control thread, runs outside that thread.
     */
    private MainHandler mainHandler;
    /** 工作线程 */
    private HandlerThread workerThread;
    /** 工作线程Handler */
    private Handler workerHandler;

    /**
     * Both callbacks are invoked on the control thread, so a slow callback holds up every later
     * control message, including incoming frames.
     */
    private InitCallback initCallback;
    private ResultCallback resultCallback;

    /** 状态 */
    private FaceAsyncSDKState state = FaceAsyncSDKState.STATE_IDLE;
    /**
     * Guards state, which the control thread changes and the worker's poll loop reads;
     * startDetect, stopDetect and getState read state without this lock.
     */
    private final Object stateLock = new Object();
    /** 队列 */
    private final Queue<FaceData> pendingQueue = new LinkedList<>();
    /**
     * Guards pendingQueue between handleData on the control thread and isQueueEmpty and
     * processNext on the worker thread.
     */
    private final Object queueLock = new Object();
    /**
     * Read and written only on the control thread (setDetectEnabled, handleData, deliverResult),
     * so it takes no lock.
     */
    private boolean detectEnabled = false;
    /** 检测时间间隔 */
    private long detectInterval = 0L;
    /**
     * Time of the last delivered result, set in deliverResult; handleData drops frames until
     * detectInterval ms have passed since then, and the starting value of 0 lets the first frame
     * through.
     */
    private long lastDetectTime = 0L;

    /** 检测SDK： 图片 or 视频 */
    private int detectMode;
    /** 数据转换器 */
    private DataConverter dataConverter;

    /**
     * Instances come from Builder.build, which then sets the context, mode and converter.
     */
    protected FaceAsyncDetector(AsyncOptions options) {
        mainHandler = new MainHandler(this);
        initOptions(options);
    }

    /**
     * 初始化
     */
    public void init() {
        Logger.info(TAG, "init.");
        // The control thread is created once and reused by later init calls; after
        // releaseResources clears the handler a new thread is started, but state stays CLOSE_DONE,
        // so handleInit then reports 4.
        if (controlHandler == null) {
            controlThread = new HandlerThread(CONTROL_THREAD_NAME);
            controlThread.start();
            controlHandler = new ControlHandler(controlThread.getLooper());
        }
        // Repeating init while already initializing only logs, because handleInit switches on the
        // current state.
        controlHandler.sendEmptyMessage(MSG_INIT);
    }

    /**
     * 销毁并释放资源
     */
    public void release() {
        Logger.info(TAG, "release.");
        // Requires init to have been called and the last release not to have finished, because
        // controlHandler is null otherwise.
        controlHandler.sendEmptyMessage(MSG_RELEASE);
    }

    /**
     * 开启检测流程
     */
    public void startDetect() {
        Logger.info(TAG, "startDetect.");
        // Checked on the caller's thread without stateLock; a request made before init completes
        // is dropped rather than queued, so call this after InitCallback reports 1.
        if (state != FaceAsyncSDKState.STATE_INIT_DONE) {
            Logger.info(TAG, "startDetect: SDK State error. State: " + state);
            return;
        }
        controlHandler.sendEmptyMessage(MSG_START_DETECT);
    }

    /**
     * 关闭检测流程
     */
    public void stopDetect() {
        Logger.info(TAG, "stopDetect.");
        // Likewise dropped outside INIT_DONE; frames that arrive after the stop message is handled
        // are recycled unprocessed.
        if (state != FaceAsyncSDKState.STATE_INIT_DONE) {
            Logger.info(TAG, "stopDetect: SDK State error. State: " + state);
            return;
        }
        controlHandler.sendEmptyMessage(MSG_STOP_DETECT);
    }

    /**
     * 提交数据，如果队列有堆积，数据会插队，先只处理最后的数据
     *
     * @param data {@link FaceData}
     */
    public void submitData(FaceData data) {
        // Ownership of data passes to the detector: it is recycled on each path through handleData
        // and deliverResult, or drained by finalizeRelease, so the caller must not use it after
        // this call.
        Message message = Message.obtain();
        message.what = MSG_SUBMIT_DATA;
        message.obj = data;
        controlHandler.sendMessage(message);
    }

    /**
     * Read without stateLock, so the value may trail a transition just made on the control thread.
     */
    public FaceAsyncSDKState getState() {
        return state;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    protected void setDetectMode(int detectMode) {
        this.detectMode = detectMode;
    }

    protected void setDataConverter(DataConverter dataConverter) {
        this.dataConverter = dataConverter;
    }

    private void initOptions(AsyncOptions options) {
        // A null options becomes a default AsyncOptions with detectInterval 0, so a frame is
        // dropped by the interval check only when it lands in the same millisecond as the last
        // result.
        this.options = options == null ? new AsyncOptions() : options;
        this.detectInterval = this.options.getDetectInterval();
        Logger.info(TAG, "initOption: " + this.options);
    }

    /**
     * 释放线程资源，由主线程负责。
     */
    protected void releaseResources() {
        // Runs on the main thread as the final release step, after the worker thread has been
        // quit; quitSafely lets control messages that are already due finish before the looper
        // stops, and clearing the callbacks and context drops the references to caller objects.
        controlThread.quitSafely();
        controlThread = null;
        controlHandler = null;
        initCallback = null;
        resultCallback = null;
        context = null;
        Logger.info(TAG, "release: finish.");
    }

    /**
     * Static and holding a WeakReference, so a pending main-thread message does not keep the
     * detector reachable; if it has been collected the message is ignored.
     */
    static class MainHandler extends Handler {

        private final WeakReference<FaceAsyncDetector> owner;

        public MainHandler(FaceAsyncDetector sdk) {
            super(Looper.getMainLooper());
            owner = new WeakReference<>(sdk);
        }

        @Override
        public void handleMessage(Message msg) {
            FaceAsyncDetector sdk = owner.get();
            if (sdk == null) {
                return;
            }
            switch (msg.what) {
                // 释放
                case MAIN_MSG_RELEASE:
                    sdk.releaseResources();
                    break;
            }
        }
    }

    /**
     * 控制线程
     */
    class ControlHandler extends Handler {

        public ControlHandler(Looper looper) {
            super(looper);
        }

        /**
         * Control messages are handled one at a time on this thread, which orders the switch, the
         * queue filtering and the callbacks without further locking.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 初始化
                case MSG_INIT:
                    handleInit();
                    break;

                // 初始化结果
                case MSG_DETECT_POLL:
                    // obj holds the engine's init result as an Integer, posted by initSdk.
                    handleInitResult((Integer) msg.obj);
                    break;

                // 开始
                case MSG_START_DETECT:
                    setDetectEnabled(true);
                    break;

                // 停止
                case MSG_STOP_DETECT:
                    setDetectEnabled(false);
                    break;

                // 数据处理
                case MSG_SUBMIT_DATA:
                    handleData((FaceData) msg.obj);
                    break;

                // 结果处理
                case MSG_DETECT_RESULT:
                    deliverResult((FaceData) msg.obj);
                    break;

                // 释放
                case MSG_RELEASE:
                    handleRelease();
                    break;

                // 释放
                case MSG_RELEASED:
                    finalizeRelease();
                    break;
            }
        }

        /**
         * Moves IDLE to INIT_ING and asks the worker to build the engine; in INIT_DONE it reports
         * 1 again and in either closing state it reports 4, with the callback running while
         * stateLock is held.
         */
        private void handleInit() {

            synchronized (stateLock) {
                switch (state) {

                    // 初始化
                    case STATE_IDLE:
                        Logger.info(TAG, "ControlHandler#init: start init.");
                        // The worker thread is created lazily and kept, so a retry after a failed
                        // init, which puts state back to IDLE, reuses it.
                        if (workerHandler == null) {
                            workerThread = new HandlerThread(WORKER_THREAD_NAME);
                            workerThread.start();
                            workerHandler = new WorkerHandler(workerThread.getLooper());
                        }
                        // State is set before posting, so a second MSG_INIT queued behind this one
                        // sees INIT_ING and does nothing.
                        state = FaceAsyncSDKState.STATE_INIT_ING;
                        workerHandler.sendEmptyMessage(WORKER_MSG_INIT);
                        break;
                    // 初始化中
                    case STATE_INIT_ING:
                        Logger.info(TAG, "ControlHandler#init: sdk is init ing.");
                        break;
                    // 已完成
                    case STATE_INIT_DONE:
                        Logger.info(TAG, "ControlHandler#init: sdk has already init.");
                        if (initCallback != null) {
                            initCallback.onInitResult(1);
                        }
                        break;
                    // 已关闭
                    default:
                        Logger.info(TAG, "ControlHandler#init: sdk has closed.");
                        if (initCallback != null) {
                            initCallback.onInitResult(4);
                        }
                        break;
                }
            }
        }

        /**
         * Marks CLOSE_WAITING and picks the next step from the current state: from IDLE no engine
         * exists, so the release finishes at once; from INIT_ING it waits for handleInitResult to
         * continue; from INIT_DONE it wakes the worker's poll loop, which then posts
         * WORKER_MSG_RELEASE. A release in either closing state changes nothing.
         */
        private void handleRelease() {

            synchronized (stateLock) {

                Logger.info(TAG, "ControlHandler#startRelease: SDK State: " + state);

                switch (state) {

                    case STATE_IDLE:
                        state = FaceAsyncSDKState.STATE_CLOSE_WAITING;
                        finalizeRelease();
                        break;

                    case STATE_INIT_ING:
                        state = FaceAsyncSDKState.STATE_CLOSE_WAITING;
                        break;

                    case STATE_INIT_DONE:
                        state = FaceAsyncSDKState.STATE_CLOSE_WAITING;
                        notifyWorker();
                        break;
                }
            }
        }

        /**
         * Last control-thread step: marks CLOSE_DONE, stops the worker looper, recycles any queued
         * frames, empties the FaceData pool and hands the cleanup of thread resources to the main
         * thread.
         */
        private void finalizeRelease() {
            Logger.info(TAG, "ControlHandler#releaseOnFinal.");
            synchronized (stateLock) {
                state = FaceAsyncSDKState.STATE_CLOSE_DONE;
            }
            if (workerThread != null) {
                workerThread.quitSafely();
                workerThread = null;
            }
            if (workerHandler != null) {
                workerHandler = null;
            }
            drainQueue();
            FaceData.clearPool();
            // Posting to the main thread lets releaseResources quit this control thread from
            // outside it.
            mainHandler.sendEmptyMessage(MAIN_MSG_RELEASE);
        }

        /**
         * The poll loop waits on the WorkerHandler's own monitor, so notify must be called while
         * holding that same object.
         */
        private void notifyWorker() {
            synchronized (workerHandler) {
                workerHandler.notify();
            }
        }

        /**
         * Applies the engine's init result: 1 moves to INIT_DONE and any other value back to IDLE
         * so init can be retried. The callback runs after stateLock is released and receives the
         * engine's own code.
         */
        private void handleInitResult(int result) {

            boolean callback = false;

            synchronized (stateLock) {
                Logger.info(TAG, "ControlHandler#dealInitResult: "
                        + "init result: " + result
                        + ", SDK State: " + state);

                switch (state) {
                    case STATE_INIT_ING:
                    case STATE_INIT_DONE:
                        callback = true;
                        if (result == 1) {
                            state = FaceAsyncSDKState.STATE_INIT_DONE;
                        } else {
                            state = FaceAsyncSDKState.STATE_IDLE;
                        }
                        break;

                    // A release arrived while init was running. No init callback is made; after
                    // a successful init the worker is woken so its poll loop can move on to
                    // releasing the engine, and after a failed one, with no poll loop running,
                    // the release is posted to the worker directly.
                    case STATE_CLOSE_WAITING:
                        Logger.warning(TAG, "ControlHandler#dealInitResult: receive init result,"
                                + " but STATE is CLOSE_WAITING, should close sdk!");
                        if (result == 1) {
                            notifyWorker();
                        } else {
                            workerHandler.sendEmptyMessage(WORKER_MSG_RELEASE);
                        }
                        break;

                }
            }

            if (callback && initCallback != null) {
                initCallback.onInitResult(result);
            }
        }

        /**
         * Runs only on the control thread, in response to startDetect and stopDetect.
         */
        private void setDetectEnabled(boolean enabled) {
            detectEnabled = enabled;
            Logger.info(TAG, "ControlHandler#changeDetectSwitch: change switch switch: " + enabled);
        }

        /**
         * The time stamp is taken here, after detection, so the interval counts from delivery. The
         * result is dropped if detection was stopped or release began in the meantime. The data is
         * recycled as soon as onResult returns, so a callback must copy anything it keeps.
         */
        private void deliverResult(FaceData data) {
            lastDetectTime = System.currentTimeMillis();
            // 条件：初始化完成 + 开启检测 + 回调
            if (state == FaceAsyncSDKState.STATE_INIT_DONE
                    && detectEnabled && resultCallback != null) {
                resultCallback.onResult(data);
            }
            data.recycle();
        }

        /**
         * Drops a frame when detection is off, when it arrives within detectInterval ms of the
         * last result, or before INIT_DONE. For example, with interval 500 and the last result at
         * 1000 ms, a frame at 1400 (400 <= 500) is recycled and one at 1600 passes.
         */
        private void handleData(FaceData data) {

            if (!detectEnabled) {
                data.recycle();
                return;
            }
            if (System.currentTimeMillis() - lastDetectTime <= detectInterval) {
                data.recycle();
                return;
            }
            synchronized (stateLock) {
                if (state != FaceAsyncSDKState.STATE_INIT_DONE) {
                    data.recycle();
                    Logger.warning(TAG, "ControlHandler#dealData: sdk has not init.");
                    return;
                }
            }
            synchronized (queueLock) {
                // 取最新的图片数据
                drainQueue();
                pendingQueue.add(data);
            }
            // Wakes the poll loop if it is waiting on an empty queue.
            synchronized (workerHandler) {
                workerHandler.notify();
            }
        }

        /**
         * Recycles every queued frame; the call in handleData runs while holding queueLock.
         */
        private void drainQueue() {
            if (pendingQueue.size() <= 0) {
                return;
            }
            FaceData data;
            while ((data = pendingQueue.poll()) != null) {
                data.recycle();
            }
        }
    }

    /**
     * 工作线程
     */
    class WorkerHandler extends Handler {

        public WorkerHandler(Looper looper) {
            super(looper);
        }

        /**
         * Once pollDetect starts it keeps this looper busy until a release, so WORKER_MSG_RELEASE
         * is only handled after the loop returns.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WORKER_MSG_INIT:
                    initSdk();
                    break;

                case WORKER_MSG_POLL:
                    pollDetect();
                    break;

                case WORKER_MSG_RELEASE:
                    releaseSdk();
                    break;
            }
        }

        /**
         * Building and initializing the engine can block. On 1, the poll loop is queued before the
         * result is reported, so it runs next on this thread. Every result is sent to the control
         * thread as MSG_DETECT_POLL.
         */
        private void initSdk() {
            detector = new FaceDetectorImpl.Builder()
                    .setContext(context)
                    .setMode(detectMode)
                    .setOptions(options)
                    .build();
            int result = detector.init();
            Logger.info(TAG, "WorkerHandler#initSDK: init result: " + result);
            if (1 == result) {
                workerHandler.sendEmptyMessage(WORKER_MSG_POLL);
            }
            Message message = Message.obtain();
            message.what = MSG_DETECT_POLL;
            message.obj = result;
            controlHandler.sendMessage(message);
        }

        /**
         * Releases the engine and clears the PooledMessage pool, then lets the control thread
         * finish with MSG_RELEASED.
         */
        private void releaseSdk() {
            detector.release();
            detector = null;
            PooledMessage.clearPool();
            controlHandler.sendEmptyMessage(MSG_RELEASED);
        }

        /**
         * Each pass waits on this handler's monitor while the queue is empty and no release is
         * pending, then either starts the release or processes one frame; in states other than
         * INIT_DONE and CLOSE_WAITING it goes round again without processing.
         */
        private void pollDetect() {
            Logger.info(TAG, "WorkerHandler#pollDetect: start poll detect.");
            do {
                synchronized (this) {
                    // Queue and state are checked before waiting, so a frame added between passes
                    // is handled without a wait; an interrupted wait just goes round the loop
                    // again.
                    if (isQueueEmpty() && FaceAsyncSDKState.STATE_CLOSE_WAITING != state) {
                        try {
                            wait();
                        } catch (InterruptedException e) {
                            Logger.error(TAG, "WorkerHandler#pollDetect: ", e);
                        }
                    }
                }
                boolean execute = false;

                synchronized (stateLock) {
                    if (FaceAsyncSDKState.STATE_CLOSE_WAITING == state) {
                        // The release is posted rather than run inline so that this loop returns
                        // and frees the looper to handle it.
                        sendEmptyMessage(WORKER_MSG_RELEASE);
                        return;
                    } else if (FaceAsyncSDKState.STATE_INIT_DONE == state) {
                        execute = true;
                    }
                }

                if (execute) {
                    processNext();
                }

            } while (true);
        }

        private boolean isQueueEmpty() {
            synchronized (queueLock) {
                return pendingQueue.peek() == null;
            }
        }

        /**
         * Takes one frame and converts its input with the DataConverter; for pixel input the
         * PooledMessage carries the int array in obj, the width in arg1, the height in arg2 and
         * the format code in what.
         */
        private void processNext() {
            FaceData data;
            synchronized (queueLock) {
                data = pendingQueue.poll();
            }
            if (data == null) {
                return;
            }
            // 数据转换
            PooledMessage message = dataConverter.convert(data.getResult());
            List<FaceBean> list;
            // 类型 3 为 Bitmap，其余为像素数据
            if (message.what != 3) {
                // 人脸检测
                list = detector.detectPixels((int[]) message.obj, message.arg1, message.arg2, message.what);
            } else {
                // 人脸检测
                list = detector.detectBitmap((Bitmap) message.obj);
            }
            // 回收
            message.recycle();

            // The detected faces travel back on the same FaceData, which deliverResult later
            // recycles.
            data.setFaces(list);
            // 发送结果
            Message resultMessage = Message.obtain();
            resultMessage.what = MSG_DETECT_RESULT;
            resultMessage.obj = data;
            controlHandler.sendMessage(resultMessage);
        }
    }

    /**
     * 配置
     */
    public static class AsyncOptions extends FaceDetectorImpl.FaceDetectorOptions {
        /**
         * Minimum milliseconds between the last delivered result and the next accepted frame; it
         * is 0 unless set.
         */
        private long detectInterval;

        public AsyncOptions() {
        }

        public AsyncOptions(FaceDetectorSdk.BaseOptions options) {
            super(options);
        }

        /**
         * Overridden only to return AsyncOptions, so a call chain can continue with
         * setDetectInterval.
         */
        @Override
        public AsyncOptions setInferDevice(int inferDevice) {
            super.setInferDevice(inferDevice);
            return this;
        }

        public AsyncOptions setDetectInterval(long interval) {
            this.detectInterval = interval;
            return this;
        }

        public long getDetectInterval() {
            return detectInterval;
        }

        @Override
        public String toString() {
            return "Options{" +
                    ", inferDevice=" + getInferDevice() +
                    ", timeInterval=" + getDetectInterval() +
                    '}';
        }
    }

    /**
     * 建造者
     */
    public static class Builder {
        protected Context context;
        protected DataConverter converter;
        protected AsyncOptions options;
        /**
         * Boxed so that validate can tell an unset mode apart from a set one.
         */
        private Integer mode;

        /**
         * 设置 Context
         */
        public Builder setContext(Context context) {
            this.context = context;

            return this;
        }

        /**
         * 设置识别模式
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        /**
         * 设置数据转换器
         */
        public Builder setConverter(DataConverter converter) {
            this.converter = converter;
            return this;
        }

        /**
         * 设置底层识别配置
         */
        public Builder setOptions(AsyncOptions options) {
            this.options = options;
            return this;
        }

        /**
         * 构建 FaceAsyncDetector 对象.
         */
        public FaceAsyncDetector build() {
            // Context, mode and converter are required; options may be null and then fall back to
            // defaults in the constructor.
            validate();
            FaceAsyncDetector sdk = new FaceAsyncDetector(options);
            sdk.setContext(context);
            sdk.setDetectMode(mode);
            sdk.setDataConverter(converter);
            return sdk;
        }

        public void validate() {
            checkNotNull(context, "Context should not be null!");
            checkNotNull(mode, "Detect mode should not be null!");
            checkNotNull(converter, "Data converter should not be null!");
        }

        protected void checkNotNull(Object o, String msg) throws NullPointerException {
            if (o == null) {
                throw new NullPointerException(msg);
            }
        }
    }

    /**
     * Codes passed by the shown code: the engine's init result (1 success, 0 failure from
     * FaceDetectorImpl), 1 when init has already completed, and 4 once closing or closed.
     */
    public interface InitCallback {

        /**
         * 初始化结果
         *
         * @param code 初始化结果，1 为成功
         */
        void onInitResult(int code);
    }
    
    /**
     * Called on the control thread; the FaceData is recycled as soon as onResult returns.
     */
    public interface ResultCallback {

        /**
         * 检测结果
         *
         * @param data {@link FaceData}
         */
        void onResult(FaceData data);
    }
}
