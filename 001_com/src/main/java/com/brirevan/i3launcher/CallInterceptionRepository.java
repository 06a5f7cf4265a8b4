package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.newContact.http.CallInterceptionBean;
import com.brirevan.i3launcher.other.newContact.http.IVideoChatIntercept;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * 视频通话前向服务器询问被叫方当前状态
 */
public class CallInterceptionRepository extends BaseHttpService {
    private static volatile CallInterceptionRepository instance;

    private CallInterceptionRepository(Context context) {
        super(context);
    }

    public static CallInterceptionRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (CallInterceptionRepository.class) {
                if (instance == null) {
                    instance = new CallInterceptionRepository(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * callId 为被叫方的手机 id 或好友手表 id
     */
    public Observable<CallInterceptionBean> fetchCallInterception(String callId) {
        Map<String, String> body = new HashMap<>();
        body.put("calleeId", callId);
        return httpClient.createService(ServerUrls.getBaseUrl(context), IVideoChatIntercept.class)
                .getCalleeCurrentStatus(body)
                .map(new ResponseMapper<CallInterceptionBean>());
    }
}
