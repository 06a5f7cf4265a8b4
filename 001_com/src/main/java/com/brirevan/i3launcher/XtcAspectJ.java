/*
 * AspectJ aspect whose singleton is created in the static initializer. When no instance exists,
 * getInstance throws NoAspectBoundException with any creation error as its cause. Its one pointcut
 * matches calls to OkHttpClient's public build().
 */
package com.brirevan.i3launcher;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class XtcAspectJ {
    private static final String tag = "XTCAspectJx";
    private static Throwable initError;
    public static XtcAspectJ instance = null;


    static {
        try {
            // A failure here is stored instead of thrown, so class loading succeeds and
            // getInstance can report the error later.
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static XtcAspectJ getInstance() {
        if (instance == null) {
            throw new NoAspectBoundException("com.brirevan.aop.aspectjx.XTCAspectJx", initError);
        } else {
            return instance;
        }
    }

    public static boolean isInstalled() {
        return instance != null;
    }

    private static void createInstance() {
        instance = new XtcAspectJ();
    }

    /**
     * 定义切点
     */
    @Pointcut("call(public okhttp3.OkHttpClient build())")
    public void onOkHttpBuild() {
        Logger.debug(tag, "build: invoke");
    }

}
