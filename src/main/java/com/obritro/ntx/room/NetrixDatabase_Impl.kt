/*
 * Concrete NetrixDatabase that wires Room's hooks for three tables: network_info, device and
 * device_group. It hands Room a NetrixOpenDelegate for opening the schema and builds an
 * invalidation tracker over the same three tables. It declares no auto-migrations, type converters
 * or auto-migration specs. Each DAO getter builds its DAO on first call and then reuses it.
 */
package com.obritro.ntx.room

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegateMarker
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import dao.DeviceDao
import dao.NetWorkInfoDao
import database.NetrixOpenDelegate
import kotlin.reflect.KClass

/**
 * 数据库初始化实现类
 */

class NetrixDatabase_Impl : NetrixDatabase() {
    /**
     * lazy defaults to synchronized mode, so concurrent first calls still get one DAO per
     * database, and each DAO is given this database.
     */
    private val deviceDaoLazy: Lazy<NetWorkInfoDao> = lazy { NetWorkInfoDao(this) }
    private val networkDaoLazy: Lazy<DeviceDao> = lazy { DeviceDao(this) }


    override fun createOpenDelegate(): RoomOpenDelegateMarker {
        return NetrixOpenDelegate(this)
    }

    override fun clearAllTables() {

        // Lists the same three tables the invalidation tracker watches, so clearing covers every
        // tracked table.
        super.performClear(false, "network_info", "device", "device_group")
    }

    override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
        // The list stays empty, so the specs map passed in is never read.
        val autoMigrations = ArrayList<Migration>()
        return autoMigrations
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        // With no shadow tables and no views, both maps stay empty.
        val shadowTablesMap = LinkedHashMap<String, String>()

        val viewTables: LinkedHashMap<String, Set<String>> = LinkedHashMap()

        return InvalidationTracker(
            this,
            shadowTablesMap,
            viewTables,
            "network_info",
            "device",
            "device_group"
        )
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val map = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        // 各 Dao 都不需要类型转换器
        map[DeviceDao::class] = emptyList()
        map[NetWorkInfoDao::class] = emptyList()
        return map
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        return LinkedHashSet<KClass<out AutoMigrationSpec>>()
    }

    override fun deviceDao(): NetWorkInfoDao {
        return deviceDaoLazy.value
    }

    override fun networkDao(): DeviceDao {
        return networkDaoLazy.value
    }

    companion object {
        /**
         * Called by NetrixOpenDelegate.onOpen, which lives outside this class and so cannot reach
         * the protected tracker set-up itself.
         */
        fun initTracker(database: NetrixDatabase_Impl, connection: SQLiteConnection) {
            database.internalInitInvalidationTracker(connection)
        }
    }
}
