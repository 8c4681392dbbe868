/*
 * Tells Room how to build, drop and check the schema of the database. Room calls createAllTables
 * on a fresh file, dropAllTables before a destructive rebuild, and onValidateSchema after opening
 * or migrating. The identity hash given to the superclass must match the value written into
 * room_master_table, because Room compares the two on open. Validation checks network_info, device
 * and device_group in that order and stops at the first mismatch.
 */
package database

import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

import com.obritro.ntx.room.NetrixDatabase_Impl

/**
 * The superclass arguments are the schema version, 1, then the identity hash and the legacy
 * identity hash.
 */
class NetrixOpenDelegate(
    @JvmField
    val database: NetrixDatabase_Impl,
) : RoomOpenDelegate(1, "ab3d9f4e561872469170e623b939f509", "bbdc4c4e5549239f4051ef5733eb8525") {
    override fun createAllTables(connection: SQLiteConnection) {
        // Every table uses an AUTOINCREMENT integer key, which is why the insert adapters can pass
        // NULL, via nullif, to get a new id.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `network_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uuid` TEXT NOT NULL, `netId` TEXT NOT NULL, `net_key` TEXT NOT NULL, `net_mode` INTEGER NOT NULL, `role` INTEGER NOT NULL, `is_default` INTEGER NOT NULL, `wch` INTEGER NOT NULL)",
        )
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `device` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mac` TEXT NOT NULL, `nsid` INTEGER NOT NULL, `nid` INTEGER NOT NULL, `lpid` INTEGER NOT NULL, `is_joined` INTEGER NOT NULL)",
        )
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS `device_group` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `did` INTEGER NOT NULL, `group_code` INTEGER NOT NULL)",
        )
        // Room reads room_master_table to find the stored identity hash.
        connection.execSQL(
            "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)",
        )
        // Row id 42 holds the identity hash. OR REPLACE keeps one row if creation runs again. The
        // hash text must stay equal to the first hash passed to the superclass.
        connection.execSQL(
            "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ab3d9f4e561872469170e623b939f509')",
        )
    }

    /**
     * room_master_table is not dropped here; only the three entity tables are.
     */
    override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `network_info`")
        connection.execSQL("DROP TABLE IF EXISTS `device`")
        connection.execSQL("DROP TABLE IF EXISTS `device_group`")
    }

    override fun onOpen(connection: SQLiteConnection) {
        // Hands the open connection to the database so its change tracker can set itself up.
        NetrixDatabase_Impl.initTracker(`database`, connection)
    }

    override fun onCreate(connection: SQLiteConnection) {
    }

    override fun onPreMigrate(connection: SQLiteConnection) {
        // Room's helper removes FTS sync triggers before a migration runs.
        dropFtsSyncTriggers(connection)
    }

    override fun onPostMigrate(connection: SQLiteConnection) {
    }

    /**
     * For each table, builds the expected TableInfo and compares it with what read gets from the
     * live database. On a mismatch it returns false with both descriptions in the message.
     */
    override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsNetworkInfo: MutableMap<String, TableInfo.Column> =
            LinkedHashMap<String, TableInfo.Column>()
        // Column arguments are name, type, not-null, primary-key position, default value and
        // created-from. Only id has position 1; 0 marks a column that is not part of the key.
        _columnsNetworkInfo.put("id", Column("id", "INTEGER", true, 1, null, 1))
        _columnsNetworkInfo.put("uuid", Column("uuid", "TEXT", true, 0, null, 1))
        _columnsNetworkInfo.put("netId", Column("netId", "TEXT", true, 0, null, 1))
        _columnsNetworkInfo.put("net_key", Column("net_key", "TEXT", true, 0, null, 1))
        _columnsNetworkInfo.put("net_mode", Column("net_mode", "INTEGER", true, 0, null, 1))
        _columnsNetworkInfo.put("role", Column("role", "INTEGER", true, 0, null, 1))
        _columnsNetworkInfo.put("is_default", Column("is_default", "INTEGER", true, 0, null, 1))
        _columnsNetworkInfo.put("wch", Column("wch", "INTEGER", true, 0, null, 1))
        // These tables declare no foreign keys or indexes, so the expected sets stay empty, and
        // any index or foreign key found in the database makes the comparison fail.
        val _foreignKeysNetworkInfo: MutableSet<TableInfo.ForeignKey> =
            LinkedHashSet<TableInfo.ForeignKey>()
        val _indicesNetworkInfo: MutableSet<TableInfo.Index> =
            LinkedHashSet<TableInfo.Index>()
        val _infoNetworkInfo: TableInfo = TableInfo("network_info", _columnsNetworkInfo,
            _foreignKeysNetworkInfo, _indicesNetworkInfo)
        // read collects the columns, foreign keys and indexes of the named table from the
        // connection.
        val _existingNetworkInfo: TableInfo = read(connection, "network_info")
        if (!_infoNetworkInfo.equals(_existingNetworkInfo)) {
            return ValidationResult(false,
                "network_info(com.obritro.ntx.room.bean.NetWorkInfo).\n Expected:\n" + _infoNetworkInfo +
                    "\n Found:\n" + _existingNetworkInfo)
        }
        val _columnsDevice: MutableMap<String, TableInfo.Column> =
            LinkedHashMap<String, TableInfo.Column>()
        _columnsDevice.put("id", Column("id", "INTEGER", true, 1, null, 1))
        _columnsDevice.put("mac", Column("mac", "TEXT", true, 0, null, 1))
        _columnsDevice.put("nsid", Column("nsid", "INTEGER", true, 0, null, 1))
        _columnsDevice.put("nid", Column("nid", "INTEGER", true, 0, null, 1))
        _columnsDevice.put("lpid", Column("lpid", "INTEGER", true, 0, null, 1))
        _columnsDevice.put("is_joined", Column("is_joined", "INTEGER", true, 0, null, 1))
        val _foreignKeysDevice: MutableSet<TableInfo.ForeignKey> =
            LinkedHashSet<TableInfo.ForeignKey>()
        val _indicesDevice: MutableSet<TableInfo.Index> = LinkedHashSet<TableInfo.Index>()
        val _infoDevice: TableInfo = TableInfo("device", _columnsDevice, _foreignKeysDevice,
            _indicesDevice)
        val _existingDevice: TableInfo = read(connection, "device")
        if (!_infoDevice.equals(_existingDevice)) {
            return ValidationResult(false,
                "device(com.obritro.ntx.room.bean.Device).\n Expected:\n" + _infoDevice +
                    "\n Found:\n" + _existingDevice)
        }
        val _columnsDeviceGroup: MutableMap<String, TableInfo.Column> =
            LinkedHashMap<String, TableInfo.Column>()
        _columnsDeviceGroup.put("id", Column("id", "INTEGER", true, 1, null, 1))
        _columnsDeviceGroup.put("did", Column("did", "INTEGER", true, 0, null, 1))
        _columnsDeviceGroup.put("group_code", Column("group_code", "INTEGER", true, 0, null, 1))
        val _foreignKeysDeviceGroup: MutableSet<TableInfo.ForeignKey> =
            LinkedHashSet<TableInfo.ForeignKey>()
        val _indicesDeviceGroup: MutableSet<TableInfo.Index> =
            LinkedHashSet<TableInfo.Index>()
        val _infoDeviceGroup: TableInfo = TableInfo("device_group", _columnsDeviceGroup,
            _foreignKeysDeviceGroup, _indicesDeviceGroup)
        val _existingDeviceGroup: TableInfo = read(connection, "device_group")
        if (!_infoDeviceGroup.equals(_existingDeviceGroup)) {
            return ValidationResult(false,
                "device_group(com.obritro.ntx.room.bean.DeviceGroup).\n Expected:\n" + _infoDeviceGroup +
                    "\n Found:\n" + _existingDeviceGroup)
        }
        // Reached only after all three tables have matched.
        return ValidationResult(true, null)
    }
}
