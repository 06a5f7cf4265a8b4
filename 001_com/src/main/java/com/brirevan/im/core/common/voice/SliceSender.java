/*
 * Streams one voice message as numbered slices that share a group id, then sends them together as
 * one batch once the final slice is queued. sendRequest builds each slice entity and passes it to
 * createRequest, where the subclass's createRequestEntity fills the payload and a response
 * listener is attached. checkSendData holds requests under a lock until the final request and all
 * earlier slices are present, and triggerSendData then writes them into one buffer and sends it.
 * Responses update shared counters for acknowledged and failed slices; once every non-final slice
 * is acknowledged, the final request is sent again on its own, and its success or any failure is
 * reported to the OnFinishListener. One instance serves one message: after the final slice, later
 * sendRequest calls are ignored.
 */
package com.brirevan.im.core.common.voice;

import android.os.RemoteException;
import android.text.TextUtils;

import com.brirevan.i3launcher.AidlTaskClient;
import com.brirevan.i3launcher.Call2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PushInfoManager;
import com.brirevan.i3launcher.Request;
import com.brirevan.i3launcher.RequestManager;
import com.brirevan.i3launcher.Response2;
import com.brirevan.i3launcher.ResponseCallback;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.entity.RequestEntity;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.utils.UUIDUtil;
import com.brirevan.im.core.common.voice.entity.VoiceSliceEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class SliceSender extends ISliceSender.Stub {

    protected PushInfoManager imInternal;

    protected AidlTaskClient aidlTaskClient;

    protected String groupId;

    /**
     * Last slice index handed out; slices are numbered from 1, so after n calls it equals n, the
     * final slice included.
     */
    protected AtomicInteger index;

    /**
     * Counts acknowledged non-final slices only; success of the final request goes to the listener
     * instead of this counter.
     */
    protected AtomicInteger sendSuccessCount;

    /**
     * Counts negative responses for any request; once the final slice is queued, a non-zero value
     * triggers the failure callback.
     */
    protected AtomicInteger sliceFailCount;

    /**
     * Kept aside so it can be appended after late slices and later re-sent alone by sendData.
     */
    protected PushRequest finRequest;

    /**
     * Set under the list lock when the final slice is queued; sendRequest ignores every call after
     * that.
     */
    protected volatile boolean isSendFin;

    /**
     * When true, sendRequest drops each later call without building a slice.
     */
    protected volatile boolean isCanceled;

    /**
     * Makes callBackFail return early after its first report.
     */
    protected volatile boolean isCallbackFailed;

    protected OnFinishListener onFinishListener;

    /**
     * Default 20 * 1000, applied both to the batch send and to the single re-send of the final
     * request.
     */
    protected int timeout = 20 * 1000;

    protected Map<String, Object> extra = new HashMap<>();

    /**
     * Kept as strings so sendRequest can test them with TextUtils.isEmpty; they stay null until
     * setLocationInfo runs, so by default no location is attached.
     */
    protected String latitude;

    protected String longitude;

    protected int radius;

    /**
     * Chooses which coordinate fields of the final slice get the location: 0, 1 or 2; any other
     * value only logs a warning.
     */
    protected int mapType;

    /**
     * Requests waiting for the batch send; read and changed only under sliceRequestListLock,
     * together with finRequest.
     */
    protected List<PushRequest> sliceRequestList = new ArrayList<>();

    private final Object sliceRequestListLock = new Object();

    private static final String TAG = LogTag.tag("SliceSender");

    protected SliceSender(PushInfoManager imInternal, AidlTaskClient aidlTaskClient,
        OnFinishListener onFinishListener) {
        this.imInternal = imInternal;
        this.aidlTaskClient = aidlTaskClient;
        // Fresh UUID per sender; every slice entity and both listener callbacks carry it.
        this.groupId = UUIDUtil.getUUID();
        this.index = new AtomicInteger(0);
        this.sendSuccessCount = new AtomicInteger(0);
        this.sliceFailCount = new AtomicInteger(0);
        this.onFinishListener = onFinishListener;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getIndex() {
        return index.get();
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    /**
     * Affects only slices built after the call, because each slice copies groupId when it is
     * created.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * After the first report the flag makes later calls return early, so many failed slices still
     * lead to one onFailed. A RemoteException from the listener is only logged.
     */
    private void callBackFail() {
        if (onFinishListener == null) {
            return;
        }
        if (isCallbackFailed) {
            return;
        }
        isCallbackFailed = true;
        try {
            onFinishListener.onFailed(groupId);
        } catch (RemoteException e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Stored via String.valueOf, e.g. 31.5 becomes "31.5"; a negative radius makes sendRequest
     * skip the location.
     */
    public void setLocationInfo(double latitude, double longitude, int radius) {
        this.latitude = String.valueOf(latitude);
        this.longitude = String.valueOf(longitude);
        this.radius = radius;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    @Override
    public void sendRequest(int vocType, byte[] voc, int vocTime, boolean isFin, String extra) {
        Logger.debug(TAG, "sendRequest contentType = " + vocType);
        if (isCanceled) {
            Logger.warning(TAG, "slice sender was canceled");
            return;
        }
        if (isSendFin) {
            Logger.warning(TAG, "sender error,you must use a single sender to sendRequest a"
                + " single voice message.");
            return;
        }
        if (isFin && sliceFailCount.get() > 0) {
            callBackFail();
        }
        // Incremented before the slice is queued, so checkSendData can compare index with the list
        // size to tell whether earlier slices are still being added.
        int sliceIndex = index.incrementAndGet();
        VoiceSliceEntity voiceSliceEntity = new VoiceSliceEntity();
        voiceSliceEntity.setVoc(voc);
        voiceSliceEntity.setVocTime(vocTime);
        voiceSliceEntity.setIndex(sliceIndex);
        voiceSliceEntity.setGroupId(groupId);
        if (isFin) {
            if (extra != null) {
                voiceSliceEntity.setExtra(extra);
            }
            voiceSliceEntity.setIsFin(2);
            // Both coordinates must be set and the radius non-negative; otherwise the values are
            // only logged.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude) && radius >= 0) {
                if (mapType == 0) {
                    voiceSliceEntity.setGdLatitude(latitude);
                    voiceSliceEntity.setGdLongitude(longitude);
                    voiceSliceEntity.setGdRadius(radius);
                } else if (mapType == 1) {
                    voiceSliceEntity.setBdLatiude(latitude);
                    voiceSliceEntity.setBdLongitude(longitude);
                    voiceSliceEntity.setBdRadius(radius);
                } else if (mapType == 2) {
                    voiceSliceEntity.setGgLatitude(latitude);
                    voiceSliceEntity.setGgLongitude(longitude);
                    voiceSliceEntity.setGgRadius(radius);
                } else {
                    Logger.warning(TAG, "unknown map type:" + mapType);
                }
            } else {
                Logger.warning(TAG, "latitude:" + latitude + ",longitude:" + longitude + ",radius:" + radius);
            }
        } else {
            voiceSliceEntity.setIsFin(1);
        }

        PushRequest request = createRequest(vocType, voiceSliceEntity, isFin);
        checkSendData(request, isFin);
    }

    /**
     * The final slice holds the last index, so this is true once every non-final slice has been
     * acknowledged, e.g. index 4 with 3 successes.
     */
    private boolean isCanSendFin() {
        return index.get() == sendSuccessCount.get() + 1;
    }

    /**
     * The batch goes out only when the list holds all index - 1 earlier slices plus the final
     * request. Example: slices 1 to 3 queued, the final one gets index 4, size 3, so 4 == 3 + 1
     * and it is appended and sent. If slice 3 is still on its way (index 4, size 2), the final
     * request waits and the branch for slice 3 appends it once the size reaches 3.
     */
    private void checkSendData(PushRequest request, boolean isFin) {
        synchronized (sliceRequestListLock) {
            if (isFin) {
                isSendFin = true;
                finRequest = request;
                if (index.get() == sliceRequestList.size() + 1) {
                    sliceRequestList.add(finRequest);
                    triggerSendData();
                }
            } else {
                sliceRequestList.add(request);
                if (finRequest != null && index.get() == sliceRequestList.size() + 1) {
                    sliceRequestList.add(finRequest);
                    triggerSendData();
                }
            }
        }
    }

    // Once every slice is queued, writes all of them into one stream and sends it in a single call.
    private void triggerSendData() {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try {
            // After the final request is appended the list size equals index; otherwise the buffer
            // stays empty and only a warning is logged.
            if (index.get() == sliceRequestList.size()) {
                RequestManager requestManager = ManagerFactory.getInstance()
                        .getManager(RequestManager.class);
                for (PushRequest pushRequest : sliceRequestList) {
                    if (pushRequest != null && pushRequest.entity() != null) {
                        bo.write(pushRequest.entity().toByteArray());
                        requestManager.addRequest(pushRequest);
                    }
                }
            }
            int size = bo.size();
            if (size > 0) {
                // Concatenates every entity's bytes into one request of data type 6 with the
                // sender's timeout.
                Request request = new Request.RequestBuilder()
                        .setData(bo.toByteArray())
                        .setDataType(6)
                        .setTimeout(timeout)
                        .build();
                Call2 call = aidlTaskClient.newCall(request);
                call.enqueue(null);
                Logger.info(TAG, "send slice data successfully,size:" + size);
            } else {
                Logger.warning(TAG, "send slice data size is 0");
            }
        } catch (IOException e) {
            Logger.error(TAG, e);
        } finally {
            try {
                bo.close();
            } catch (IOException e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Sends one request alone as data type 4; a failure is only logged and leaves the counters
     * untouched. Called only with finRequest after all slices are acknowledged.
     */
    private void sendData(PushRequest request) {
        Logger.info(TAG, "sendRequest slice voice index:" + index.get());
        Request aidlRequest = new Request.RequestBuilder()
                .setData(request)
                .setDataType(4)
                .setTimeout(timeout)
                .build();
        Call2 call = aidlTaskClient.newCall(aidlRequest);
        call.enqueue(new ResponseCallback() {
            @Override
            public void onResponse(Call2 call, Response2 response) {

            }

            @Override
            public void onFailure(Call2 call, Exception e) {
                Logger.error(TAG, e);
            }
        });
    }

    /**
     * The entity's isFinal argument is 0 for the final slice and 1 otherwise, the reverse of the
     * slice's own isFin values 2 and 1. Only the final request carries the slice entity as extra,
     * which the listener uses to tell its response apart from a slice response.
     */
    private PushRequest createRequest(int type, VoiceSliceEntity voiceSliceEntity, final boolean isFin) {
        RequestEntity requestEntity = createRequestEntity(type, voiceSliceEntity, isFin ? 0 : 1);
        PushRequest.Builder builder = new PushRequest.Builder()
                .entity(requestEntity)
                .needResponse(true);
        if (isFin) {
            builder.extra(voiceSliceEntity);
        }
        builder.onReceiveListener(new OnReceiveListener() {
            @Override
            public void onReceive(PushRequest request, PushResponse response) {
                Logger.info(TAG, "语音分片回调结果:" + response.isSuccess() + "---request.extra():" + request.extra() + "---onFinishListener:" + onFinishListener);
                if (response.isSuccess()) {
                    // Final request succeeded: the response's sync key goes to onSuccess and the
                    // method returns, skipping the failure check below.
                    if (request.extra() != null) {
                        if (onFinishListener != null) {
                            MessageResponseEntity responseEntity = (MessageResponseEntity)response.getResponseEntity();
                            try {
                                onFinishListener.onSuccess(responseEntity.getSyncKey(), groupId);
                            } catch (RemoteException e) {
                                Logger.error(TAG, e);
                            }
                        }
                        return;
                    }
                    // Only non-final slices reach here, so each success counts one acknowledged
                    // slice.
                    if (request.extra() == null) {
                        sendSuccessCount.incrementAndGet();
                    }
                    // Before the final slice is queued this never fires; afterwards the response
                    // that completes the acknowledgements re-sends the final request.
                    if (isSendFin && isCanSendFin()) {
                        sendData(finRequest);
                    }

                } else {
                    sliceFailCount.incrementAndGet();
                }
                // Before the final slice is queued, failures are only counted; sendRequest reports
                // them when the final slice arrives.
                if (isSendFin && sliceFailCount.get() > 0) {
                    callBackFail();
                }
            }
        });

        return builder.build();
    }


    /**
     * Subclasses build the payload for one slice; isFinal is 0 for the final slice and 1
     * otherwise.
     */
    protected abstract RequestEntity createRequestEntity(int type, VoiceSliceEntity voiceSliceEntity, int isFinal);


    /**
     * The long id passed to these factories is separate from the UUID held in the groupId field.
     */
    public static SingleSliceSender createSingleSliceSender(PushInfoManager imInternal,
        AidlTaskClient aidlTaskClient, long toId, OnFinishListener onFinishListener) {
        return new SingleSliceSender(imInternal, aidlTaskClient, toId, onFinishListener);
    }

    public static GroupSliceSender createGroupSliceSender(PushInfoManager imInternal,
        AidlTaskClient aidlTaskClient, long groupId, OnFinishListener onFinishListener) {
        return new GroupSliceSender(imInternal, aidlTaskClient, groupId, onFinishListener);
    }
}
