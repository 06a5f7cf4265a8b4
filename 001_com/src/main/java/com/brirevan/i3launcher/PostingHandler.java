/*
 * Wraps an android Handler so posted Runnables can be removed again even though the queue holds
 * wrappers, not the callers' objects. Each post creates a Node holding the Runnable and its
 * RunnableWrapper, links it right after the head node callbacks, and queues the wrapper. Running a
 * wrapper unlinks its node, and removeCallbacks searches the list by identity for the wrapper to
 * remove from the handler. All nodes share one ReentrantLock. Messages go straight to the inner
 * handler, which forwards them to the optional Handler.Callback.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wraps a Handler; posted runnables are wrapped and kept in a linked list,
 * so that removeCallbacks can find their wrappers again.
 */
public class PostingHandler {

    private final CallbackHandler handler;

    /**
     * Strong reference to the callback; CallbackHandler holds only a weak one, so this field keeps
     * the callback alive as long as this object is reachable.
     */
    private final Handler.Callback callback;

    /**
     * One lock for the whole list, passed to every Node, so concurrent posts and removals do not
     * tangle the links.
     */
    private Lock lock = new ReentrantLock();

    /**
     * Head node with a null runnable; real nodes follow it, newest first.
     */
    final Node callbacks = new Node(lock,null);

    public PostingHandler() {
        this.callback = null;
        this.handler = new CallbackHandler();
    }

    public PostingHandler(Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(new WeakReference<>(callback));
    }

    public PostingHandler(Looper looper) {
        this.callback = null;
        this.handler = new CallbackHandler(looper);
    }

    public PostingHandler(Looper looper, Handler.Callback callback) {
        this.callback = callback;
        this.handler = new CallbackHandler(looper, new WeakReference<>(callback));
    }

    public final boolean post(Runnable r)
    {
        return handler.post(wrap(r));
    }

    public final boolean postAtTime(Runnable r, long uptimeMillis)
    {
        return handler.postAtTime(wrap(r), uptimeMillis);
    }

    public final boolean postAtTime(Runnable r, Object token, long uptimeMillis) {
       return handler.postAtTime(wrap(r), token, uptimeMillis);
    }

    public final boolean postDelayed(Runnable r, long delayMillis)
    {
        return handler.postDelayed(wrap(r), delayMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable r)
    {
        return handler.postAtFrontOfQueue(wrap(r));
    }

    public final void removeCallbacks(Runnable r)
    {
        // Only the first match after the head, the most recently posted copy, is removed: if r was
        // posted twice, one call cancels the newer post and the older one still runs. A null
        // result leaves the handler untouched.
        RunnableWrapper wrapper = callbacks.findAndRemove(r);
        if (wrapper != null) {
            handler.removeCallbacks(wrapper);
        }
    }

    public final void removeCallbacks(Runnable r, Object token)
    {
        RunnableWrapper wrapper = callbacks.findAndRemove(r);
        if (wrapper != null) {
            handler.removeCallbacks(wrapper, token);
        }
    }

    public final boolean sendMessage(Message msg)
    {
       return handler.sendMessage(msg);
    }

    public final boolean sendEmptyMessage(int what)
    {
        return handler.sendEmptyMessage(what);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        return handler.sendEmptyMessageAtTime(what, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis)
    {
        return handler.sendMessageDelayed(msg, delayMillis);
    }

    public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
       return handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        return handler.sendMessageAtFrontOfQueue(msg);
    }

    public final void removeMessages(int what) {
        handler.removeMessages(what);
    }

    public final void removeMessages(int what, Object object) {
        handler.removeMessages(what, object);
    }

    public final void removeCallbacksAndMessages(Object token) {
        handler.removeCallbacksAndMessages(token);
    }

    public final boolean hasMessages(int what) {
        return handler.hasMessages(what);
    }

    public final boolean hasMessages(int what, Object object) {
        return handler.hasMessages(what, object);
    }

    public final Looper getLooper() {
        return handler.getLooper();
    }

    private RunnableWrapper wrap(Runnable delegate) {
        // A null Runnable fails here, before anything is linked or queued.
        if (delegate == null)
            throw new NullPointerException("Runnable can't be null");
        final Node newNode = new Node(lock, delegate);
        // Linking happens before the wrapper is queued, so it is already findable when the handler
        // runs it.
        callbacks.insertAfter(newNode);
        return newNode.wrapper;
    }

    /**
     * Static, so the handler keeps no implicit reference to the outer PostingHandler.
     */
    static class CallbackHandler extends Handler {
        private final WeakReference<Handler.Callback> callbackRef;

        CallbackHandler() {
            callbackRef = null;
        }

        CallbackHandler(WeakReference<Handler.Callback> callbackRef) {
            this.callbackRef = callbackRef;
        }

        CallbackHandler(Looper looper) {
            super(looper);
            this.callbackRef = null;
        }

        CallbackHandler(Looper looper, WeakReference<Handler.Callback> callbackRef) {
            super(looper);
            this.callbackRef = callbackRef;
        }

        @Override
        public void handleMessage(Message msg) {
            // Without a callback, or once it has been collected, messages are dropped silently.
            if (callbackRef == null) {
                return;
            }
            final Handler.Callback callback = callbackRef.get();
            if (callback == null) {
                return;
            }
            callback.handleMessage(msg);
        }
    }

    static class RunnableWrapper implements Runnable {
        /**
         * Both references are weak, so the queued wrapper alone keeps neither the Runnable nor its
         * Node alive; the linked Node holds the Runnable strongly.
         */
        private final WeakReference<Runnable> runnableRef;
        private final WeakReference<Node> nodeRef;

        RunnableWrapper(WeakReference<Runnable> runnableRef, WeakReference<Node> nodeRef) {
            this.runnableRef = runnableRef;
            this.nodeRef = nodeRef;
        }

        @Override
        public void run() {
            // The Runnable is read into a local before its node is unlinked, so dropping the
            // node's strong hold cannot let it be collected before it runs.
            final Runnable runnable = runnableRef.get();
            final Node node = nodeRef.get();
            if (node != null) {
                // Unlinking first means a removeCallbacks made during or after the run no longer
                // finds this wrapper.
                node.remove();
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    }

    static class Node {

        final Runnable runnable;

        Lock lock;
        Node next, prev;

        final RunnableWrapper wrapper;

        public Node(Lock lock, Runnable runnable) {
            this.runnable = runnable;
            this.lock = lock;
            this.wrapper = new RunnableWrapper(new WeakReference<>(runnable), new WeakReference<>(this));
        }

        public RunnableWrapper remove() {
            // Relies on the lock being reentrant: findAndRemove calls remove while already holding
            // it.
            lock.lock();
            try {
                if (prev != null) {
                    prev.next = next;
                }
                if (next != null) {
                    next.prev = prev;
                }
                // Clearing both links makes a second remove on the same node leave the list
                // unchanged.
                prev = null;
                next = null;
            } finally {
                lock.unlock();
            }
            return wrapper;
        }

        public void insertAfter(Node node) {
            lock.lock();
            try {
                if (this.next != null) {
                    this.next.prev = node;
                }
                // For head <-> A, insertAfter(B) gives head <-> B <-> A, so the newest node is
                // always first.
                node.next = this.next;
                this.next = node;
                node.prev = this;
            } finally {
                lock.unlock();
            }
        }

        public RunnableWrapper findAndRemove(Runnable r) {
            lock.lock();
            try {
                Node pos = this.next;
                while (pos != null) {
                    // Identity comparison, not equals, so only the exact posted instance matches.
                    if (pos.runnable == r) {
                        return pos.remove();
                    }
                    pos = pos.next;
                }
            } finally {
                lock.unlock();
            }
            return null;
        }
    }
}
