/*
 * Supplies the SQL and the bindings that Room's EntityInsertAdapter uses to insert a DeviceGroup2
 * into device_group. OR ABORT makes a constraint failure abort the statement.
 */
package dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import entity.DeviceGroup2

class DeviceGroupInsertAdapter : EntityInsertAdapter<DeviceGroup2>() {
    public override fun createQuery(): String =
        "INSERT OR ABORT INTO `device_group` (`id`,`did`,`group_code`) VALUES (nullif(?, 0),?,?)"

    public override fun bind(statement: SQLiteStatement, entity: DeviceGroup2) {
        // The id is always 0, so nullif lets the database assign it
        statement.bindLong(1, 0)
        // Placeholders 2 and 3 map to did and group_code in the column-list order of the query.
        statement.bindLong(2, entity.did.toLong())
        statement.bindLong(3, entity.groupCode.toLong())
    }
}
