/*
 * Abstract Room database; NetrixDatabase_Impl supplies both DAO accessors, deviceDao returning
 * NetWorkInfoDao.
 */
package com.obritro.ntx.room

import androidx.room.RoomDatabase
import dao.DeviceDao
import dao.NetWorkInfoDao

abstract class NetrixDatabase : RoomDatabase() {
    abstract fun deviceDao(): NetWorkInfoDao
    abstract fun networkDao(): DeviceDao
}
