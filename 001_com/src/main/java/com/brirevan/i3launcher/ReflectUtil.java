package com.brirevan.i3launcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Simple utility class for working with the reflection API.
 */
public class ReflectUtil {

    private static final String TAG = "ReflectUtil";

    private ReflectUtil() {
    }


    /**
     * Looks the field up on the target's class and then its superclasses, and throws
     * IllegalArgumentException when none declares it. An IllegalAccessException from the set is
     * only logged, so the call then returns without changing the field.
     */
    public static void setFieldValue(Object target, String name, Object value) {
        Field field = findField(target, name);
        if (field == null) {
            throw new IllegalArgumentException("Could not find field [" + name + "] on target [" + target + "]");
        }
        makeAccessible(field);
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * Attempt to find a {@link Field field} on the supplied {@link Object} with the supplied {@code name}.
     *
     * @param target
     *         the target object whose class is searched
     * @param name
     *         the name of the field to find
     *
     * @return the corresponding Field object, or {@code null} if not found
     */
    protected static Field findField(Object target, String name) {
        return findField(target.getClass(), name);
    }

    /**
     * Attempt to find a {@link Field field} on the supplied {@link Class} with the supplied {@code name}.
     *
     * @param clazz
     *         the target Class object from which to find the field
     * @param name
     *         the name of the field to find
     *
     * @return the corresponding Field object, or {@code null} if not found
     */
    protected static Field findField(Class clazz, String name) {
        // Walks up one superclass at a time and returns the first declared match, so a subclass
        // field hides a same-named field higher up. Fields declared on Object itself are never
        // searched.
        Class<?> searchType = clazz;
        while (Object.class != searchType) {
            try {
                return searchType.getDeclaredField(name);
            }
            catch (NoSuchFieldException e) {
                searchType = searchType.getSuperclass();
            }
        }
        return null;
    }

    protected static void makeAccessible(Field field) {
        // Access is forced only when the field or its declaring class is not public.
        if (!Modifier.isPublic(field.getModifiers()) || !Modifier.isPublic(field.getDeclaringClass().getModifiers())) {
            field.setAccessible(true);
        }
    }

    /**
     * Uses the same upward walk as findField. parameterTypes must match the declaration exactly.
     * Null means no class below Object declares the method.
     */
    public static Method findMethod(Object object, String name, Class<?>[] parameterTypes) {
        Class clazz = object.getClass();
        while (Object.class != clazz) {
            try {
                return clazz.getDeclaredMethod(name, parameterTypes);
            }
            catch (NoSuchMethodException e) {
                clazz = clazz.getSuperclass();
            }
        }
        return null;
    }
}
