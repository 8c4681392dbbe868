/*
 * Assembles one outgoing frame in this order: the 0x4E5A start word, two bytes from the shared
 * ProtocolVersion counter, a length word, a three-byte option field packed from config, the tag
 * count and tags, the content, and a closing checksum. When config is null, both content and
 * option field are left out. Each call advances the counter.
 */
package packet

import app.filesync.NceHolder
import com.obritro.foundation.utils.checkSum
import com.obritro.foundation.utils.to2Byte
import kotlin.random.Random

class PacketBuilder {

    var config: OpCode? = null

    val tags = mutableListOf<Byte>()

    val payload = mutableListOf<Byte>()

    fun buildPacket(flag: Int): ByteArray {
        val packet = mutableListOf<Byte>()
        packet.addAll(0x4E5Au.toInt().to2Byte())
        val ver = if (ProtocolVersion.version < 65535) {
            // Uses the value before the increment; at 65535 the counter wraps and this frame gets
            // 1.
            ProtocolVersion.version++
        } else {
            ProtocolVersion.version = 1
            1
        }
        packet.addAll(byteArrayOf((ver and 0xFF00 shr 8).toByte(), (ver and 0xFF).toByte()).toMutableList())
        val content = mutableListOf<Byte>()
        if (config != null) {
            if (config!!.isEncrypt == 1) {
                val msg = mutableListOf<Byte>()
                msg.addAll(payload.size.to2Byte())
                msg.addAll(payload)

                // The length-prefixed payload goes to NceHolder.nce; a null result leaves content
                // empty.
                val data = NceHolder.nce.NCE_Android_CompressData(
                    Random.nextInt(),
                    ((0..3).random() or 0x10).toShort(),
                    msg.toByteArray(),
                    msg.toByteArray().size,
                    ByteArray(6)
                )

                content.addAll((data ?: byteArrayOf()).toList())
            } else {
                content.addAll(payload.size.to2Byte())
                content.addAll(payload)
            }
        }

        // For example, 5 content bytes and 2 tags give len 14 and a word of 16, plus 0x8000 when
        // flag is 1.
        val len = 10 + content.size - 1
        // The header word is computed, but an empty array is appended in its place.
        val header = (flag shl 15) or (len + tags.size)
        packet.addAll(header.to2Byte())
        if (config != null) {
            // The clamp is written back into config, so retry stays within its five bits.
            if (config!!.retry > 31) {
                config!!.retry = 31
            }

            val tmp = ((config!!.retry shl 13) + (config!!.needForward shl 12) +
                    (config!!.netId shl 11) + (config!!.hasTimeStamp shl 10) +
                    (config!!.source shl 8) + (config!!.isHost shl 7) +
                    (config!!.isEncrypt shl 5) + (config!!.dataType shl 2) +
                    (config!!.direction shl 1) + (config!!.needReturn shl 0))
            // Keeps the low 24 bits high byte first; retry 31 alone gives 0x03, 0xE0, 0x00.
            packet.addAll(byteArrayOf((tmp shr 16).toByte(), (tmp shr 8).toByte(), tmp.toByte()).toMutableList())
        }
        packet.add(tags.size.toByte())
        packet.addAll(tags)
        packet.addAll(content)
        // The checksum covers every byte appended before it.
        packet.add(packet.toByteArray().checkSum())
        return packet.toByteArray()
    }

}
