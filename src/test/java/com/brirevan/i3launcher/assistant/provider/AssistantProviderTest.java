package com.brirevan.i3launcher.assistant.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirevan.i3launcher.DeviceModuleManager;
import com.brirevan.i3launcher.DirectiveManager;
import com.brirevan.i3launcher.InitAssistantTask;
import com.brirevan.i3launcher.Jobs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The voice assistant calls the provider with a directive; the launcher's modules (registered by
 * InitAssistantTask once the home screen is up) carry it out, the call answers the listener's code and the result codes go
 * back to the assistant app.
 */
@RunWith(RobolectricTestRunner.class)
public class AssistantProviderTest {

    private static final Uri URI = Uri.parse("content://com.brirevan.i3launcher.assistant.provider.assistantprovider");

    @After
    public void tearDown() {
        DirectiveManager.setDispatcher(null);
        DeviceModuleManager.getInstance().setMessageSender(null);
    }

    /** Calls the provider as the assistant does, from its own (binder) thread. */
    private Bundle call(String directive) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Bundle> result = new AtomicReference<>();
        Thread caller = new Thread(() -> result.set(
                app.getContentResolver().call(URI, "callXtcAssistant", directive, null)));
        caller.start();
        Jobs.idleUntil(() -> !caller.isAlive());
        caller.join();
        return result.get();
    }

    private List<String> codesToAssistant() {
        List<String> codes = new ArrayList<>();
        for (Intent intent : Jobs.sent("com.brirevan.assistantapi.message")) {
            assertEquals("com.baidu.voicesearch", intent.getPackage());
            codes.add(intent.getStringExtra("assistantapi-code"));
        }
        return codes;
    }

    @Test
    public void launchAppDirectiveOpensContactsAndReportsToAssistant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.home();
        new InitAssistantTask(app).doTask();
        shadowOf(app).clearNextStartedActivities();

        Bundle bundle = call("{\"header\":{\"namespace\":\"ai.dueros.device_interface.app\",\"name\":\"LaunchApp\"},"
                + "\"payload\":{\"appName\":\"通讯录\"}}");
        Jobs.idleUntil(() -> codesToAssistant().size() == 2);

        assertEquals(300, bundle.getInt("code"));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.contact", home.getStringExtra("intent_tag"));
        assertEquals(List.of("000002", "000001"), codesToAssistant());
    }

    @Test
    public void unknownNamespaceAnswersNotFoundAndReportsError() throws Exception {
        Jobs.home();
        new InitAssistantTask(RuntimeEnvironment.getApplication()).doTask();

        Bundle bundle = call("{\"header\":{\"namespace\":\"no.such.namespace\",\"name\":\"Ping\"},\"payload\":{}}");

        assertEquals(404, bundle.getInt("code"));
        assertEquals(List.of("000003"), codesToAssistant());
    }

    @Test
    public void beforeAssistantStartsCallAnswers400() {
        DirectiveManager.setDispatcher(null);
        Bundle bundle = RuntimeEnvironment.getApplication().getContentResolver()
                .call(URI, "callXtcAssistant", "{}", null);
        assertEquals(400, bundle.getInt("code"));
        assertTrue(codesToAssistant().isEmpty());
    }
}
