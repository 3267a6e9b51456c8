package com.cyroza.ecloud.protocol.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

public class PacketEncodingTest {

    @Test
    public void nicknamePacketWritesHeaderAndPaddedName() {
        NicknamePacket packet = new NicknamePacket(1234, "abc");
        packet.setSerial(77);
        ByteBuffer in = ByteBuffer.wrap(packet.encode());
        assertEquals(32, in.remaining());
        assertEquals(32, in.getShort());
        assertEquals(0x37, in.getShort());
        assertEquals(77, in.getInt());
        assertEquals(1234, in.getInt());
        byte[] name = new byte[20];
        in.get(name);
        assertArrayEquals(new byte[] {'a', 'b', 'c', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, name);
    }
}
