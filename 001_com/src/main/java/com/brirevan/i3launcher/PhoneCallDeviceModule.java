/*
 * Handles telephone directives in the TelephoneInterfaceConstants namespace: handle compares the
 * directive name with the three call directive names, sends a status message through
 * DeviceModuleManager's message sender and forwards the cast payload to every registered
 * PhonecallListener. getPayloads pairs each directive name, prefixed with getName(), with the
 * payload class that handle casts to, so the two must be kept in step. Listeners live in a
 * CopyOnWriteArrayList, so they can be added or removed from any thread, even during a dispatch,
 * and each loop walks the list as it was when it started.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.Payload;
import com.brirevan.contact.assistant.phonecall.message.PhonecallByNamePayload;
import com.brirevan.contact.assistant.phonecall.message.PhonecallByNumberPayload;
import com.brirevan.contact.assistant.phonecall.message.SelectCalleePayload;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PhoneCallDeviceModule extends DeviceModule {
    private static final String TAG = TagFactory.buildTag("PhoneCallDeviceModule");

    /**
     * add does no duplicate check, so a listener added twice is called twice per directive; remove
     * drops one occurrence.
     */
    private final List<PhonecallListener> listeners = new CopyOnWriteArrayList<>();

    private Context context;

    public PhoneCallDeviceModule(Context context) {
        super(TelephoneInterfaceConstants.NAMESPACE);
        this.context = context;
    }

    @Override
    public void handle(Directive directive) throws HandleDirectiveException {
        String headerName = directive.getName();
        Logger.debug(TAG, "handleDirective: headerName = " + headerName);
        Payload payload = directive.getPayload();
        Logger.debug(TAG, "handleDirective: payload = " + payload);
        // A matched name sends the searching_contacts text with code "000002" before dispatch, so
        // listeners run after it; a payload of another type throws ClassCastException, and a null
        // payload reaches the listeners as null.
        if (TelephoneInterfaceConstants.DirectiveNames.PhonecallByNameDirective.NAME.equals(headerName)) {
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, context.getString(AppResources4.string.searching_contacts), "000002");
            dispatchPhonecallByName((PhonecallByNamePayload) payload);
        } else if (TelephoneInterfaceConstants.DirectiveNames.SelectCalleeDirective.NAME.equals(headerName)) {
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, context.getString(AppResources4.string.searching_contacts), "000002");
            dispatchSelectCallee((SelectCalleePayload) payload);
        } else if (TelephoneInterfaceConstants.DirectiveNames.PhonecallByNumberDirective.NAME.equals(headerName)) {
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, context.getString(AppResources4.string.searching_contacts), "000002");
            dispatchPhonecallByNumber((PhonecallByNumberPayload) payload);
        } else {
            // Unknown names send an empty text with code "000003" and reach no listener.
            DeviceModuleManager.getInstance().getMessageSender().sendMessage(context, "", "000003");
        }
    }

    /**
     * With no listeners nothing happens; an exception from a listener stops the loop and
     * propagates out of handle.
     */
    private void dispatchPhonecallByNumber(PhonecallByNumberPayload payload) {
        for (PhonecallListener listener : listeners) {
            listener.onPhonecallByNumber(payload);
        }
    }

    private void dispatchSelectCallee(SelectCalleePayload payload) {
        for (PhonecallListener listener : listeners) {
            listener.onSelectCallee(payload);
        }
    }

    private void dispatchPhonecallByName(PhonecallByNamePayload payload) {
        for (PhonecallListener listener : listeners) {
            listener.onPhonecallByName(payload);
        }
    }

    /**
     * Does nothing, so registered listeners stay registered.
     */
    @Override
    public void release() {
    }

    @Override
    public HashMap<String, Class<?>> getPayloads() {
        HashMap<String, Class<?>> payloads = new HashMap<>();
        // getName() is joined to the directive name with no separator.
        payloads.put(getName() + TelephoneInterfaceConstants.DirectiveNames.PhonecallByNameDirective.NAME,
                PhonecallByNamePayload.class);
        payloads.put(getName() + TelephoneInterfaceConstants.DirectiveNames.PhonecallByNumberDirective.NAME,
                PhonecallByNumberPayload.class);
        payloads.put(getName() + TelephoneInterfaceConstants.DirectiveNames.SelectCalleeDirective.NAME,
                SelectCalleePayload.class);
        return payloads;
    }


    public void addListener(PhonecallListener listener) {
        listeners.add(listener);
    }


    public void removeListener(PhonecallListener listener) {
        listeners.remove(listener);
    }

    public interface PhonecallListener {


        /**
         * 拨打号码电话。
         */
        void onPhonecallByNumber(PhonecallByNumberPayload payload);

        /**
         * 选择被叫联系人。
         */
        void onSelectCallee(SelectCalleePayload payload);

        /**
         * 拨打联系人电话。
         */
        void onPhonecallByName(PhonecallByNamePayload payload);


    }

}
