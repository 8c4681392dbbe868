/*
 * Supplies the SQL and the bindings that Room's EntityInsertAdapter uses to insert a Device into
 * the device table, binding fields in the column-list order.
 */
package dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import entity.Device

class DeviceInsertAdapter : EntityInsertAdapter<Device>() {
    public override fun createQuery(): String =
        "INSERT OR ABORT INTO `device` (`id`,`mac`,`nsid`,`nid`,`lpid`,`is_joined`) VALUES (nullif(?, 0),?,?,?,?,?)"

    public override fun bind(statement: SQLiteStatement, entity: Device) {
        // The entity's own id is passed. nullif turns 0 into NULL, so SQLite assigns a new rowid.
        // A nonzero id is stored as given, and if it already exists, OR ABORT fails the insert.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.mac)
        statement.bindLong(3, entity.nsid.toLong())
        statement.bindLong(4, entity.nid.toLong())
        statement.bindLong(5, entity.lpid.toLong())
        statement.bindLong(6, entity.isJoined.toLong())
    }
}
