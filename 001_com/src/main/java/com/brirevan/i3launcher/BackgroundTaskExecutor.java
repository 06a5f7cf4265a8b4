/*
 * Queues shortcut work as Command objects and runs them in arrival order, holding back non-async
 * commands while paused. The three queue methods wrap their arguments in a command and enqueue it,
 * and each enqueue at once tries to drain the queue. setPaused(false) drains whatever was held.
 * Each command calls a private method that starts a use case or loader and hands results to the
 * caller's callback or listener. Only advertise commands are created async, so only they run while
 * paused.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.Pair;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.Subscriber;

public class BackgroundTaskExecutor {

    private final String TAG = "BackgroundTaskExecutor";

    /**
     * FIFO list of commands not yet run; it is touched only inside the synchronized enqueue and
     * executePending.
     */
    private final LinkedList<Command> commandQueue;

    private final UpdateAdvertiseUseCase shortCutLoader;
    private final DeleteShortCutsWhenAppUninstallUseCase cacheLoader;
    private final ShortCutLoader refreshLoader;

    /**
     * When true, executePending skips every command whose isAsync is false, and those stay queued
     * until the flag is cleared.
     */
    private boolean paused;

    public BackgroundTaskExecutor(Context context) {
        this.commandQueue = new LinkedList<>();
        ShortCutRepositoryImpl repository = ShortCutRepositoryImpl.getInstance(context);
        this.shortCutLoader = new UpdateAdvertiseUseCase(repository);
        this.cacheLoader = new DeleteShortCutsWhenAppUninstallUseCase();
        // The refresh converter is a chain: PackageMismatchConvertDecorator wraps
        // NewCardConvertDecorator, which wraps V1AdaptConvertDecorator, and the inner two share
        // the same repository instance.
        this.refreshLoader = new ShortCutLoader(repository,
                new PackageMismatchConvertDecorator(
                        new NewCardConvertDecorator(
                                new V1AdaptConvertDecorator(context, null, repository), repository)
                )
        );
    }

    /**
     * Clearing the flag runs every held command at once; setting it only affects later drains.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            executePending();
        }
    }

    public void queueRefreshOnInstall(List<BaseShortCutViewV2> items, String pkgName,
                                         Func1<List<BaseShortCutViewV2>, Boolean> callback) {
        enqueue(new RefreshInstallCommand(items, pkgName, callback, false));
    }

    public void queueAdvertise(Func0 listener) {
        enqueue(new AdvertiseCommand(listener, true));
    }

    public void queueLoadShortCuts(List<BaseShortCutViewV2> items, String pkgName,
                                      Func1<List<BaseShortCutViewV2>, Boolean> callback) {
        enqueue(new LoadShortCutsCommand(items, pkgName, callback, false));
    }

    private synchronized void enqueue(Command command) {
        Logger.debug(TAG, "call order() -> new command is " + command);
        commandQueue.offer(command);
        executePending();
    }

    /**
     * Walks the queue from oldest to newest, executing and removing each runnable command. Skipped
     * commands keep their place, so with paused true and a queue of load, advertise, refresh, only
     * advertise runs and load, refresh remain in that order.
     */
    private synchronized void executePending() {
        Logger.debug(TAG, "call: executeOrderWhenReady barrier is : " + paused + "; Commands size is " + commandQueue.size());
        Iterator<Command> iterator = commandQueue.iterator();
        while (iterator.hasNext()) {
            Command currentCommand = iterator.next();
            Logger.debug(TAG, "call executeWhenReady() -> current command is " + currentCommand);
            if (paused && !currentCommand.isAsync()) {
                continue;
            }
            Logger.debug(TAG, "call executeWhenReady() -> execute command: " + currentCommand);
            // The command is removed as soon as execute returns; results are delivered later
            // through the subscribers that the command sets up.
            currentCommand.execute();
            iterator.remove();
        }
    }

    private void updateAdvertise(Func0 listener) {
        // Collects each true result from the use case; false results are dropped, and toList emits
        // the collected list only when the subject completes.
        final PublishSubject<Boolean> subject = PublishSubject.create();
        shortCutLoader.execute(null, new Subscriber<Boolean>() {
            @Override
            public void onNext(Boolean result) {
                handleResult(result);
            }

            @Override
            public void onCompleted() {
                subject.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged; the subject is not completed, so the listener is not
                // called.
                Logger.error(TAG, "updateAdvertise error: ", e);
            }

            private void handleResult(Boolean newResult) {
                Logger.debug(TAG, "updateAdvertise next: " + newResult);
                if (newResult) {
                    subject.onNext(true);
                }
            }
        });
        subject.toList()
                .subscribe(result -> onAdvertiseLoaded(listener, result));
    }

    private void onAdvertiseLoaded(Func0 listener, List result) {
        // The listener runs only if at least one true result was collected. For example, the
        // results false, true give a one-element list and a single call.
        if (!result.isEmpty()) {
            Logger.debug(TAG, "updateAdvertise onCompleted: " + result);
            listener.call();
        }
    }

    private void refreshShortCutsWhenAppInstall(List<BaseShortCutViewV2> items, String pkgName,
                                                   Func1<List<BaseShortCutViewV2>, Boolean> callback) {
        // Subscribes with the main-thread scheduler; each emitted list is passed to the callback,
        // and the callback's Boolean return value is ignored.
        refreshLoader.executeWithFilter(new Pair<>(items, pkgName), MainThreadScheduler.mainThread(),
                new Subscriber<List<BaseShortCutViewV2>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "refreshShortCutsWhenAppInstall but is error: ", e);
                    }

                    @Override
                    public void onNext(List<BaseShortCutViewV2> refreshedItems) {
                        deliver(refreshedItems);
                    }

                    private void deliver(List<BaseShortCutViewV2> refreshedItems) {
                        callback.call(refreshedItems);
                    }
                });
    }

    private void loadShortCuts(List<BaseShortCutViewV2> items, String pkgName,
                                  Func1<List<BaseShortCutViewV2>, Boolean> callback) {
        // Unlike the refresh path, no scheduler is passed, and both completion and errors are
        // dropped silently, so a failed load never reaches the callback.
        cacheLoader.execute(new Pair<>(items, pkgName),
                new Subscriber<List<BaseShortCutViewV2>>() {
                    @Override
                    public void onCompleted() {
                        // ignore
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ignore
                    }

                    @Override
                    public void onNext(List<BaseShortCutViewV2> refreshedItems) {
                        deliver(refreshedItems);
                    }

                    private void deliver(List<BaseShortCutViewV2> refreshedItems) {
                        callback.call(refreshedItems);
                    }
                });
    }


    /**
     * Built with async true by queueAdvertise, so it runs even while paused.
     */
    class AdvertiseCommand extends Command {
        private final Func0 listener;

        AdvertiseCommand(Func0 listener, boolean async) {
            super(async);
            this.listener = listener;
        }

        @Override
        public void execute() {
            updateAdvertise(listener);
        }

    }

    /**
     * Built non-async, so a pending install refresh waits until the pause ends.
     */
    class RefreshInstallCommand extends Command {
        private final List<BaseShortCutViewV2> items;
        private final String pkgName;
        private final Func1<List<BaseShortCutViewV2>, Boolean> callback;

        RefreshInstallCommand(List<BaseShortCutViewV2> items, String pkgName,
                                 Func1<List<BaseShortCutViewV2>, Boolean> callback, boolean async) {
            super(async);
            this.items = items;
            this.pkgName = pkgName;
            this.callback = callback;
        }

        @Override
        public void execute() {
            refreshShortCutsWhenAppInstall(items, pkgName, callback);
        }

    }

    class LoadShortCutsCommand extends Command {
        private final List<BaseShortCutViewV2> items;
        private final String pkgName;
        private final Func1<List<BaseShortCutViewV2>, Boolean> callback;

        LoadShortCutsCommand(List<BaseShortCutViewV2> items, String pkgName,
                                Func1<List<BaseShortCutViewV2>, Boolean> callback, boolean async) {
            super(async);
            this.items = items;
            this.pkgName = pkgName;
            this.callback = callback;
        }

        @Override
        void execute() {
            loadShortCuts(items, pkgName, callback);
        }

    }
}
