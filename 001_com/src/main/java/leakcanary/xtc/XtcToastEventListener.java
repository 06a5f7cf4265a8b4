/*
 * Stands in for LeakCanary's toast listener. When a heap dump starts, it sets a shared flag that
 * XtcLeakManager clears after a successful analysis, then shows an animated toast over the home
 * activity. The dumping thread blocks until the icon animation ends or 5 seconds pass. When the
 * dump finishes or fails, the toast is cancelled on the main thread. toastCurrentlyShown is read
 * and written only in runnables posted to the main handler.
 */
package leakcanary.xtc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import leakcanary.EventListener;

public class XtcToastEventListener implements EventListener {

  public static final String LEAK_STATE_CHECKING = "leak_state_checking";
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  Toast toastCurrentlyShown = null;
  final Application application;

  public XtcToastEventListener(Application application) {
    this.application = application;
  }

  @Override public void onEvent(Event event) {
    // This branch runs on the thread that raised the event, and that thread is held by
    // showToastBlocking.
    if (event instanceof Event.DumpingHeap) {
      BigDataPrefs.getInstance().saveBoolean(LEAK_STATE_CHECKING, true);
      showToastBlocking();
    } else if (event instanceof Event.HeapDump || event instanceof Event.HeapDumpFailed) {
      // Cancel the shown toast on the main thread.
      mainHandler.post(new Runnable() {
        @Override public void run() {
          if (toastCurrentlyShown != null) {
            toastCurrentlyShown.cancel();
            toastCurrentlyShown = null;
          }
        }
      });
    }
  }

  private void showToastBlocking() {
    final CountDownLatch waitingForToast = new CountDownLatch(1);
    mainHandler.post(new Runnable() {
      @Override public void run() {
        // With no home activity, nothing is shown and the latch is never released, so the caller
        // waits the full 5 seconds.
        if (HomeActivity.instance == null) {
          return;
        }
        final Toast toast = new Toast(HomeActivity.instance);
        // The negative offset places the toast one icon size above centre. The icon starts shifted
        // by the same amount and animates back to 0.
        int toastYOffset =
            -application.getResources().getDimensionPixelSize(R.dimen.leak_canary_toast_icon_size);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, toastYOffset);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(
            LayoutInflater.from(HomeActivity.instance).inflate(R.layout.layout_leak_canary_heap_dump_toast, null));
        toast.show();
        View toastIconView = toast.getView().findViewById(R.id.leak_canary_toast_icon);
        toastIconView.setTranslationY(toastYOffset);
        toastIconView.animate().translationY(0).setListener(new AnimatorListenerAdapter() {
          @Override public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // The toast is stored only when the animation ends, and that is the point at which the
            // cancel runnable can see it.
            toastCurrentlyShown = toast;
            waitingForToast.countDown();
          }
        });
      }
    });
    try {
      // The await result is ignored, so a timeout simply lets the dump continue. An interruption
      // is printed and the method returns.
      waitingForToast.await(5, TimeUnit.SECONDS);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
