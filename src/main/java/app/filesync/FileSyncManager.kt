/*
 * Holds cached networks and file entries and turns them into indexes and byte payloads for a host.
 * buildPayload frames the default network's id, key and channel together with a fresh lpid from
 * nextIndex. If no default network exists, it first writes one from a buildHeader result. The
 * database work in addNetwork runs on a background coroutine.
 */
package app.filesync

import app.search.HostSearchEntry
import com.obritro.foundation.utils.HexUtil
import com.obritro.foundation.utils.to2Byte
import com.obritro.foundation.utils.to4Byte
import com.obritro.nce.NceConfuse
import entity.Device2
import entity.NetWorkInfo
import database.DatabaseHolder
import java.util.Calendar
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileSyncManager {
    /**
     * Networks, looked up by netId; a file entry belongs to a network when its nid equals that
     * network's rowId.
     */
    val devices = ArrayList<NetWorkInfo>()
    val files = ArrayList<Device2>()
    val tasks = ArrayList<HostSearchEntry>()
    val confuser = NceConfuse()

    fun nextIndex(netId: String): Int {
        val network = devices.firstOrNull { it.netId == netId }
        val entries = files.filter { network != null && it.nid == network.rowId }
        // Both an unknown netId and a network with no entries give 1.
        if (entries.isEmpty()) return 1
        var max = entries[0].lpid
        for (entry in entries) {
            if (max < entry.lpid) max = entry.lpid
        }
        // Normally max plus one: lpids 3 and 7 give 8.
        if (max < 65519) return max + 1
        // Range exhausted: look for the first free index from 1 upwards
        var index = 1
        // Walks the entries in list order: lpids 1, 2, 4 raise index to 3, then 4 ends the walk,
        // so 3 is returned.
        for (entry in entries) {
            if (entry.lpid != index) {
                if (entry.lpid > index) break
            } else {
                index++
            }
        }
        return index
    }

    /**
     * Join result from the host: the device with this MAC is now in the network whose net id
     * starts with netId (the reply carries its first six bytes). Marks the stored device joined
     * and reloads the cache; nothing happens for an unknown network.
     */
    fun addNetwork(netId: String, mac: String) {
        val network = devices.firstOrNull { it.netId.startsWith(netId, ignoreCase = true) } ?: return
        // The refresh starts only after setDeviceJoined returns, and addNetwork itself returns
        // before either one runs.
        GlobalScope.launch(Dispatchers.IO) {
            DatabaseHolder.db.networkDao().setDeviceJoined(network.rowId, mac)
            RefreshCacheTask(this@FileSyncManager)
        }
    }

    suspend fun buildPayload(mac: String, index: Int): ByteArray {
        val default = devices.firstOrNull { it.isDefault == 1 }
        if (default == null) {
            val header = buildHeader(mac)
            withContext(Dispatchers.IO, WriteDeviceLambda(this, HexUtil.formatHexString(header)!!, 4))
        }
        // A default network must exist by this point; otherwise !! throws.
        val network = devices.firstOrNull { it.isDefault == 1 }!!
        val buffer = mutableListOf<Byte>()
        // Layout: netId bytes, index, next lpid, netKey bytes, wch, then twelve zero bytes, all
        // passed through nceConfuseData.
        buffer.addAll(HexUtil.hexStringToBytes(network.netId)!!.toMutableList())
        buffer.addAll(to2Byte(index))
        buffer.addAll(to2Byte(nextIndex(network.netId)))
        buffer.addAll(HexUtil.hexStringToBytes(network.netKey)!!.toMutableList())
        buffer.add(network.wch.toByte())
        buffer.addAll(mutableListOf<Byte>(0, 0, 0, 0, 0, 0))
        buffer.addAll(mutableListOf<Byte>(0, 0, 0, 0, 0, 0))
        return confuser.nceConfuseData(buffer.toByteArray())
    }

    companion object {
        fun buildHeader(mac: String): ByteArray {
            val macBytes = HexUtil.hexStringToBytes(mac)!!
            // Takes MAC bytes 5, 4, 2 and 0 in that order, so mac must decode to at least six
            // bytes.
            val reversed = byteArrayOf(macBytes[5], macBytes[4], macBytes[2], macBytes[0])
            val calendar = Calendar.getInstance()
            val month = calendar.get(Calendar.MONTH) + 1
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            val second = calendar.get(Calendar.SECOND)
            // Current date and time packed into one int, with a random value in the low bits
            val bits = (month shl 27) or (day shl 22) or (hour shl 15) or (minute shl 11) or (second shl 5) or Random.nextInt(0, 31)
            val time = to4Byte(bits)
            // Eight bytes in all: the four chosen MAC bytes, then the four bytes of the packed
            // time.
            return byteArrayOf(reversed[0], reversed[1], reversed[2], reversed[3], time[0], time[1], time[2], time[3])
        }
    }
}
