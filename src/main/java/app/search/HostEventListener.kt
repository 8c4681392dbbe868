/*
 * Handles BLE callbacks for NetrixSearchManager by forwarding connection, write and disconnect
 * events to the owner's callbacks and managers, and by parsing raw bytes as frames. A frame is
 * checked against its checksum, its header and opcode bit fields are read, and its option area
 * becomes a map from tag to bytes. It is dropped if its sequence id repeats for the same option
 * key. The body is then decrypted when flagged and passed either to sessionStore.onComplete or to
 * sessionStore.receiveChunk.
 */
package app.search

import app.ble.BleCallback
import app.ble.DeviceInfo
import app.filesync.LoadPendingTask
import app.filesync.NceHolder
import com.obritro.foundation.utils.HexUtil
import com.obritro.foundation.utils.byteArrayToInt
import com.obritro.foundation.utils.checkSum
import com.obritro.foundation.utils.getUnSignInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import packet.ErrorCodeMap
import packet.OpCode

class HostEventListener(private val owner: NetrixSearchManager) : BleCallback {
    override fun onMessageReceived(hostInfo: DeviceInfo) {
        hostInfo.toString()
        if (hostInfo.state == 1) {
            val manager = owner.linkStore
            // Only a connected host (state 1) in mode 1 with protocol version 4 starts
            // LoadPendingTask, which is launched on IO and not awaited.
            if (hostInfo.mode == 1 && hostInfo.protocolVersion == 4) {
                GlobalScope.launch(Dispatchers.IO) {
                    LoadPendingTask(manager, hostInfo)
                }
            }
        }
        owner.hostStateCallback?.onConnected(hostInfo.mac, hostInfo.metaId)
    }

    override fun onBleMessageWrite(success: Boolean) {
        owner.messageCallback?.onBleMessageWrite(success)
    }

    override fun onMessageProgress(hostInfo: DeviceInfo?, state: Int, value: Int) {
        // State 4 is treated as a disconnect and is passed to the callback and to both file
        // managers.
        if (state == 4) {
            owner.hostStateCallback?.onDisConnected(hostInfo?.mac ?: "")
            owner.otaManager.getFileManger().onDisconnected(hostInfo)
            owner.fileManager.onDisconnected(hostInfo)
        }
    }

    override fun onMessageBytes(hostInfo: DeviceInfo, msg: ByteArray) {
        HexUtil.formatHexString(msg)
        val reassembler = owner.sessionStore

        // Frames start with the "NZ" header and end with a checksum byte
        if (msg.size >= 11 && msg[0] == 0x4E.toByte() && msg[1] == 0x5A.toByte()) {
            // The checksum covers every byte but the last, and a mismatch drops the frame without
            // notice.
            if (checkSum(msg.dropLast(1).toByteArray()) != msg[msg.size - 1]) {
                msg[msg.size - 1]
                checkSum(msg.dropLast(1).toByteArray())
                return
            }

            val seqId = byteArrayToInt(byteArrayOf(msg[2], msg[3]))
            // Shifting right by 15 drops the low 15 bits. A flag of 0 means a complete frame, and
            // any other value means a chunk.
            val flag = byteArrayToInt(byteArrayOf(msg[4], msg[5])) ushr 15

            val opBits = byteArrayToInt(byteArrayOf(msg[6], msg[7], msg[8]))
            // The 24-bit opcode is split by mask into fields at bits 13-17, 11, 10, 8-9, 7, 5-6,
            // 2-4, 1 and 0.
            val opCode = OpCode(
                (opBits and 0x3E000) ushr 13,
                (opBits and 0x800) ushr 11,
                (opBits and 0x400) ushr 10,
                (opBits and 0x300) ushr 8,
                (opBits and 0x80) ushr 7,
                (opBits and 0x60) ushr 5,
                (opBits and 0x1C) ushr 2,
                (opBits and 0x02) ushr 1,
                opBits and 0x01,
                0
            )

            val errCodeBytes = getUnSignInt(msg[9])
            // The option area must end before the checksum. For a 15-byte frame, errCodeBytes may
            // be at most 4, since 10 + 4 = 14 = size - 1.
            if (errCodeBytes < 0 || 10 + errCodeBytes > msg.size - 1) {
                return
            }
            var payload: Map<Int, ByteArray> = mutableMapOf()

            if (errCodeBytes > 0) {
                val rawOpts = ArrayList<Byte>()
                for (idx in (10).rangeTo(9 + errCodeBytes)) {
                    rawOpts.add(msg[idx])
                }

                val optMap = ErrorCodeMap.codeMap
                val opts = mutableMapOf<Int, ByteArray>()
                var cursor = 0

                // Each option is a tag byte followed by a tag-specific number of value bytes
                while (cursor < rawOpts.size) {
                    // An unknown tag, or an item that runs past the area, stops parsing and keeps
                    // the items already read. A tag with value length 2 consumes 3 bytes, and a
                    // repeated tag overwrites the earlier one.
                    val itemLen = optMap[rawOpts[cursor].toInt()] ?: break
                    if (itemLen < 0 || cursor + 1 + itemLen > rawOpts.size) break
                    opts[rawOpts[cursor].toInt()] = ByteArray(itemLen)
                    for (n in 0 until itemLen) {
                        opts[rawOpts[cursor].toInt()]!![n] = rawOpts[cursor + 1 + n]
                    }
                    cursor += itemLen + 1
                }
                payload = opts
            }

            // Drop a frame whose sequence id was already seen for the same key
            if (payload.containsKey(5)) {
                val lpidKey = payload[5]!!
                if (reassembler.fragments.containsKey(lpidKey)) {
                    val prev = reassembler.fragments[lpidKey]
                    if (prev != null && prev == seqId) {
                        HexUtil.formatHexString(lpidKey)
                        return
                    } else {
                        reassembler.fragments[lpidKey] = seqId
                    }
                } else {
                    reassembler.fragments[lpidKey] = seqId
                }
            } else if (payload.containsKey(6)) {
                val wchKey = payload[6]!!
                if (reassembler.fragments.containsKey(wchKey)) {
                    val prev = reassembler.fragments[wchKey]
                    if (prev != null && prev == seqId) {
                        HexUtil.formatHexString(wchKey)
                        return
                    } else {
                        reassembler.fragments[wchKey] = seqId
                    }
                } else {
                    reassembler.fragments[wchKey] = seqId
                }
            }

            val payloadStart = errCodeBytes + 10
            // The body lies between the option area and the checksum. With errCodeBytes 2 and a
            // 20-byte frame, it is bytes 12 through 18.
            var body = msg.drop(payloadStart).dropLast(1).toByteArray()

            if (opCode.isEncrypt == 1) {
                val nceProvider = NceHolder.nce
                body = nceProvider.NCE_DecompressData(body, byteArrayOf(0x00, 0x00, 0x00, 0x00, 0x00, 0x00)) ?: return
            }

            // A complete frame is discarded when no onComplete handler is set.
            if (flag == 0) {
                val handler = reassembler.onComplete
                if (handler != null) {
                    handler(hostInfo, opCode.dataType, payload, body)
                    return
                }
            } else {
                reassembler.receiveChunk(seqId, hostInfo, opCode, payload, body)
            }
        }
    }
}
