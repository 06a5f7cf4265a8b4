package com.brirevan.recentcall.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevan.i3launcher.ContactChangeEvent;
import com.brirevan.initservice.TestWatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts changed in the contacts app: the lists that show them are told to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactUpdateReceiverTest {

    /** A list that reloads on the event. */
    public static class ContactList {
        final List<ContactChangeEvent> events = new ArrayList<>();

        @Subscribe
        public void onContactChange(ContactChangeEvent event) {
            events.add(event);
        }
    }

    private final ContactList list = new ContactList();

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(list);
    }

    @Test
    public void contactUpdatePostsAChangeEvent() {
        EventBus.getDefault().register(list);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brirevan.contact.update"));
        assertTrue(TestWatch.idleUntil(() -> !list.events.isEmpty()));
        TestWatch.settle();

        assertEquals(1, list.events.size());
    }
}
