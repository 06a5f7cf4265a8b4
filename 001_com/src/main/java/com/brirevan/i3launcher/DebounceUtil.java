/*
 * Collapses bursts of events posted under a string tag into one delivery per quiet period, through
 * one shared instance. debounce registers a tag: it creates an RxJava Observable whose emitter is
 * saved in the map under that tag, and routes it through debounce and observeOn into the caller's
 * subscriber. post pushes events into the saved emitter. removeSubscriber completes that emitter
 * and forgets it, so the tag can be registered again.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

/**
 * RxDebounceUtil
 */

public class DebounceUtil {
    private static final String TAG = "RxDebounceUtil";

    /**
     * Maps each tag to the emitter-side subscriber that post feeds. An entry appears only once the
     * debounced chain has been subscribed.
     */
    private ConcurrentHashMap<String, Subscriber<Object>> subscribers;

    private DebounceUtil() {
        subscribers = new ConcurrentHashMap<>();
    }


    private static class Holder {
        private static final DebounceUtil INSTANCE = new DebounceUtil();
    }

    public static DebounceUtil getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 根据传进来的tag，创建被观察者并把其内部订阅者按tag保存到集合中
     * 让被观察者订阅subscriber，过滤事件后，通知给subscriber
     */
    public DebounceUtil debounce(final String tag, long timeout, TimeUnit timeUnit, Subscriber subscriber) {
        if (TextUtils.isEmpty(tag)) {
            Logger.warning(TAG, "tag is null");
        } else {
            // The lock makes check-then-create one step, so two callers cannot build two chains
            // for the same tag.
            synchronized (subscribers) {
                Subscriber<Object> innerSubscriber = subscribers.get(tag);
                // An already registered tag keeps its existing chain, and the subscriber passed in
                // this call is then never attached.
                if (innerSubscriber == null) {
                    Observable observable = Observable.create(new Observable.OnSubscribe() {
                        @Override
                        public void call(Object o) {
                            bindSubscriber((Subscriber<Object>) o);
                        }

                        public void bindSubscriber(Subscriber<? super Object> newSubscriber) {
                            subscribers.put(tag, newSubscriber);
                        }
                    });
                    // Subscribing runs the OnSubscribe above, which stores the emitter under the
                    // tag. With a 300 ms timeout, posts at 0, 100 and 200 ms deliver only the last
                    // event, about 300 ms after it.
                    observable.debounce(timeout, timeUnit).observeOn(MainThreadScheduler.mainThread()).subscribe(subscriber);
                }
                return this;
            }
        }
        return this;
    }

    public void post(String tag, Object event) {
        if (TextUtils.isEmpty(tag)) {
            Logger.warning(TAG, "tag is null");
            return;
        }
        if (subscribers == null || subscribers.size() <= 0) {
            Logger.warning(TAG, "mSubscriberList == null || mSubscriberList.size() <= 0");
        } else {
            Subscriber<Object> innerSubscriber = subscribers.get(tag);
            // An event posted under an unregistered tag is dropped without notice.
            if (innerSubscriber != null) {
                innerSubscriber.onNext(event);
            }
        }
    }

    public void removeSubscriber(String tag) {
        if (subscribers == null || subscribers.size() <= 0) {
            Logger.warning(TAG, "mSubscriberList == null || mSubscriberList.size() <= 0");
        } else {
            if (TextUtils.isEmpty(tag)) {
                Logger.warning(TAG, "tag is null");
                return;
            }
            Subscriber<Object> innerSubscriber = subscribers.get(tag);
            if (innerSubscriber != null) {
                // Completing the emitter ends this tag's debounced chain before its map entry is
                // removed.
                innerSubscriber.onCompleted();
            }
            Logger.debug(TAG, "mSubscriberList remove tag," + tag);
            subscribers.remove(tag);
        }
    }
}
