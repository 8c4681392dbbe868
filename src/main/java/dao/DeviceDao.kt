/*
 * Reads and writes the device and device_group tables through Room's blocking connection helper.
 * Every method runs its work inside performBlocking: the writes pass isReadOnly=false and
 * inTransaction=true, and the two reads pass true and false. Inserts go through the adapters held
 * in fields. Deletes and the update prepare SQL, bind their arguments in placeholder order, step
 * once and close the statement in a finally block. The only shared state is the database and the
 * two adapters.
 */
package dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.obritro.ntx.room.NetrixDatabase_Impl

import entity.Device
import entity.DeviceGroup2

/**
 * The constructor takes the generated database implementation but stores it typed as RoomDatabase,
 * which is all performBlocking needs.
 */
class DeviceDao(__db: NetrixDatabase_Impl) {

    @JvmField
    val database: RoomDatabase = __db

    @JvmField
    val deviceInsertAdapter: DeviceInsertAdapter = DeviceInsertAdapter()

    @JvmField
    val deviceGroupInsertAdapter: DeviceGroupInsertAdapter = DeviceGroupInsertAdapter()

    fun insertDevice(device: Device) {
        // Runs as a write inside a transaction, so a failed insert leaves no partial row.
        performBlocking<Unit>(database, false, true) { _connection ->
            deviceInsertAdapter.insert(_connection, device)
        }
    }

    /**
     * Deletes every device_group row whose did and group_code both match; if no row matches,
     * nothing changes and nothing is reported.
     */
    fun deleteDeviceGroup(did: Int, groupCode: Int) {
        performBlocking<Unit>(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("delete from device_group where did=? and group_code=?")
            try {
                _stmt.bindLong(1, did.toLong())
                _stmt.bindLong(2, groupCode.toLong())
                // One step executes the delete; a DELETE yields no result rows, so the return
                // value is ignored.
                _stmt.step()
            } finally {
                // Closing in finally releases the prepared statement even when binding or stepping
                // throws.
                _stmt.close()
            }
        }
    }

    fun insertDeviceGroup(deviceGroup: DeviceGroup2) {
        performBlocking<Unit>(database, false, true) { _connection ->
            deviceGroupInsertAdapter.insert(_connection, deviceGroup)
        }
    }

    /**
     * Resolves each column index by name once before the loop; getColumnIndexOrThrow throws if the
     * result has no such column. An empty table gives an empty list.
     */
    fun getAllDevices(): List<Device> {
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("select * from device")
            try {
                val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfMac = getColumnIndexOrThrow(_stmt, "mac")
                val _columnIndexOfNsid = getColumnIndexOrThrow(_stmt, "nsid")
                val _columnIndexOfNid = getColumnIndexOrThrow(_stmt, "nid")
                val _columnIndexOfLpid = getColumnIndexOrThrow(_stmt, "lpid")
                val _columnIndexOfIsJoined = getColumnIndexOrThrow(_stmt, "is_joined")
                val _result: MutableList<Device> = ArrayList()
                while (_stmt.step()) {
                    // SQLite stores integers as 64-bit; toInt keeps only the low 32 bits, so
                    // 4294967297 would read back as 1.
                    val _id = _stmt.getLong(_columnIndexOfId).toInt()
                    val _mac = _stmt.getText(_columnIndexOfMac)
                    val _nsid = _stmt.getLong(_columnIndexOfNsid).toInt()
                    val _nid = _stmt.getLong(_columnIndexOfNid).toInt()
                    val _lpid = _stmt.getLong(_columnIndexOfLpid).toInt()
                    val _isJoined = _stmt.getLong(_columnIndexOfIsJoined).toInt()
                    _result.add(Device(_id, _mac, _nsid, _nid, _lpid, _isJoined))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * A row is removed only when both id and nid match, so a right id with the wrong nid deletes
     * nothing.
     */
    fun deleteDevice(id: Int, nid: Int) {
        performBlocking<Unit>(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("delete from device where id=? and nid=?")
            try {
                _stmt.bindLong(1, id.toLong())
                _stmt.bindLong(2, nid.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Sets is_joined to 1 on every row whose mac and nid both match. The mac column declares no
     * collation, so the text compare is case-sensitive.
     */
    fun setDeviceJoined(nid: Int, mac: String) {
        performBlocking<Unit>(database, false, true) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("update device set is_joined=1 where mac=? and nid=?")
            try {
                // Placeholder 1 is the mac and 2 is the nid, the reverse of the parameter order.
                _stmt.bindText(1, mac)
                _stmt.bindLong(2, nid.toLong())
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

}
