/*
 * Replaces LeakCanary's root-view watcher. Registered through Curtains, it watches newly added
 * root views that are not activity windows, and only the first time each root-view class is seen
 * on a calendar day. Once a view qualifies, an attach-state listener posts a watch on detach and
 * removes that post if the view is re-attached before it runs. The ObjectWatcher therefore
 * receives only views that stay detached. install and uninstall add and remove the same listener
 * instance.
 */
package leakcanary.xtc;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.brirevan.i3launcher.Logger;
import com.brirevan.utils.storage.SharedManager;

import curtains.Curtains;
import curtains.OnRootViewAddedListener;
import curtains.WindowType;
import curtains.WindowsKt;

import leakcanary.InstallableWatcher;
import leakcanary.ObjectWatcher;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class XtcRootViewWatcher implements InstallableWatcher {

  private ObjectWatcher reachabilityWatcher;
  Handler handler = new Handler(Looper.getMainLooper());
  private OnRootViewAddedListener listener = new OnRootViewAddedListener() {
    // Only additions are handled; a removal needs no action because watching starts from the
    // detach callback.
    @Override public void onRootViewsChanged(View rootView, boolean added) {
      if (added) {
        onRootViewAdded(rootView);
      }
    }

    @Override public void onRootViewAdded(final View rootView) {
      WindowType rootType = WindowsKt.getWindowType(rootView);
      boolean shouldWatch;
      switch (rootType) {
        // The default is to watch. A missing window, callback or wrapped target leaves it watched,
        // and only a callback wrapping an Activity turns watching off.
        case PHONE_WINDOW:
          // Watch unless the window belongs to an activity
          shouldWatch = true;
          Window phoneWindow = WindowsKt.getPhoneWindow(rootView);
          if (phoneWindow == null) {
            break;
          }
          Window.Callback callback = phoneWindow.getCallback();
          if (callback == null) {
            break;
          }
          Object targetObject = WindowsKt.getWrappedCallback(callback);
          if (targetObject == null) {
            break;
          }
          if (targetObject instanceof Activity) {
            shouldWatch = false;
          }
          break;
        case TOOLTIP:
        case TOAST:
        case UNKNOWN:
          shouldWatch = true;
          break;
        // Any window type not listed above is not watched.
        default:
          shouldWatch = false;
      }

      // The daily check runs before shouldWatch is tested, so every added root view marks its
      // class for the day, including views that are then skipped.
      boolean intervenedBool = !checkForDuplicationToday(rootView) && shouldWatch;
      if (!intervenedBool) {
        return;
      }
      rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

        // One runnable instance per view lets removeCallbacks cancel exactly the pending watch
        // posted on detach.
        private Runnable watchDetachedView = new Runnable() {
          @Override public void run() {
            reachabilityWatcher.watch(rootView, rootView.getClass().getName()
                + " received View#onDetachedFromWindow() callback");
          }
        };

        @Override public void onViewAttachedToWindow(View view) {
          handler.removeCallbacks(watchDetachedView);
        }

        @Override public void onViewDetachedFromWindow(View view) {
          handler.post(watchDetachedView);
        }
      });
    }
  };

  public XtcRootViewWatcher(ObjectWatcher reachabilityWatcher) {
    this.reachabilityWatcher = reachabilityWatcher;
  }

  /**
   * The key has the form yyyy-MM-dd#className, using the default time zone. The stored flag is
   * always set to true, so the first call per class per day returns false and later calls return
   * true.
   */
  private boolean checkForDuplicationToday(View rootView) {
    String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
    String viewName = rootView.getClass().getName();
    String key = today + "#" + viewName;
    boolean hadRecord = SharedManager.getInstance(rootView.getContext()).getBoolean(key, false);
    SharedManager.getInstance(rootView.getContext()).saveBoolean(key, true);
    Logger.debug("XtcRootViewWatcher",
        "checkForDuplicationToday() called with: rootView = [" + viewName + "], hadRecord = [" + hadRecord + "]");
    return hadRecord;
  }

  @Override public void install() {
    Curtains.getOnRootViewsChangedListeners().add(listener);
  }

  @Override public void uninstall() {
    Curtains.getOnRootViewsChangedListeners().remove(listener);
  }
}
