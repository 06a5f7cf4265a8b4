package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.DirectiveDeserializer;
import com.brirevan.assistantapi.message.DirectiveRequest;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Assistant directives: the launcher's dispatcher hands a directive to the device module of its
 * namespace and reports completion; a directive nobody handles ends with 404.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectiveDispatchTest {

    private final List<String> results = new ArrayList<>();

    private Directive parse(String json) {
        return new GsonBuilder().registerTypeAdapter(Directive.class, new DirectiveDeserializer()).create()
                .fromJson(json, Directive.class);
    }

    @Test
    public void directiveReachesModuleOfItsNamespace() {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> handled = new ArrayList<>();
        DeviceModuleManager.getInstance().registerModule(new DeviceModule("test.ns") {
            @Override
            public HashMap<String, Class<?>> getPayloads() {
                return new HashMap<>();
            }

            @Override
            public void handle(Directive directive) {
                handled.add(directive.getName());
            }

            @Override
            public void release() {
            }
        });
        DirectiveManager.setDispatcher(new DefaultDirectiveDispatcher(context));
        DirectiveManager.getInstance().setGlobalOnCompleteListener(new DirectiveCompleteListener() {
            @Override
            public void onComplete(DirectiveRequest directiveRequest) {
                results.add("complete");
            }

            @Override
            public void onError(DirectiveRequest directiveRequest, int errorCode) {
                results.add("error " + errorCode);
            }
        });

        DirectiveManager.getInstance().dispatch(new DirectiveRequest(
                parse("{\"header\":{\"namespace\":\"test.ns\",\"name\":\"Ping\"},\"payload\":{}}"), context));
        DirectiveManager.getInstance().dispatch(new DirectiveRequest(
                parse("{\"header\":{\"namespace\":\"unknown.ns\",\"name\":\"Ping\"},\"payload\":{}}"), context));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handled.size());
        assertEquals("Ping", handled.get(0));
        assertEquals("complete", results.get(0));
        assertEquals("error 404", results.get(1));
    }

    @Test
    public void directiveCutOffBeforeItsEndAnswers400() {
        assertEquals(400, DeviceModuleManager.getInstance().handleDirective(
                "{\"header\":{\"namespace\":\"test.ns\",\"name\":\"Ping\"},\"payload\":{}"));
    }
}
