// Stand-in for LitePal's org.litepal.LitePal (the library is not served by any registry).
// The work is done by org.litepal.crud.DataStore on Android's SQLite; see there for the mapping.
package org.litepal

import android.content.ContentValues
import android.content.Context
import org.litepal.crud.DataStore
import org.litepal.crud.LitePalSupport

object LitePal {

    /** Remembers the context; the database named by assets/litepal.xml opens on first use. */
    @JvmStatic
    fun initialize(context: Context) = DataStore.initialize(context)

    /** Opens the database, creating or extending the tables of the classes litepal.xml maps. */
    @JvmStatic
    fun getDatabase() = DataStore.getDatabase()

    @JvmStatic
    fun select(vararg columns: String) = FluentQuery().select(*columns)

    @JvmStatic
    fun where(vararg conditions: String) = FluentQuery().where(*conditions)

    @JvmStatic
    fun order(column: String) = FluentQuery().order(column)

    @JvmStatic
    fun limit(value: Int) = FluentQuery().limit(value)

    @JvmStatic
    fun count(modelClass: Class<*>) = DataStore.count(modelClass, null)

    @JvmStatic
    fun <T> find(modelClass: Class<T>, id: Long) = DataStore.find(modelClass, id, false)

    @JvmStatic
    fun <T> find(modelClass: Class<T>, id: Long, isEager: Boolean) = DataStore.find(modelClass, id, isEager)

    @JvmStatic
    fun <T> findFirst(modelClass: Class<T>) = FluentQuery().findFirst(modelClass)

    @JvmStatic
    fun <T> findLast(modelClass: Class<T>) = FluentQuery().findLast(modelClass)

    /** Every row, or the rows with these ids. */
    @JvmStatic
    fun <T> findAll(modelClass: Class<T>, vararg ids: Long) = DataStore.findAll(modelClass, false, *ids)

    @JvmStatic
    fun <T> findAll(modelClass: Class<T>, isEager: Boolean, vararg ids: Long) =
        DataStore.findAll(modelClass, isEager, *ids)

    /** A raw query: the statement, then its arguments. */
    @JvmStatic
    fun findBySQL(vararg sql: String) = DataStore.findBySQL(*sql)

    /** Writes these values into row id; returns the number of rows changed. */
    @JvmStatic
    fun update(modelClass: Class<*>, values: ContentValues, id: Long) = DataStore.update(modelClass, values, id)

    @JvmStatic
    fun update(modelClass: Class<*>, values: ContentValues, id: Int) = DataStore.update(modelClass, values, id.toLong())

    /** Writes these values into the rows that the condition (clause, then arguments) matches; none = all rows. */
    @JvmStatic
    fun updateAll(modelClass: Class<*>, values: ContentValues, vararg conditions: String) =
        DataStore.updateAll(modelClass, values, *conditions)

    @JvmStatic
    fun delete(modelClass: Class<*>, id: Long) = DataStore.delete(modelClass, id)

    /** Deletes the rows that the condition (clause, then arguments) matches; none = all rows. */
    @JvmStatic
    fun deleteAll(modelClass: Class<*>, vararg conditions: String) = DataStore.deleteAll(modelClass, *conditions)

    /** Saves every model in one transaction; false (and nothing stored) when one fails. */
    @JvmStatic
    fun <T : LitePalSupport> saveAll(collection: Collection<T>) = DataStore.saveAll(collection)
}
