/*
 * Abstract contract for behavior tracking: session timeout, page lifecycle hooks, several event
 * shapes, page names, user attributes and a debug switch. BbkBehaviorTracker in this package
 * implements it by building events for BigDataAgent.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;

import java.util.HashMap;
import java.util.Map;

public abstract class BehaviorTracker {
    public abstract void setSessionTimeout(long milTime);

    public abstract void onPageResume(Context context);

    public abstract void onPagePause(Context context);

    public abstract void onPageDestroy(Context context);

    /**
     * The only event method that takes a long trigTime instead of a trigValue string.
     */
    public abstract void trackTimedEvent(Context context, String functionName, String moduleDetail, String collectLevel, String datSecurityLevel, long trigTime, HashMap<String, String> additionData);

    public abstract void trackEvent(Context context, String functionName, String moduleDetail, String collectLevel, String datSecurityLevel, String trigValue, String result);

    /**
     * trackEventMap and trackEventMapEx share one signature; BbkBehaviorTracker sends them as
     * TriggerEvent and TimedEvent respectively.
     */
    public abstract void trackEventMap(Context context, String functionName, String moduleDetail, String collectLevel, String datSecurityLevel, String trigValue, HashMap<String, String> additionData);

    public abstract void trackEventMapEx(Context context, String functionName, String moduleDetail, String collectLevel, String datSecurityLevel, String trigValue, HashMap<String, String> additionData);

    public abstract void trackSimpleEvent(Context context, String functionName, String moduleDetail, String collectLevel, String datSecurityLevel, HashMap<String, String> additionData);

    public abstract void trackPageName(String name);

    /**
     * The only event method without a Context, and it takes an untyped Map.
     */
    public abstract void trackRawEvent(String functionName, String moduleDetail, String collectLevel, String securityLevel, String trigValue, Map additionData);

    public abstract void setUserAttr(Context context, UserAttr uAttr);

    public abstract void setDebugEnabled(boolean enabled);
}
