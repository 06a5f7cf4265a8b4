package com.brirevan.recentcall.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brirevan.i3launcher.FriendWatchIdRegistry;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Friends made or dropped in the friend app: the launcher's registry of friend watches follows,
 * keyed by the friend's watch id, or the contact's server id when there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendAddOrRemoveReceiverTest {

    @After
    public void tearDown() {
        FriendWatchIdRegistry.getInstance().clear();
    }

    private static void deal(boolean add, String serverId, String watchId) {
        Intent intent = new Intent("com.brirevan.xws.friend.deal").putExtra("isAddFriend", add)
                .putExtra("contactServerId", serverId);
        if (watchId != null) {
            intent.putExtra("friendWatchId", watchId);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        TestWatch.settle();
    }

    private static boolean known(String serverId, String watchId) {
        DbContact contact = new DbContact();
        contact.setContactServerId(serverId);
        contact.setFriendWatchId(watchId);
        return FriendWatchIdRegistry.getInstance().containsContact(contact);
    }

    @Test
    public void friendsAreAddedAndRemoved() {
        deal(true, "cs1", "FW1");
        deal(true, "cs2", null);
        assertTrue(known("cs1", "FW1"));
        assertTrue(known("cs2", null));

        deal(false, "cs1", "FW1");
        assertFalse(known("cs1", "FW1"));
        assertTrue(known("cs2", null));
    }

    @Test
    public void anEmptyIdIsIgnored() {
        deal(true, "", "");
        assertFalse(FriendWatchIdRegistry.getInstance().hasFriends());
    }
}
