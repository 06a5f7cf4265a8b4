/*
 * Base for the use cases. Subclasses supply buildObservable, and the three execute methods build a
 * fresh observable on each call and subscribe the given subscriber to it. They differ only in
 * which schedulers they apply.
 */
package com.brirevan.i3launcher;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

/**
 * 用例基类
 */

public abstract class UseCase<T, Params> {

    protected abstract Observable<T> buildObservable(Params params);

    /**
     * No schedulers are applied, so the work and the callbacks stay on the subscribing thread
     * unless the observable switches threads itself.
     */
    public void execute(Params params, Subscriber<T> subscriber) {
        Observable<T> observable = buildObservable(params);
        observable.subscribe(subscriber);
    }

    public void executeWithFilters(Params params, Scheduler subscribeOn,
                                   Scheduler observeOn, Subscriber<T> subscriber) {
        Observable<T> observable = buildObservable(params);
        observable
                .subscribeOn(subscribeOn)
                .observeOn(observeOn)
                .subscribe(subscriber);
    }

    /**
     * Only the subscribe scheduler is set, so results reach the subscriber on whatever thread the
     * observable emits on.
     */
    public void executeWithFilter(Params params, Scheduler subscribeOn, Subscriber<T> subscriber) {
        Observable<T> observable = buildObservable(params);
        observable
                .subscribeOn(subscribeOn)
                .subscribe(subscriber);
    }
}
