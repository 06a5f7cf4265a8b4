package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Wrapper around {@link Handler} that forwards all calls to an internal {@link Handler}.
 *
 * The internal handler keeps the {@link Handler.Callback} only through a {@link WeakReference},
 * and posted runnables are wrapped so that the handler holds them weakly.
 */
public class WeakHandler {

  private final Handler.Callback callback; // hard reference to Callback. We need to keep callback in memory

  private final WeakCallbackHandler handler;

  /**
   * Sentinel head with a null runnable. Every posted runnable's node hangs off it, keeping that
   * runnable reachable while this wrapper lives.
   */
  final RunnableNode runnableList;
  /**
   * One lock shared by the head and every node, so all list edits are serialized.
   */
  private Lock lock = new ReentrantLock();

  public WeakHandler() {
    callback = null;
    handler = new WeakCallbackHandler();
    runnableList = new RunnableNode(lock, null);
  }

  public WeakHandler(Handler.Callback callback) {
    this.callback = callback; // Hard referencing body
    handler = new WeakCallbackHandler(new WeakReference<>(callback));
    runnableList = new RunnableNode(lock, null);
  }

  public WeakHandler(Looper looper) {
    callback = null;
    handler = new WeakCallbackHandler(looper);
    runnableList = new RunnableNode(lock, null);
  }

  public WeakHandler(Looper looper, Handler.Callback callback) {
    this.callback = callback;
    handler = new WeakCallbackHandler(looper, new WeakReference<>(callback));
    runnableList = new RunnableNode(lock, null);
  }

  public final boolean post(Runnable r) {
    return handler.post(wrapRunnable(r));
  }

  public final boolean postAtTime(Runnable r, long uptimeMillis) {
    return handler.postAtTime(wrapRunnable(r), uptimeMillis);
  }

  public final boolean postAtTimeWithToken(Runnable r, Object token, long uptimeMillis) {
    return handler.postAtTime(wrapRunnable(r), token, uptimeMillis);
  }

  public final boolean postDelayed(Runnable r, long delayMillis) {
    return handler.postDelayed(wrapRunnable(r), delayMillis);
  }

  public final boolean postAtFrontOfQueue(Runnable r) {
    return handler.postAtFrontOfQueue(wrapRunnable(r));
  }

  /**
   * Only the wrapped task can be removed from the queue, so the original runnable is looked up in
   * the list first. Unknown runnables are ignored.
   */
  public final void removeCallbacks(Runnable r) {
    final RunnableTask task = runnableList.unlinkTask(r);
    if (task != null) {
      handler.removeCallbacks(task);
    }
  }

  public final void removeCallbacksWithToken(Runnable r, Object token) {
    final RunnableTask task = runnableList.unlinkTask(r);
    if (task != null) {
      handler.removeCallbacks(task, token);
    }
  }

  public final boolean sendMessage(Message msg) {
    return handler.sendMessage(msg);
  }

  public final boolean sendEmptyMessage(int what) {
    return handler.sendEmptyMessage(what);
  }

  public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
    return handler.sendEmptyMessageDelayed(what, delayMillis);
  }

  public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
    return handler.sendEmptyMessageAtTime(what, uptimeMillis);
  }

  public final boolean sendMessageDelayed(Message msg, long delayMillis) {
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

  public final void removeMessagesWithToken(int what, Object token) {
    handler.removeMessages(what, token);
  }

  public final void removeCallbacksAndMessages(Object token) {
    handler.removeCallbacksAndMessages(token);
  }

  public final boolean hasMessages(int what) {
    return handler.hasMessages(what);
  }

  public final boolean hasMessagesWithToken(int what, Object token) {
    return handler.hasMessages(what, token);
  }

  public final Looper getLooper() {
    return handler.getLooper();
  }

  /**
   * Wraps a runnable to remove itself from the {@link #runnableList} list when it executes.
   *
   * @param r The original runnable
   * @return A runnable which removes itself from the list when it is executed.
   */
  private RunnableTask wrapRunnable(Runnable r) {
    if (r == null) {
      throw new NullPointerException("Runnable can't be null");
    }
    // Inserted right after the head, so the newest post is found first. When a runnable is posted
    // twice, one remove call unlinks and dequeues only the latest post.
    final RunnableNode task = new RunnableNode(lock, r);
    runnableList.insertAfter(task);
    return task.task;
  }

  /**
   * Doubly linked node. The queued RunnableTask refers to it only weakly, so the list is what
   * keeps the node and runnable alive.
   */
  static class RunnableNode {
    final Runnable runnable;
    final RunnableTask task;
    RunnableNode next;
    RunnableNode prev;
    Lock lock;

    public RunnableNode(Lock lock, Runnable runnable) {
      this.runnable = runnable;
      this.lock = lock;
      this.task = new RunnableTask(new WeakReference<>(runnable), new WeakReference<>(this));
    }

    /**
     * Removes the current node from the list.
     *
     * @return {@link #task}
     */
    public RunnableTask removeFromList() {
      lock.lock();
      try {
        if (prev != null) {
          prev.next = next;
        }
        if (next != null) {
          next.prev = prev;
        }
        prev = null;
        next = null;
      } finally {
        lock.unlock();
      }
      return task;
    }

    /**
     * Inserts the given node after the current one.
     * @param ft The node that will follow the current one.
     */
    public void insertAfter(RunnableNode ft) {
      lock.lock();
      try {
        if (next != null) {
          next.prev = ft;
        }
        ft.prev = this;
        ft.next = next;
        next = ft;
      } finally {
        lock.unlock();
      }
    }

    /**
     * Searches for the node which contains the given runnable and removes it from the list
     *
     * @param r The runnable to be removed.
     * @return The {@link RunnableTask} associated with the node which holds the given runnable or {@code null} if it cannot be found.
     */
    public RunnableTask unlinkTask(Runnable r) {
      lock.lock();
      try {
        RunnableNode itr = next;
        while (itr != null) {
          // Identity comparison, not equals, and only the first match is unlinked.
          if (itr.runnable == r) {
            //matched runnable is found
            return itr.removeFromList();
          }
          itr = itr.next;
        }
        return null;
      } finally {
        lock.unlock();
      }
    }
  }

  /**
   * Unlinks its node before running, so the runnable may post itself again. If the runnable was
   * collected, the node is still unlinked and nothing runs.
   */
  static class RunnableTask implements Runnable {
    private final WeakReference<Runnable> runnableRef;
    private final WeakReference<RunnableNode> nodeRef;

    RunnableTask(WeakReference<Runnable> runnableWeakReference, WeakReference<RunnableNode> nodeRef) {
      this.runnableRef = runnableWeakReference;
      this.nodeRef = nodeRef;
    }

    @Override
    public void run() {
      final Runnable r = runnableRef.get();
      final RunnableNode node = nodeRef.get();
      if (node != null) {
        node.removeFromList();
      }
      if (r != null) {
        r.run();
      }
    }
  }

  /**
   * Messages are dropped when no callback was given or the callback has been collected. The
   * no-looper constructors bind to the current thread's Looper.
   */
  static class WeakCallbackHandler extends Handler {

    private final WeakReference<Handler.Callback> callbackWeakReference;

    WeakCallbackHandler() {
      callbackWeakReference = null;
    }

    WeakCallbackHandler(WeakReference<Handler.Callback> callbackWeakReference) {
      this.callbackWeakReference = callbackWeakReference;
    }

    WeakCallbackHandler(Looper looper) {
      super(looper);
      callbackWeakReference = null;
    }

    WeakCallbackHandler(Looper looper, WeakReference<Handler.Callback> callbackWeakReference) {
      super(looper);
      this.callbackWeakReference = callbackWeakReference;
    }

    @Override
    public void handleMessage(Message msg) {
      if (callbackWeakReference == null) {
        return;
      }
      final Handler.Callback callback = callbackWeakReference.get();
      if (callback == null) {
        return;
      }
      callback.handleMessage(msg);
    }
  }
}
