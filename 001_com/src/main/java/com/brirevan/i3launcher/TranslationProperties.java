/*
 * Exposes a View's translationY as a float property named "translationY", reading and writing it
 * through the View's own getter and setter.
 */
package com.brirevan.i3launcher;

import android.view.View;

public class TranslationProperties {
    public static final FloatPropertyAdapter<View> translationY=new FloatPropertyAdapter<View>("translationY") {
        @Override
        public float getValue(View view) {
            return view.getTranslationY();
        }
        @Override
        public void setValue(View view,float value) {
            view.setTranslationY(value);
        }
    };
}
