/*
 * Class loader for a plugin package that splits class lookup in two. Classes under the plugin
 * interface prefixes go through the normal parent-first path, so they come from the parent when it
 * has them. Every other class is looked up in this loader's already-loaded classes, then in the
 * system loader, then in the plugin's own dex, without consulting the parent.
 */
package com.brirevan.i3launcher;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class PluginClassLoader extends DexClassLoader {

    private static final String TAG = "DiyClassLoader";

    private static List<String> pluginPackagePrefixes = CollectionUtils2.listOfNonNull(new String[]{
        "com.brirevan.diydial.iplugin"
    });

    private Method findLoadedClassMethod;

    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath,
            ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        // findLoadedClass is protected, so it is reached by reflection. If the lookup fails, the
        // field stays null and the already-loaded check is skipped.
        findLoadedClassMethod = ReflectUtil.findMethod(this, "findLoadedClass", new Class[]{String.class});
        if (findLoadedClassMethod != null) {
            findLoadedClassMethod.setAccessible(true);
        }
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isPluginClass(name)) {
            Class clazz = super.loadClass(name, resolve);
            Logger.info(TAG, name + "-" + clazz.getClassLoader());
            return clazz;
        }
        Class clazz = findLoadedClassOf(this, name);
        if (clazz != null) {
            return clazz;
        }
        try {
            // Platform classes come from the system loader, and a miss there falls through to the
            // plugin's dex.
            clazz = getSystemClassLoader().loadClass(name);
            return clazz;
        } catch (ClassNotFoundException e) {
            // continue
        }
        // findClass throws ClassNotFoundException if the dex lacks the class as well.
        return findClass(name);
    }

    private Class<?> findLoadedClassOf(ClassLoader classLoader, String name) {
        try {
            if (findLoadedClassMethod != null) {
                return (Class<?>) findLoadedClassMethod.invoke(classLoader, name);
            }
        } catch (IllegalAccessException | InvocationTargetException e) {
            Logger.error(TAG, "findLoadedClass:", e);
        }
        return null;
    }

    private boolean isPluginClass(String className) {
        for (String packagePrefix : pluginPackagePrefixes) {
            if (className.startsWith(packagePrefix)) {
                return true;
            }
        }
        return false;
    }

}
