package com.brirevan.im.core.common.request;

import com.brirevan.i3launcher.TcpInterceptor;
import com.brirevan.im.core.common.request.entity.PublicKeyRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.request.entity.third.ThirdSyncRequestEntity;
import com.brirevan.im.core.common.tlv.TLVByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The IM frames: an entity is a nested node tagged with its command, its fields numbered from 1 in
 * declaration order (RID first); tags over 31 and values over 127 bytes take more bytes; the
 * receive buffer cuts whole frames however the bytes arrive; an encrypted frame (32) wraps the
 * XOR-ed frame.
 */
@RunWith(RobolectricTestRunner.class)
public class TLVObjectUtilTest {

    @Test
    public void firstFrameIsThePublicKeyRequestAndFramesReadBackAsWritten() throws Throwable {
        PublicKeyRequestEntity publicKey = new PublicKeyRequestEntity();
        publicKey.setRID(1000);
        assertArrayEquals(new byte[]{0x36, 0x04, 0x01, 0x02, 0x03, (byte) 0xe8}, publicKey.toByteArray());

        ThirdSyncRequestEntity sync = new ThirdSyncRequestEntity();
        sync.setRID(7);
        sync.setAlias("W123");
        sync.setSyncKey(-1);
        char[] longId = new char[300];
        Arrays.fill(longId, 'x');
        SingleMessageRequestEntity single = new SingleMessageRequestEntity();
        single.setRID(8);
        single.setMsgId(new String(longId));

        ThirdSyncRequestEntity syncBack = (ThirdSyncRequestEntity) TLVObjectUtil.parseRequestEntity(sync.toByteArray());
        assertEquals(113, syncBack.getCommand());
        assertEquals(7, syncBack.getRID());
        assertEquals("W123", syncBack.getAlias());
        assertEquals(-1, syncBack.getSyncKey());
        SingleMessageRequestEntity singleBack = (SingleMessageRequestEntity) TLVObjectUtil.parseRequestEntity(single.toByteArray());
        assertEquals(new String(longId), singleBack.getMsgId());
    }

    @Test
    public void bufferCutsWholeFramesWhateverTheReadsHold() {
        PublicKeyRequestEntity first = new PublicKeyRequestEntity();
        first.setRID(1);
        SingleMessageRequestEntity second = new SingleMessageRequestEntity();
        second.setRID(2);
        second.setMessage(new byte[200]);
        byte[] a = first.toByteArray();
        byte[] b = second.toByteArray();
        byte[] stream = new byte[a.length + b.length];
        System.arraycopy(a, 0, stream, 0, a.length);
        System.arraycopy(b, 0, stream, a.length, b.length);

        TLVByteBuffer buffer = new TLVByteBuffer();
        buffer.write(stream, 0, a.length + 2);
        assertArrayEquals(a, buffer.cutNextTLVData());
        assertNull(buffer.cutNextTLVData());
        buffer.write(stream, a.length + 2, stream.length - a.length - 2);
        assertArrayEquals(b, buffer.cutNextTLVData());
        assertNull(buffer.cutNextTLVData());
    }

    @Test
    public void encryptedFrameCarriesTheFrameXoredWithTheSessionKey() throws Throwable {
        SingleMessageRequestEntity single = new SingleMessageRequestEntity();
        single.setRID(9);
        single.setMsgId("secret");
        byte[] key = "0123456789abcdef".getBytes();

        EncryptWapper wrapper = (EncryptWapper) TLVObjectUtil.parseEntity(TcpInterceptor.encrypt(key, single.toByteArray()));

        byte[] payload = wrapper.getPayload();
        for (int i = 0; i < payload.length; i++) {
            payload[i] ^= key[i % key.length];
        }
        assertEquals("secret", ((SingleMessageRequestEntity) TLVObjectUtil.parseRequestEntity(payload)).getMsgId());
    }
}
