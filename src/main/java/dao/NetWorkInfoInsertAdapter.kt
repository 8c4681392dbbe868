/*
 * Supplies the SQL and the bindings that Room's EntityInsertAdapter uses to insert a NetWorkInfo
 * into network_info. Placeholders follow the column list, and nullif maps an id of 0 to NULL.
 */
package dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

import entity.NetWorkInfo

class NetWorkInfoInsertAdapter : EntityInsertAdapter<NetWorkInfo>() {
  public override fun createQuery(): String =
      "INSERT OR ABORT INTO `network_info` (`id`,`uuid`,`netId`,`net_key`,`net_mode`,`role`,`is_default`,`wch`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

  public override fun bind(statement: SQLiteStatement, entity: NetWorkInfo) {
    // An id of 0 becomes NULL through nullif, so AUTOINCREMENT assigns the row id; any other value
    // is inserted as is.
    statement.bindLong(1, entity.id.toLong())
    // The three text fields fill placeholders 2 to 4 in the order uuid, netId, net_key.
    statement.bindText(2, entity.uuid)
    statement.bindText(3, entity.netId)
    statement.bindText(4, entity.netKey)
    statement.bindLong(5, entity.netMode.toLong())
    statement.bindLong(6, entity.role.toLong())
    statement.bindLong(7, entity.isDefault.toLong())
    statement.bindLong(8, entity.wch.toLong())
  }
}
