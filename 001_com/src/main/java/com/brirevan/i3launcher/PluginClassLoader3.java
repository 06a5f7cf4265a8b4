/*
 * A DexClassLoader that, for class names not matching a registered prefix, skips its direct
 * parent. It looks in its own already-loaded classes first, then asks its parent's parent, then
 * searches its own dex files. Names matching any prefix added through addClassPrefix use the
 * normal DexClassLoader delegation instead.
 */
package com.brirevan.i3launcher;

import android.util.Log;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class PluginClassLoader3 extends DexClassLoader {

    private static final String TAG = "PluginClassLoader";

    /**
     * Names starting with any of these prefixes are delegated normally. With an empty set, every
     * class takes the parent-skipping path.
     */
    private Set<String> classPrefixes = new HashSet<>();
    private Method findLoadedClassMethod;

    public void addClassPrefix(String prefix) {
        classPrefixes.add(prefix);
    }

    /**
     * @param dexPath          the list of jar/apk/zip files containing dex files.
     * @param optimizedDirectory directory for optimized dex files
     * @param librarySearchPath the list of directories containing native
     *                         libraries; may be {@code null}
     * @param parent           the parent class loader
     */
    public PluginClassLoader3(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        // findLoadedClass is declared on ClassLoader, so findDeclaredMethod walks up the
        // superclass chain from the runtime class to find it. It is made accessible so the
        // reflective invoke passes the access check.
        findLoadedClassMethod = findDeclaredMethod(this, "findLoadedClass", new Class<?>[]{String.class});

        if (findLoadedClassMethod != null) {
            findLoadedClassMethod.setAccessible(true);
        }
    }


    /**
     * For a non-prefixed class, the order is: this loader's cache, then getParent().getParent(),
     * then findClass, which throws ClassNotFoundException when the class is in none of them. The
     * resolve flag is not used on this path.
     */
    @Override
    protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
        // 匹配前缀的类走默认的委托加载
        if (isPreloadClass(className)) {
            return super.loadClass(className, resolve);
        }

        Class<?> c = invokeFindLoadedClass(this, className);
        if (c == null) {
            try {
                // 调用父加载器的父加载器
                c = getParent().getParent().loadClass(className);
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (c == null) {
            // 调用自己
            c = findClass(className);
        }
        return c;
    }

    /**
     * Returns the first declaration found from the receiver's class upward, stopping before
     * Object, or null if none.
     */
    private Method findDeclaredMethod(Object receiver, String methodName, Class<?>[] parameterTypes) {
        Class<?> cls = receiver.getClass();
        while (cls != Object.class) {
            try {
                return cls.getDeclaredMethod(methodName, parameterTypes);
            } catch (NoSuchMethodException ignored) { }
            cls = cls.getSuperclass();
        }
        return null;
    }

    /**
     * Null on a missing method or a reflection failure makes loadClass fall through to the
     * grandparent lookup.
     */
    private Class<?> invokeFindLoadedClass(ClassLoader loader, String className) {
        try {
            if (findLoadedClassMethod != null) {
                return (Class<?>) findLoadedClassMethod.invoke(loader, className);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            Log.e(TAG, "findLoadedClass error", e);
        }
        return null;
    }

    private boolean isPreloadClass(String className) {
        for (String clsPrefix : classPrefixes) {
            if (className.startsWith(clsPrefix)) {
                return true;
            }
        }
        return false;
    }
}
