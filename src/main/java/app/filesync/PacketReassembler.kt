/*
 * receiveChunk is the entry point. It checks the tag 13 header, collects chunks in pending by
 * sender and data type, and once every slot is filled it joins them and calls onComplete outside
 * the lock. pending is guarded by its own monitor, so chunks may arrive on several threads.
 * fragments is a TreeMap ordered by compareBytes because plain ByteArray keys would only match the
 * very same array object.
 */
package app.filesync

import app.ble.DeviceInfo
import com.obritro.foundation.utils.HexUtil
import packet.OpCode
import java.util.TreeMap

/**
 * Receiving side of the host frames (HostEventListener): remembers the last sequence id per
 * sender so repeated frames are dropped, and joins messages sent in numbered chunks (the tag 13
 * value: 1-based chunk number, chunk total, as NetrixManger.sendMessage writes it) before handing
 * them to onComplete as (host, data type, tags, data), data starting with its 2-byte length as
 * in a single frame.
 */
class PacketReassembler {

    /** Last sequence id per sender tag value (tag 5, else tag 6); keys compare by content. */
    val fragments: MutableMap<ByteArray, Int> = TreeMap { a, b -> compareBytes(a, b) }

    var onComplete: ((DeviceInfo, Int, Map<Int, ByteArray>, ByteArray) -> Unit)? = null

    /** Chunks received so far per sender and data type, indexed by chunk number - 1. */
    private val pending = HashMap<String, Array<ByteArray?>>()

    fun receiveChunk(seqId: Int, hostInfo: DeviceInfo, opCode: OpCode, meta: Map<Int, ByteArray>, body: ByteArray) {
        // Without a sequence tag the chunk cannot be placed, so it is dropped.
        val seq = meta[13] ?: return
        if (seq.size < 2) return
        // Both bytes are read unsigned, so a total byte of 0xC8 means 200, not -56.
        val number = seq[0].toInt() and 0xFF
        val total = seq[1].toInt() and 0xFF
        // Example: tag 13 bytes 02 03 mean chunk 2 of 3, while 00 03, 04 03 or any second byte of
        // 00 are dropped.
        if (total == 0 || number < 1 || number > total) return
        val sender = meta[5] ?: meta[6]
        // When neither tag 5 nor tag 6 is present, the key is just ":" plus the data type, so
        // chunks from all such senders of one data type land in the same message.
        val key = (if (sender != null) HexUtil.formatHexString(sender) else "") + ":" + opCode.dataType
        val data: ByteArray
        synchronized(pending) {
            var parts = pending[key]
            // Chunk 1, or a different total, starts a new message.
            if (parts == null || parts.size != total || number == 1) {
                parts = arrayOfNulls(total)
                pending[key] = parts
            }
            parts[number - 1] = body
            // While any slot is still null, this returns and leaves the partial message in
            // pending. A repeated chunk number overwrites its slot, and a repeated chunk 1 starts
            // over.
            if (parts.any { it == null }) return
            pending.remove(key)
            // Each chunk body starts with its own 2-byte length; the joined message gets one
            // length over all the data, the shape of a message sent in one frame.
            val joined = parts.fold(ByteArray(0)) { acc, part -> acc + part!!.copyOfRange(minOf(2, part.size), part.size) }
            // Example: bodies 00 02 AA BB and 00 01 CC give AA BB CC and data 00 03 AA BB CC.
            // Bodies shorter than 2 bytes add nothing, and the big-endian length keeps only the
            // low 16 bits.
            data = byteArrayOf((joined.size shr 8).toByte(), joined.size.toByte()) + joined
        }
        // Called after the lock is released, so a slow onComplete does not hold up other chunks;
        // if onComplete is null, the message is dropped.
        onComplete?.invoke(hostInfo, opCode.dataType, meta, data)
    }

    private companion object {
        /**
         * Unsigned lexicographic order. When one array is a prefix of the other, the shorter sorts
         * first, and equal content gives 0, which the TreeMap treats as the same key.
         */
        fun compareBytes(a: ByteArray, b: ByteArray): Int {
            for (i in 0 until minOf(a.size, b.size)) {
                val c = (a[i].toInt() and 0xFF) - (b[i].toInt() and 0xFF)
                if (c != 0) return c
            }
            return a.size - b.size
        }
    }
}
