/*
 * Tracks outstanding PushRequest objects in one static list shared by every instance, so responses
 * can be matched back by RID or by command. Clearing and each removal path call the request's
 * inner finish listener. removeRequest leaves multi-response requests in place, while
 * cancelRequest removes them regardless.
 */
package com.brirevan.i3launcher;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.manager.Manager;
import com.brirevan.im.core.common.request.PushRequest;

import java.util.ArrayList;
import java.util.List;

public class RequestManager extends Manager {

    private static final String LOG_TAG = LogTag.tag("RequestManager");

    /**
     * Static, so all RequestManager instances see the same list.
     */
    private static List<PushRequest> requests = new ArrayList<>();

    public synchronized void clearRequests(){
        for (PushRequest request : requests) {
            // Every pending request gets its finish callback before the list is emptied.
            request.innerFinisheListener().onFinish();
        }
        requests.clear();
        Logger.debug(LOG_TAG, "clear request manager");
    }

    public synchronized void addRequest(PushRequest request) {
        if (requests == null) {
            requests = new ArrayList<>();
        }
        if (requests.add(request)) {
            Logger.debug(LOG_TAG, "add a request,RID:" + request.entity().getRID());
        }
    }

    public synchronized void removeRequest(PushRequest request) {
        if (request.mutiResponse()) {// requests expecting several responses stay registered
            return;
        }
        if (requests.remove(request)) {
            Logger.debug(LOG_TAG, "remove a request,RID:" + request.entity().getRID());
            request.innerFinisheListener().onFinish();
        }
    }

    public synchronized void cancelRequest(PushRequest request) {
        if (requests.remove(request)) {
            if (request != null) {
                Logger.debug(LOG_TAG, "remove a request,RID:" + request.entity().getRID());
                request.innerFinisheListener().onFinish();
            }
        }
    }


    /**
     * Returns the first request whose entity RID equals rid, or null when none matches.
     */
    public synchronized PushRequest findRequestByRid(int rid) {
        Logger.info(LOG_TAG, "find rid:" + rid + ",size:" + requests.size());
        for (PushRequest request : requests) {
            if (request.entity().getRID() == rid) {
                return request;
            }
        }
        return null;
    }

    public synchronized List<PushRequest> findRequestsByCommand(int command) {
        // Returns a fresh list, so callers can iterate it without holding this lock.
        List<PushRequest> similars = new ArrayList<>();
        for (PushRequest request : requests) {
            if (request.entity().getCommand() == command) {
                similars.add(request);
            }
        }
        return similars;
    }

    public synchronized boolean isEmpty() {
        return requests.isEmpty();
    }
}
