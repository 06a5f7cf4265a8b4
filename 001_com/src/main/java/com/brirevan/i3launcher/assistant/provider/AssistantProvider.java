/*
 * Forwards assistant directives from other apps to the launcher through ContentProvider.call.
 * onCreate builds a Gson with a custom Directive deserializer and installs an AppLaunchInterceptor
 * on DirectiveManager. call parses the JSON argument, reports it, dispatches it and waits up to
 * one second for a completion callback. It returns a Bundle holding an int "code". The data
 * methods do nothing and return 0 or null.
 */
package com.brirevan.i3launcher.assistant.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.DirectiveDeserializer;
import com.brirevan.assistantapi.message.DirectiveRequest;
import com.brirevan.i3launcher.AppLaunchInterceptor;
import com.brirevan.i3launcher.AssistantSetup;
import com.brirevan.i3launcher.DeviceModuleManager;
import com.brirevan.i3launcher.DirectiveCompleteListener;
import com.brirevan.i3launcher.DirectiveManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.TagFactory;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 通过此 ContentProvider 转发语音助手指令给桌面处理。
 *
 */
public class AssistantProvider extends ContentProvider {
    private static final String TAG = TagFactory.buildTag("AssistantProvider");
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set only in onCreate, so it stays null if onCreate found no context.
     */
    private Gson gson;

    @Override
    public boolean onCreate() {
        // With no context the provider reports failure and skips building gson and setting the
        // interceptor.
        if (getContext() == null) {
            Logger.debug(TAG, "context is null, create provider fail!");
            return false;
        }



        // Directive parsing goes through DirectiveDeserializer instead of Gson's default field
        // mapping.
        gson = new GsonBuilder()
                .registerTypeAdapter(Directive.class, new DirectiveDeserializer())
                .create();


        // 设置指令拦截器
        DirectiveManager.setInterceptor(new AppLaunchInterceptor());


        return true;
    }

    /**
     * Synchronized, so only one call at a time replaces the global completion listener and waits
     * on its own latch; a second caller blocks until the first returns. The code is 400 for an
     * unknown method, a missing DirectiveManager or an unparsable directive. Otherwise it is the
     * listener's result, or 300 if no callback arrives within one second.
     */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        String callingPkg = getCallingPackage();

        Logger.debug(TAG, "call: callingPkg = " + callingPkg +";method = "+ method);
        Logger.debug(TAG, "call: arg = " + arg);

        Bundle bundle = new Bundle();
        if ("callXtcAssistant".equals(method) && DirectiveManager.getInstance() != null) {
            final CountDownLatch latch = new CountDownLatch(1);
            // Starts at 300, the same value onComplete sets, so success and timeout both return
            // 300 and only onError yields a different code.
            final AtomicInteger resultCode = new AtomicInteger(300);

            Directive directive;
            // Malformed JSON makes Gson throw a RuntimeException, and a null arg makes fromJson
            // return null; both end in the 400 reply below.
            try {
                directive = gson.fromJson(arg, Directive.class);
            } catch (RuntimeException e) {
                directive = null;
            }
            // A directive without a header is rejected before reporting, because header.getName()
            // is read next.
            if (directive == null || directive.header == null) {
                bundle.putInt("code", 400);
                return bundle;
            }
            AssistantSetup.reportStartDuerPayload(getContext(),
                    directive.header.getName(),
                    directive.getRawPayload());

            Logger.debug(TAG, "onCreate: directive = " + directive);
            // The listener is global, so it replaces whatever the previous call set; the latch and
            // resultCode it captures belong to this call only.
            DirectiveManager.getInstance().setGlobalOnCompleteListener(
                    new DirectiveCompleteListener() {
                        @Override
                        public void onComplete(DirectiveRequest directiveRequest) {
                            resultCode.set(300);
                            latch.countDown();
                        }

                        @Override
                        public void onError(DirectiveRequest directiveRequest, int errorCode) {

                              // The error code is kept, and a message is sent through the module's
                              // message sender before the latch is released.
                              resultCode.set(errorCode);
                              DeviceModuleManager.getInstance().getMessageSender().sendMessage(getContext(),"","000003");
                              latch.countDown();
                        }
                    });
            // 分发指令
            DirectiveManager.getInstance().dispatch(new DirectiveRequest(directive, getContext()));
            try {
                // Waits at most 1000 ms; if the callback already ran during dispatch, the latch is
                // at zero and await returns true at once. A callback arriving after the timeout
                // still sets resultCode, but nothing reads it.
                if (!latch.await(1000, TimeUnit.MILLISECONDS)) {
                    bundle.putInt("code", 300);
                } else {
                    bundle.putInt("code", resultCode.get());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            bundle.putInt("code", 400);
        }


        Logger.debug(TAG, "call: bundle = " + bundle.toString());

        return bundle;
    }

    /**
     * The data methods are not used for data: delete and update report 0 rows, and the other
     * methods return null.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    }
