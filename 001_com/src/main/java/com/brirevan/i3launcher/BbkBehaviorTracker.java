/*
 * Implements BehaviorTracker by turning each tracking call into an event object handed to the
 * BigDataAgent singleton, or by forwarding the call to it directly. Context-taking event methods
 * log an error and drop the call when context is null. Otherwise they record the context's fully
 * qualified class name as the event page. The page lifecycle hooks only log the simple class name,
 * and setDebugEnabled and onPageDestroy have empty bodies.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;

import java.util.HashMap;
import java.util.Map;

public class BbkBehaviorTracker extends BehaviorTracker {
    private static final String TAG = "BbkBehavior";

    @Override
    public void setSessionTimeout(long milTime) {
        // Writes milTime unchanged into the object returned by CollectConfigManager.getConfig; no
        // new config is created or set back.
        CollectConfig config = CollectConfigManager.getConfig();
        config.sessionTimeout = milTime;
    }

    @Override
    public void onPageResume(Context context) {
        // A null context is logged at error level and the call ends; no exception is thrown.
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }

        // Only logs the simple class name; nothing is sent to BigDataAgent here or in onPagePause.
        Logger.info(TAG, context.getClass().getSimpleName());
    }

    @Override
    public void onPagePause(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }

        Logger.info(TAG, context.getClass().getSimpleName());
    }

    @Override
    public void trackPageName(String name) {
        // Passed straight through with no null check, unlike the context-taking methods.
        BigDataAgent.getInstance().trackPageName(name);
    }

    @Override
    public void trackRawEvent(String functionName, String moduleDetail,
                              String collectLevel, String securityLevel,
                              String trigValue, Map additionData) {
        BigDataAgent.getInstance().trackRawEvent(functionName, moduleDetail, collectLevel, securityLevel, trigValue, additionData);
    }

    @Override
    public void trackSimpleEvent(Context context, String functionName, String moduleDetail,
                           String collectLevel, String securityLevel, HashMap<String, String> additionData) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }

        FunctionEvent functionEvent = new FunctionEvent();
        // The page uses getName, the package-qualified class name, whereas the log lines use
        // getSimpleName.
        functionEvent.page = context.getClass().getName();
        functionEvent.functionName = functionName;
        functionEvent.moduleDetail = moduleDetail;
        functionEvent.dataCollectLevel = collectLevel;
        functionEvent.dataSecurityLevel = securityLevel;
        functionEvent.setExtras(additionData);

        // Each call builds a new event object for addEvent.
        BigDataAgent.getInstance().addEvent(functionEvent);
    }

    @Override
    public void trackEventMap(Context context, String functionName, String moduleDetail,
                              String collectLevel, String securityLevel,
                              String trigValue, HashMap<String, String> additionData) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }

        // Same fields as trackSimpleEvent, plus trigValue, carried in a TriggerEvent.
        TriggerEvent triggerEvent = new TriggerEvent();
        triggerEvent.functionName = functionName;
        triggerEvent.moduleDetail = moduleDetail;
        triggerEvent.dataCollectLevel = collectLevel;
        triggerEvent.dataSecurityLevel = securityLevel;

        triggerEvent.trigValue = trigValue;
        triggerEvent.page = context.getClass().getName();

        triggerEvent.setExtras(additionData);
        BigDataAgent.getInstance().addEvent(triggerEvent);
    }

    @Override
    public void setDebugEnabled(boolean enabled) {
    }

    @Override
    public void trackEvent(Context context, String functionName, String moduleDetail,
                           String collectLevel, String securityLevel,
                           String trigValue, String result) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }
        // SearchEvent2 names its level fields collectLevel and securityLevel, not dataCollectLevel
        // and dataSecurityLevel as the other event types do.
        SearchEvent2 event = new SearchEvent2();
        event.functionName = functionName;
        event.moduleDetail = moduleDetail;
        event.collectLevel = collectLevel;
        event.securityLevel = securityLevel;
        event.trigValue = trigValue;
        // The result string goes into resultCount as given; it is not parsed as a number.
        event.resultCount = result;
        event.page = context.getClass().getName();
        BigDataAgent.getInstance().addEvent(event);
    }

    @Override
    public void onPageDestroy(Context context) {}

    @Override
    public void trackEventMapEx(Context context, String functionName, String moduleDetail,
                                String collectLevel, String securityLevel,
                                String trigValue, HashMap<String, String> additionData) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }

        // Unlike trackTimedEvent, this fills a TimedEvent's trigValue and leaves trigTime at
        // whatever TimedEvent starts with.
        TimedEvent triggerEvent = new TimedEvent();
        triggerEvent.functionName = functionName;
        triggerEvent.moduleDetail = moduleDetail;
        triggerEvent.dataCollectLevel = collectLevel;
        triggerEvent.dataSecurityLevel = securityLevel;
        triggerEvent.trigValue = trigValue;
        triggerEvent.page = context.getClass().getName();
        triggerEvent.setExtras(additionData);

        BigDataAgent.getInstance().addEvent(triggerEvent);
    }

    @Override
    public void trackTimedEvent(Context context, String functionName, String moduleDetail,
                                String collectLevel, String securityLevel,
                                long trigTime, HashMap<String, String> additionData) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return;
        }

        TimedEvent timedEvent = new TimedEvent();
        timedEvent.functionName = functionName;
        timedEvent.moduleDetail = moduleDetail;
        timedEvent.dataCollectLevel = collectLevel;
        timedEvent.dataSecurityLevel = securityLevel;
        // trigTime is copied as the raw long the caller passes; no clock is read here.
        timedEvent.trigTime = trigTime;
        timedEvent.page = context.getClass().getName();
        timedEvent.setExtras(additionData);

        BigDataAgent.getInstance().addEvent(timedEvent);
    }

    @Override
    public void setUserAttr(Context context, UserAttr uAttr) {
        // Unlike the other methods, a null context or attribute returns silently, without logging.
        if (context == null || uAttr == null) {
            return;
        }
        BigDataAgent.getInstance().setUserAttr(uAttr);
    }
}
