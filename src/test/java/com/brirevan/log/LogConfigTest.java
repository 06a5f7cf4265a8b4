package com.brirevan.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brirevan.i3launcher.LogManager;
import com.brirevan.i3launcher.UncaughtExceptionListener;
import com.brirevan.log.crash.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The log set-up that LauncherApplication builds: the config its builder makes, and the crash
 * handler the Android build installs ahead of the runtime's.
 */
@RunWith(RobolectricTestRunner.class)
public class LogConfigTest {

    @Test
    public void eachBuilderSettingLandsInItsOwnField() {
        LogConfig config = LogConfig.newBuilder().setTag("Launcher").setFolder("logs")
                .setFileName("ibwatch").setChannel("watch").createConfig();

        assertEquals("Launcher", config.getTag());
        assertEquals("logs", config.getFolder());
        assertEquals("ibwatch", config.getFileName());
        assertEquals("watch", config.getChannel());
        assertEquals("watch", config.getTagPrefix());
    }

    @Test
    public void aCrashIsLoggedBeforeTheRuntimesHandlerEndsTheProcess() {
        final List<String> logged = new CopyOnWriteArrayList<>();
        final List<String> loggedWhenHandedOn = new ArrayList<>();
        ILogger appLogger = LogManager.getLogger();
        Thread.UncaughtExceptionHandler runtime = ReflectionHelpers.getField(CrashHandler.Instance, "mDefaultHandler");
        UncaughtExceptionListener listener = ReflectionHelpers.getStaticField(CrashHandler.class, "crashListener");
        LogManager.setLogger(new ILogger() {
            @Override
            public void log(Level level, String tag, String message, Throwable throwable) {
                logged.add(tag + ": " + throwable);
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        // the runtime's handler kills the process: nothing after it runs
        ReflectionHelpers.setField(CrashHandler.Instance, "mDefaultHandler",
                (Thread.UncaughtExceptionHandler) (thread, e) -> loggedWhenHandedOn.addAll(logged));
        CrashHandler.setCrashListener(null);
        try {
            CrashHandler.Instance.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            ReflectionHelpers.setField(CrashHandler.Instance, "mDefaultHandler", runtime);
            CrashHandler.setCrashListener(listener);
            LogManager.setLogger(appLogger);
        }

        assertTrue(loggedWhenHandedOn.toString(),
                loggedWhenHandedOn.contains("Fatal: java.lang.IllegalStateException: boom"));
    }
}
