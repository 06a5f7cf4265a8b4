/*
 * Abstract named float getter and setter for objects of type T. fromFloatProperty builds one
 * backed by a platform FloatProperty that reuses its name and forwards get and setValue to it.
 */
package com.brirevan.i3launcher;

import android.util.FloatProperty;

/**
 * FloatProperty 适配器
 */
public abstract class FloatPropertyAdapter<T> {
    final String name;

    public FloatPropertyAdapter(String name) {
        this.name = name;
    }

    public abstract float getValue(T object);

    public abstract void setValue(T object, float value);

    public static <T> FloatPropertyAdapter<T> fromFloatProperty(final FloatProperty<T> property) {
        return new FloatPropertyAdapter<T>(property.getName()) {
            @Override
            public float getValue(T object) {
                // FloatProperty.get returns a boxed Float, which is unboxed to float here.
                return property.get(object);
            }

            @Override
            public void setValue(T object, float value) {
                property.setValue(object, value);
            }
        };
    }
}
