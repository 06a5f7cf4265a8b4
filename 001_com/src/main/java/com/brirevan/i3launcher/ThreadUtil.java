/*
 * Wraps DialPageCallback editors so that calls are queued as pooled Message2 objects and replayed
 * later. Group calls go into a FIFO queue that is drained on the main looper in call order. Item
 * calls are drained on the AsyncTask thread pool by at most one task at a time. Select and bounds
 * calls jump the queue and, when handled, discard older pending calls of the same kind.
 * MessageQueue2 is the synchronized linked list both editors use, and Message2 keeps a shared
 * recycle pool.
 */
package com.brirevan.i3launcher;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

class ThreadUtil<T> implements DialPageCallback<T> {
    @Override
    public GroupEditor<T> createGroupEditor(final DialPageCallback.GroupEditor<T> delegate) {
        return new GroupEditor<T>() {
            final MessageQueue2 queue = new MessageQueue2();

            private final Handler handler = new Handler(Looper.getMainLooper());
            private Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Drains every queued message per run, so later posts find the queue empty and
                    // return; the delegate is called on the main thread in enqueue order.
                    for (Message2 m = queue.next(); m != null; m = queue.next()) {
                        switch (m.what) {
                            case MSG_SET_SPAN:
                                delegate.setGroupSpan(m.arg1, m.arg2);
                                break;
                            case MSG_ADD_LISTENER:
                                delegate.addGroupListener(m.arg1, (RangeCache.Chunk<T>) m.obj);
                                break;
                            case MSG_MOVE:
                                delegate.moveGroup(m.arg1, m.arg2);
                                break;
                            default:
                                Log.e("ThreadUtil", "Unsupported message, what=" + m.what);
                                break;
                        }
                    }
                }
            };

            static final int MSG_SET_SPAN = 1;
            static final int MSG_ADD_LISTENER = 2;
            static final int MSG_MOVE = 3;
            @Override
            public void setGroupSpan(int paramInt, int spanCount) {
                send(Message2.obtain(MSG_SET_SPAN, paramInt, spanCount));
            }

            @Override
            public void addGroupListener(int paramInt, RangeCache.Chunk<T> listener) {
                send(Message2.obtain(MSG_ADD_LISTENER, paramInt, listener));
            }

            @Override
            public void moveGroup(int src, int length) {
                send(Message2.obtain(MSG_MOVE, src, length));
            }

            private void send(Message2 message2) {
                queue.enqueue(message2);
                handler.post(runnable);
            }
        };
    }

    @Override
    public ItemEditor<T> createItemEditor(final DialPageCallback.ItemEditor<T> delegate) {
        return new ItemEditor<T>() {
            final MessageQueue2 queue = new MessageQueue2();

            private final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
            // True while a drain task is submitted or running. schedule and the drain loop flip it
            // with compareAndSet, so at most one task drains at a time.
            AtomicBoolean running = new AtomicBoolean(false);
            private Runnable runnable = new Runnable() {
                @Override public void run() {
                    while(true) {
                        Message2 m = queue.next();
                        if (m == null) {
                            // Cleared only after the queue reads empty, letting the next
                            // schedule() submit a new task. A message queued before the clear
                            // is picked up here unless another task already claimed the flag.
                            running.set(false);
                            // Exits when the queue is empty, or when a schedule() call has already
                            // set the flag and submitted its own task. Winning the compareAndSet
                            // means this task keeps draining.
                            if (queue.isEmpty() || !running.compareAndSet(false, true)) {
                                return;
                            }
                            continue;
                        }
                        switch (m.what) {
                            case MSG_SELECT:
                                // Only the newest select survives: selects are pushed at the head,
                                // so the one taken here is the latest and older ones are dropped.
                                // For example, [SELECT 7, SELECT 5, SIZE] calls selectItem(7),
                                // then setItemSize.
                                queue.removeMessages(MSG_SELECT);
                                delegate.selectItem(m.arg1);
                                break;
                            case MSG_SET_BOUNDS:
                                // New bounds supersede both pending bounds and pending sizes,
                                // which are dropped before setItemBounds runs.
                                queue.removeMessages(MSG_SET_BOUNDS);
                                queue.removeMessages(MSG_SET_SIZE);
                                delegate.setItemBounds(m.arg1, m.arg2, m.arg3, m.arg4, m.arg5);
                                break;
                            case MSG_SET_SIZE:
                                delegate.setItemSize(m.arg1, m.arg2);
                                break;
                            case MSG_BIND_LISTENER:
                                delegate.bindItemListener((RangeCache.Chunk<T>) m.obj);
                                break;
                            default:
                                Log.e("ThreadUtil", "Unsupported message, what=" + m.what);
                        }
                    }
                }
            };

            static final int MSG_SELECT = 1;
            static final int MSG_SET_BOUNDS = 2;
            static final int MSG_SET_SIZE = 3;
            static final int MSG_BIND_LISTENER = 4;
            @Override
            public void selectItem(int paramInt) {
                pushAndSchedule(Message2.obtain(MSG_SELECT, paramInt, null));
            }

            @Override
            public void setItemBounds(int paramInt, int paramInt2, int paramInt3, int paramInt4, int paramInt5) {
                pushAndSchedule(Message2.obtain(MSG_SET_BOUNDS, paramInt, paramInt2, paramInt3, paramInt4, paramInt5, null));
            }

            @Override
            public void setItemSize(int paramInt1, int paramInt2) {
                enqueueAndSchedule(Message2.obtain(MSG_SET_SIZE, paramInt1, paramInt2));
            }

            @Override
            public void bindItemListener(RangeCache.Chunk<T> paramChunk) {
                enqueueAndSchedule(Message2.obtain(MSG_BIND_LISTENER, 0, paramChunk));
            }

            private void enqueueAndSchedule(Message2 message2) {
                queue.enqueue(message2);
                schedule();
            }

            private void pushAndSchedule(Message2 message2) {
                // Puts the message at the head, ahead of earlier enqueued ones; selectItem and
                // setItemBounds use this path.
                queue.push(message2);
                schedule();
            }

            private void schedule() {
                // Submits only when the flag flips from false to true, so a burst of calls costs
                // one executor task.
                if (running.compareAndSet(false, true)) {
                    executor.execute(runnable);
                }
            }
        };
    }

    /**
     * Singly linked list through Message2.next, locked on the queue itself. next takes from the
     * head, push adds at the head, and enqueue walks to the tail.
     */
    static class MessageQueue2 {
        private Message2 head;

        private synchronized boolean isEmpty() {
            return head == null;
        }

        synchronized Message2 next() {
            if (head == null) {
                return null;
            }
            Message2 result = head;
            head = head.next;
            return result;
        }

        synchronized void push(Message2 message2) {
            message2.next = head;
            head = message2;

        }

        synchronized void enqueue(Message2 message2) {
            if (head == null) {
                head = message2;
                return;
            }
            Message2 last = head;
            while (last.next != null) {
                last = last.next;
            }
            last.next = message2;
        }

        synchronized void removeMessages(int what) {
            // First strips matching messages at the head, then walks with curr as the last kept
            // node and unlinks matches after it. For example, [1, 2, 1, 3] with what 1 leaves [2,
            // 3], and each removed message is recycled.
            while (head != null && head.what == what) {
                Message2 res = head;
                head = head.next;
                res.recycle();
            }
            if (head != null) {
                Message2 curr = head;
                Message2 last = curr.next;
                while (last != null) {
                    Message2 next = last.next;
                    if (last.what == what) {
                        curr.next = next;
                        last.recycle();
                    } else {
                        curr = last;
                    }
                    last = next;
                }
            }

        }
    }

    /**
     * Fields are public and set by obtain; setItemBounds is the only caller that fills arg3 to
     * arg5, and the others leave them 0.
     */
    static class Message2 {
        public Object obj;
        public int arg1;
        public int arg2;
        public int arg3;
        public int arg4;
        public int what;
        public int arg5;
        private Message2 next;

        /**
         * Clears every field and pushes this message onto the shared pool. obtain may hand it out
         * again with new values, so any reference kept after this sees the change.
         */
        void recycle() {
            next = null;
            arg5 = 0;
            arg4 = 0;
            arg3 = 0;
            arg2 = 0;
            arg1 = 0;
            what = 0;
            obj = null;
            synchronized (sPoolLock) {
                if (sPool != null) {
                    next = sPool;
                }
                sPool = this;
            }

        }

        static Message2 obtain(int what, int arg1, int arg2,
                    int arg3, int arg4, int arg5, Object obj) {

            // Pops from the pool under sPoolLock, or allocates when the pool is empty, then sets
            // all seven fields so no value from an earlier use survives.
            synchronized (sPoolLock) {
                Message2 result;
                if (sPool == null) {
                    result = new Message2();
                } else {
                    result = sPool;
                    sPool = sPool.next;
                    result.next = null;
                }
                result.what = what;
                result.arg1 = arg1;
                result.arg2 = arg2;
                result.arg3 = arg3;
                result.arg4 = arg4;
                result.arg5 = arg5;
                result.obj = obj;
                return result;
            }
        }

        /**
         * Shorthand that leaves arg3 to arg5 at 0 and obj null.
         */
        static Message2 obtain(int what, int arg1, int arg2) {
            return obtain(what, arg1, arg2, 0, 0, 0, null);
        }

        /**
         * Leaves arg2 to arg5 at 0; selectItem passes null as obj, and bindItemListener passes 0
         * as arg1.
         */
        static Message2 obtain(int what, int arg1, Object obj) {
            return obtain(what, arg1, 0, 0, 0, 0, obj);
        }

        /**
         * Pool head shared by all queues; its links reuse the next field and are guarded by
         * sPoolLock.
         */
        private static Message2 sPool;
        private static final Object sPoolLock = new Object();
    }
}
