/*
 * Packs a file-info command into bytes: 0x03, the command byte, then fid, the file name and ufi,
 * each placed after a key from ProtocolKeys.
 */
package app.filesync

import packet.ProtocolKeys

class CommandBuilder {
    fun buildFileInfo(cmd: Int, fid: ByteArray, fileName: ByteArray, ufi: ByteArray): ArrayList<Byte> {
        val buffer = ArrayList<Byte>()
        buffer.add(0x03)
        buffer.add(cmd.toByte())
        buffer.addAll(ProtocolKeys.scanKey.keyCommand.toMutableList())
        buffer.addAll(fid.toMutableList())
        buffer.addAll(ProtocolKeys.hostResetKey.also { it.size = fileName.size }.keyCommand.toMutableList())
        buffer.addAll(fileName.toMutableList())
        // Only cmd 5 gets a key before ufi; the ufi bytes themselves are appended for every
        // command.
        if (cmd == 5) {
            buffer.addAll(ProtocolKeys.hostSyncKey.also { it.size = ufi.size }.keyCommand.toMutableList())
        }
        buffer.addAll(ufi.toMutableList())
        return buffer
    }
}
