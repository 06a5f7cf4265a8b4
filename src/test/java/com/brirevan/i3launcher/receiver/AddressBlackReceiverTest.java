package com.brirevan.i3launcher.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Address recommendation: a pushed abnormal place (action_address_black with the push JSON) reaches
 * the registered listener as its place id, which the card then drops from its list.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBlackReceiverTest {

    @Test
    public void pushedBlackAddressReachesListenerAsPlaceId() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        AddressBlackReceiver receiver = new AddressBlackReceiver();
        receiver.register(app);
        receiver.setBlackContentListener(new AddressBlackReceiver.BlackContentListener() {
            @Override
            public void blackContent(String id) {
                received.add(id);
            }
        });

        app.sendBroadcast(new Intent(AddressBlackReceiver.ACTION_ADDRESS_BLACK)
                .putExtra(AddressBlackReceiver.EXTRA_ADDRESS_BLACK_CONTENT, "{\"placeId\":\"place-42\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received.size());
        assertEquals("place-42", received.get(0));
        receiver.unregister(app);
    }
}
