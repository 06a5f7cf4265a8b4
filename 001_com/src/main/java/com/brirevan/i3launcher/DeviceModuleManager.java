/*
 * Keeps a single registry of device modules keyed by namespace and routes JSON directives to them.
 * handleDirective parses the text with a Gson set up with the directive deserializer.
 * dispatchDirective then looks up the module by the header namespace and posts its handle call to
 * the main looper. Results come back as status codes: 400 for empty, unparsable or null input, 404
 * for an unknown namespace, 200 once the call is posted, and 500 if the lookup or posting throws.
 */
package com.brirevan.i3launcher;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.DirectiveDeserializer;
import com.brirevan.assistantapi.message.PayloadConfig;

import java.util.HashMap;

public class DeviceModuleManager {

  private static final String TAG = TagFactory.buildTag("DeviceModuleManager");
  private final HashMap<String, DeviceModule> moduleMap = new HashMap<>();
  private MessageSender messageSender;
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  private Gson gson = new GsonBuilder().registerTypeAdapter(Directive.class, new DirectiveDeserializer()).create();

  private DeviceModuleManager() {
  }

  public void release() {
    for (DeviceModule deviceModule : moduleMap.values()) {
      deviceModule.release();
    }
    // Drops directives that were posted but have not run yet, so no module's handle runs after
    // release.
    mainHandler.removeCallbacksAndMessages(null);
  }

  public static DeviceModuleManager getInstance() {
    return InstanceHolder.instance;
  }

  public void registerModule(DeviceModule deviceModule) {
    if (deviceModule != null) {
      // A module whose name is already registered replaces the old entry in the map. Its payload
      // types are still added to the shared payload config.
      moduleMap.put(deviceModule.getName(), deviceModule);
      PayloadConfig.getInstance().insertPayload(deviceModule.getPayloads());
    }
  }

  public int handleDirective(String data) {
    if (TextUtils.isEmpty(data)) {
      return 400;
    }
    Directive handleDirective;
    try {
      handleDirective = gson.fromJson(data, Directive.class);
    } catch (JsonParseException e) {
      return 400;
    }
    if (handleDirective == null) {
      return 400;
    }
    return dispatchDirective(handleDirective);
  }

  /**
   * 将指令交给对应命名空间的模块，在主线程中处理
   *
   * @param directive directive指令
   * @return 返回状态码
   */
  int dispatchDirective(final Directive directive) {
    if (directive != null) {
      Log.d(TAG, "handleDirectiveCore:" + directive);
      Log.d(TAG, "handleDirectiveCore:" + directive.getName());
      try {
        String namespace = directive.header.getNamespace();
        final DeviceModule module = moduleMap.get(namespace);
        if (module == null) {
          return 404;
        }
        // Posting makes handling asynchronous, so 200 means queued, not finished. An exception
        // thrown inside handle surfaces on the main thread, not in this method.
        mainHandler.post(new Runnable() {
          public void run() {
            module.handle(directive);
          }
        });
        return 200;
      } catch (Exception e) {
      }
      return 500;
    } else {
      return 400;
    }
  }

  public void setMessageSender(MessageSender messageSender) {
    this.messageSender = messageSender;
  }

  public MessageSender getMessageSender() {
    if (messageSender == null) {
      return DefaultMessageSender.getInstance();
    }
    return messageSender;
  }

  static class InstanceHolder {

    private static final DeviceModuleManager instance = new DeviceModuleManager();

    private InstanceHolder() {
    }
  }

}
