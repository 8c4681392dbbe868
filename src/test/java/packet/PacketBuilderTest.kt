/*
 * Checks that PacketBuilder lays out a frame the way HostEventListener reads it, and that the
 * listener passes on only whole, valid, unrepeated messages. frame() builds every test frame the
 * same way: the same op code, tag 5 with a fixed sender MAC, optional extra tags, and the flag
 * given. receiver() connects a HostEventListener to a NetrixSearchManager and collects whatever
 * reaches its sessionStore completion callback. The second test sends numbered chunks under tag 13
 * and checks that they are joined into one body with a single length word.
 */
package packet

import app.ble.DeviceInfo
import app.search.HostEventListener
import app.search.NetrixSearchManager
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class PacketBuilderTest {
    private val mac = byteArrayOf(0x11, 0x22, 0x33, 0x44, 0x55, 0x66)

    private fun frame(payload: ByteArray, flag: Int = 0, moreTags: List<Byte> = emptyList()) =
        PacketBuilder().apply {
            config = OpCode(2, 1, 0, 1, 1, 0, 1, 0, 1, 0)
            tags.add(5)
            tags.addAll(mac.toList())
            tags.addAll(moreTags)
            this.payload.addAll(payload.toList())
        }.buildPacket(flag)

    /** What the host listener hands on: data type, tags and data of each whole message. */
    private fun receiver(): Pair<HostEventListener, MutableList<Triple<Int, Map<Int, ByteArray>, ByteArray>>> {
        val got = mutableListOf<Triple<Int, Map<Int, ByteArray>, ByteArray>>()
        val owner = NetrixSearchManager()
        // Only whole messages reach onComplete. The first argument is ignored, so the tests see
        // only the data type, the tag map and the data.
        owner.sessionStore.onComplete = { _, type, tags, data -> got += Triple(type, tags, data) }
        return HostEventListener(owner) to got
    }

    @Test
    fun builtFrameParsesBackAndBadShortOrRepeatedFramesAreDropped() {
        // The frame's sequence word comes from ProtocolVersion.version, so the expected bytes 2
        // and 3 are taken from it rather than written as constants.
        val seq = ProtocolVersion.version
        val f = frame(byteArrayOf(0x0A, 0x0B, 0x0C))
        // "NZ", sequence, length word 9 + 7 tag bytes + 5 content bytes = 0x15, then the op bits
        // retry 2 << 13 | netId << 11 | source 1 << 8 | isHost << 7 | dataType 1 << 2 | needReturn = 0x4985
        assertArrayEquals(
            byteArrayOf(0x4E, 0x5A, (seq shr 8).toByte(), seq.toByte(), 0x00, 0x15, 0x00, 0x49, 0x85.toByte(), 7),
            f.copyOfRange(0, 10)
        )
        // The content starts at offset 17, after the 10-byte header and 7 tag bytes. It is a
        // 2-byte big-endian length (3) followed by the payload.
        assertArrayEquals(byteArrayOf(0, 3, 0x0A, 0x0B, 0x0C), f.copyOfRange(17, 22))
        // The last byte is a checksum that makes all bytes of the frame add up to 0 modulo 256.
        assertEquals(0, f.sumOf { it.toInt() and 0xFF } % 256)

        val (listener, got) = receiver()
        // The bumped last byte makes the sum 1 modulo 256, so this copy fails the checksum even
        // though every other byte is unchanged.
        listener.onMessageBytes(DeviceInfo(), f.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() })
        // Only the header and tag count: too short to hold the tags, the body and the checksum.
        listener.onMessageBytes(DeviceInfo(), f.copyOfRange(0, 10))
        listener.onMessageBytes(DeviceInfo(), f)
        listener.onMessageBytes(DeviceInfo(), f) // same sequence id from the same sender
        // Four frames were sent and one message came through.
        assertEquals(1, got.size)
        val (type, tags, data) = got[0]
        assertEquals(1, type)
        assertArrayEquals(mac, tags[5])
        assertArrayEquals(byteArrayOf(0, 3, 0x0A, 0x0B, 0x0C), data)
    }

    @Test
    fun numberedChunksAreJoinedUnderOneLength() {
        val (listener, got) = receiver()
        // A stray chunk 2 of 2 waits; chunk 1 of the next message starts afresh.
        listener.onMessageBytes(DeviceInfo(), frame(byteArrayOf(0x7F), 1, listOf(13, 2, 2)))
        listener.onMessageBytes(DeviceInfo(), frame(byteArrayOf(1, 2, 3), 1, listOf(13, 1, 2)))
        assertEquals(0, got.size)
        listener.onMessageBytes(DeviceInfo(), frame(byteArrayOf(4, 5), 1, listOf(13, 2, 2)))
        assertEquals(1, got.size)
        // Chunk 1's payload 1, 2, 3 is followed by chunk 2's 4, 5 under one new length word of 5.
        // The stray 0x7F chunk sent before chunk 1 is not part of it.
        assertArrayEquals(byteArrayOf(0, 5, 1, 2, 3, 4, 5), got[0].third)
    }
}
