/*
 * Adds listener registration to Animatable. Subclasses of AnimationListener override the two "2"
 * hooks, and getCallback wraps them in a platform Animatable2.AnimationCallback.
 */
package com.brirevan.i3launcher;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public interface CallbackAnimatable extends Animatable {

    void registerCallback(AnimationListener callback);

    boolean unregisterCallback(AnimationListener callback);

    void clearCallbacks();

    abstract class AnimationListener {

        Animatable2.AnimationCallback callback;

        public AnimationListener() {
        }

        /**
         * The adapter is created on first use and then cached, so every call returns the same
         * object. Unregistering from an Animatable2 needs the same instance that was registered.
         */
        public Animatable2.AnimationCallback getCallback() {
            if (callback == null) {
                callback = new Animatable2.AnimationCallback() {
                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        onAnimationStart2(drawable);
                    }

                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        onAnimationEnd2(drawable);
                    }
                };
            }
            return callback;
        }

        public void onAnimationStart2(Drawable drawable) {
        }

        public void onAnimationEnd2(Drawable drawable) {
        }
    }
}
