/*
 * Wraps LockPatternUtils to enable, save and clear the lock password and the owner-info setting,
 * and checks a typed password against a stored hash. getInstance keeps one shared instance built
 * from the first caller's application context. verifyPassword computes the MD5 hex of the input on
 * the io scheduler and compares it with the string stored under lockscreen.password_salt in the
 * registry's KeyValueStore. It then hands the boolean to the callback on the main thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Process;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import com.brirevan.ultraframework.util.LockPatternUtils;

import java.lang.reflect.Method;
import java.util.Objects;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.Subscriber;

public class LockPasswordManager {
    private static final String TAG = "LockPasswordManager";

    private LockPatternUtils lockPatternUtils;
    /**
     * Declared volatile so that the double-checked lock in getInstance publishes a fully
     * constructed instance.
     */
    private static volatile LockPasswordManager instance;
    private Context appContext;

    public static LockPasswordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LockPasswordManager.class) {
                if (instance == null) {
                    instance = new LockPasswordManager(context);
                }
            }
        }
        return instance;
    }

    private LockPasswordManager(Context context) {
        appContext = context.getApplicationContext();
        lockPatternUtils = new LockPatternUtils(context.getApplicationContext());
    }

    public boolean isPasswordEnabled() {
        return lockPatternUtils.isLockPasswordEnabled();
    }

    public boolean isOwnerInfoEnabled() {
        return lockPatternUtils.isOwnerInfoEnabled();
    }

    /**
     * True only when owner info is enabled and a non-empty value is stored under the same key that
     * verifyPassword compares against.
     */
    public boolean isPasswordSaved() {
        return lockPatternUtils.isOwnerInfoEnabled() && !TextUtils.isEmpty(
                SingletonRegistry.get(KeyValueStore.class).getString("lockscreen.password_salt", ""));
    }

    public void setOwnerInfoEnabled(boolean enabled) {
        lockPatternUtils.setOwnerInfoEnabled(enabled);
    }

    public void savePassword(String password) {
        lockPatternUtils.saveLockPassword(password, 131072);
    }

    public void clearPassword() {
        lockPatternUtils.clearLock();
    }

    public void verifyPassword(final String password, final VerifyCallback callback) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean result;
                // Any failure while hashing or reading the store counts as a mismatch rather than
                // an error, so the callback still receives false.
                try {
                    result = Objects.equals(MD5Util.md5Hex(password), SingletonRegistry.get(KeyValueStore.class).
                        getString("lockscreen.password_salt", ""));
                } catch (Exception e) {
                    Logger.info(TAG, Log.getStackTraceString(e));
                    result = false;
                }
                subscriber.onNext(result);
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(new Subscriber<Boolean>() {
                @Override
                public void onNext(Boolean isMatch) {
                    // A null callback is allowed, and the result is then discarded.
                    if (callback != null) {
                        callback.onResult(isMatch);
                    }
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable throwable) {

                }
            });
    }

    /**
     * A password counts as trivial when it is empty, exactly 1234, or one repeated character. For
     * example, 7777 returns true after the loop, while 7778 returns false at index 3. A
     * single-character password skips the loop and counts as trivial.
     */
    public static boolean isTrivialPassword(String password) {
        if (TextUtils.isEmpty(password) || TextUtils.equals(password, "1234")) {
            return true;
        }
        char c = password.charAt(0);
        for (int i = 1; i < password.length(); i++) {
            if (password.charAt(i) != c) {
                return false;
            }
        }
        return true;
    }

    public interface VerifyCallback {
        void onResult(boolean pass);
    }

    /**
     * Reads the user id by invoking UserHandle.myUserId through reflection; on any failure it logs
     * the error and falls back to 0.
     */
    private int getUserId() {
        int userId = 0;
        UserHandle userHandle = Process.myUserHandle();
        try {
            Method myUserId = UserHandle.class.getMethod("myUserId");
            userId = (int) myUserId.invoke(userHandle);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        Logger.debug(TAG, "userId = " + userId);
        return userId;
    }

}
