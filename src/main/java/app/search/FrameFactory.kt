/*
 * Appends the bytes decoded from hex to the caller's buffer and returns a new PacketBuilder that
 * is separate from them.
 */
package app.search

import com.obritro.foundation.utils.HexUtil
import packet.PacketBuilder

object FrameFactory {
    fun createBuilder(payload: HexUtil, hex: String, buffer: ArrayList<Byte>): PacketBuilder {
        val bytes = payload.hexStringToBytes(hex)!!
        buffer.addAll(bytes.toList())
        return PacketBuilder()
    }
}
