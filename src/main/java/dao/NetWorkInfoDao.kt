/*
 * Reads and writes the network_info table. The insert runs through the adapter as a write inside a
 * transaction. The read walks every row of the table into NetWorkInfo objects. Both go through
 * performBlocking on the stored database.
 */
package dao

import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import com.obritro.ntx.room.NetrixDatabase_Impl

import entity.NetWorkInfo

class NetWorkInfoDao(__db: NetrixDatabase_Impl) {

    @JvmField
    val database: RoomDatabase = __db

    @JvmField
    val netWorkInfoInsertAdapter: NetWorkInfoInsertAdapter = NetWorkInfoInsertAdapter()

    /**
     * An id of 0 lets the database pick the row id; a nonzero id that already exists aborts the
     * insert and ends the transaction.
     */
    fun insertNetworkInfo(info: NetWorkInfo) {
        performBlocking<Unit>(database, false, true) { _connection ->
            netWorkInfoInsertAdapter.insert(_connection, info)
        }
    }

    /**
     * Column indexes are looked up by name once, so a missing column throws before any row is
     * read; an empty table gives an empty list.
     */
    fun getAllNetworkInfos(): List<NetWorkInfo> {
        return performBlocking(database, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare("select * from network_info")
            try {
                val _columnIndexOfId = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUuid = getColumnIndexOrThrow(_stmt, "uuid")
                // This column is named netId in camelCase, unlike the snake_case net_key beside
                // it, and the lookup must use that exact spelling.
                val _columnIndexOfNetId = getColumnIndexOrThrow(_stmt, "netId")
                val _columnIndexOfNetKey = getColumnIndexOrThrow(_stmt, "net_key")
                val _columnIndexOfNetMode = getColumnIndexOrThrow(_stmt, "net_mode")
                val _columnIndexOfRole = getColumnIndexOrThrow(_stmt, "role")
                val _columnIndexOfIsDefault = getColumnIndexOrThrow(_stmt, "is_default")
                val _columnIndexOfWch = getColumnIndexOrThrow(_stmt, "wch")
                val _result: MutableList<NetWorkInfo> = ArrayList()
                while (_stmt.step()) {
                    val _id = _stmt.getLong(_columnIndexOfId).toInt()
                    val _uuid = _stmt.getText(_columnIndexOfUuid)
                    val _netId = _stmt.getText(_columnIndexOfNetId)
                    val _netKey = _stmt.getText(_columnIndexOfNetKey)
                    // The integer columns pass through toInt, which keeps only the low 32 bits of
                    // the stored 64-bit value.
                    val _netMode = _stmt.getLong(_columnIndexOfNetMode).toInt()
                    val _role = _stmt.getLong(_columnIndexOfRole).toInt()
                    val _isDefault = _stmt.getLong(_columnIndexOfIsDefault).toInt()
                    val _wch = _stmt.getLong(_columnIndexOfWch).toInt()
                    _result.add(NetWorkInfo(_id, _uuid, _netId, _netKey, _netMode, _role, _isDefault, _wch))
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

}
