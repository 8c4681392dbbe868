/*
 * Checks the Room device table. Saved rows survive closing and reopening the same database file,
 * and an id already taken is refused. The update and delete queries act only when both their keys
 * match one row.
 */
package dao

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.obritro.ntx.room.NetrixDatabase
import entity.Device
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceDaoTest {
    /** BaseApp started ARouter: let the next test's BaseApp start it again. */
    @After
    fun resetRouter() = com.mimerex.mimerex.AppRun.reset()

    /**
     * The same file name each time means a reopen sees the earlier rows; main-thread queries let
     * the test call the DAO directly.
     */
    private fun open(): NetrixDatabase =
        Room.databaseBuilder(ApplicationProvider.getApplicationContext<Application>(), NetrixDatabase::class.java, "netrix.db")
            .allowMainThreadQueries().build()

    @Test
    fun deviceSavedReadBackAfterReopenAndChangedOnlyByItsKeys() {
        var db = open()
        db.networkDao().insertDevice(Device(0, "AABBCCDDEEFF", 3, 7, 9, 0)) // id 0: the table numbers it
        db.networkDao().insertDevice(Device(0, "112233445566", 3, 8, 9, 0))
        // Id 1 was just given to the first row, so inserting it again breaks the key.
        assertThrows(SQLiteConstraintException::class.java) {
            db.networkDao().insertDevice(Device(1, "000000000000", 0, 0, 0, 0))
        }
        db.close()

        db = open()
        val dao = db.networkDao()
        assertEquals(
            listOf(Device(1, "AABBCCDDEEFF", 3, 7, 9, 0), Device(2, "112233445566", 3, 8, 9, 0)),
            dao.getAllDevices()
        )
        dao.setDeviceJoined(7, "112233445566") // mac of one row, nid of the other: no row
        // Both keys match the second row here, so its last field becomes 1.
        dao.setDeviceJoined(8, "112233445566")
        dao.deleteDevice(2, 7)                  // id 2 lives in nid 8: kept
        // Id 1 with nid 7 matches the first row, which is removed.
        dao.deleteDevice(1, 7)
        assertEquals(listOf(Device(2, "112233445566", 3, 8, 9, 1)), dao.getAllDevices())
        db.close()
    }
}
