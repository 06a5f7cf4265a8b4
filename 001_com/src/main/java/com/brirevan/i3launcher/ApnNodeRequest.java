/*
 * Builds the request for the APN list sent by the server: it creates an INodeApnHttp service at
 * the APN node URL, calls getApnNodeList, and maps the raw response through ResponseMapper into a
 * list of ApnNode.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.apn.net.INodeApnHttp;
import com.brirevan.i3launcher.util.bean.ApnNode;

import java.util.List;
import rx.Observable;

/**
 * apn拉取
 */
public class ApnNodeRequest extends BaseHttpService {

    public ApnNodeRequest(Context context) {
        super(context);
    }

    /**
     * 获取服务端下发的apn
     *
     */
    public Observable<List<ApnNode>> fetchApnNodes() {
        return httpClient.createService(ServerUrls.getApnNodeUrl(context), INodeApnHttp.class)
                .getApnNodeList()
                .map(new ResponseMapper());
    }

}
