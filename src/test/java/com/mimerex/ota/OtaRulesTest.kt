/*
 * Tests the OTA building blocks against the stub server and stub mesh lights. Version strings are
 * compared field by field, and FilePartsManger cuts an image into checksummed packets that are
 * sent as frames. OtaChainManger runs a whole update for one light and reports through an
 * IUpdateListener whose flags the test polls while idling the main looper.
 */
package com.mimerex.ota

import android.os.Looper
import com.mimerex.mimerex.AppRun
import com.mimerex.ota.bean.Device
import com.mimerex.ota.repository.DeviceRepository
import com.mimerex.ota.updchain.FilePartsManger
import com.mimerex.ota.updchain.IUpdateListener
import com.mimerex.ota.updchain.OtaChainManger
import com.mimerex.ota.utils.compareVersions
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubdevice.StubDevice
import stubdevice.StubDevices
import java.time.Duration

/** The rules a firmware update rests on: version order, packets and their sums, a transfer that fails. */
@RunWith(RobolectricTestRunner::class)
class OtaRulesTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            AppRun.server
        }
    }

    @After
    fun reset() = AppRun.reset()

    @Test
    fun versionsCompareByFieldAndFilesSplitIntoSummedPackets() {
        // Fields are two hex digits compared left to right, so 02 beats 01 in the second field.
        assertEquals(1, "010203".compareVersions("010103"))
        // The first differing field decides (00 comes before 01), so the larger ff after it never
        // counts; case is ignored.
        assertEquals(-1, "0100ff".compareVersions("010100"))
        assertEquals(0, "0A0B0C".compareVersions("0a0b0c"))

        val bytes = (0 until 450).map { (it * 7).toByte() }.toMutableList()
        // 120-byte frames within 200-byte packets, so 450 bytes give packets of 200, 200 and 50.
        val parts = FilePartsManger(bytes, 120, 200)
        parts.fileAnalyse()
        val frames = mutableListOf<List<Byte>>()
        var end = false
        // getFrameData hands out the current packet's frames one per call and then reports the end
        // flag, which stops the loop.
        while (!end) parts.getFrameData { f, e -> if (!e) frames.add(f) else end = true }
        assertEquals(listOf(120, 80), frames.map { it.size })   // packet 1: 200 bytes in frames of 120
        // The certify value is the sum of the packet's bytes read as unsigned.
        assertEquals(bytes.take(200).sumOf { it.toInt() and 0xFF }, parts.getCurrentCertify())
        assertTrue(!parts.checkIsAllFinish())
        parts.currentPacketSuccess()
        parts.currentPacketSuccess()
        // Two successes move on to the third and last packet, which is when checkIsAllFinish turns
        // true.
        assertTrue(parts.checkIsAllFinish())
        assertEquals(bytes.drop(400).sumOf { it.toInt() and 0xFF }, parts.getCurrentCertify())  // the last packet: 50 bytes
    }

    private class Outcome : IUpdateListener {
        var finished = false
        var failed = false
        override fun onFinish(queryTime: Long) { finished = true }
        override fun onError() { failed = true }
        override fun onProgressChange(progress: Float) {}
    }

    /** The chain the OTA list runs for one light, with the server's firmware for it. */
    private fun update(light: StubDevice): Outcome {
        // Takes the server's upgrade entry for device 00000A; single fails unless there is exactly
        // one.
        val ota = runBlocking { DeviceRepository().queryUpgrade() }.data.otaList.single { it.deviceId == "00000A" }
        val device = Device(0, light.deviceId(), "${light.channel()}", light.mac(), "L", "", 1, "feasy",
            protocolVersion = 1, otaList = mutableListOf(ota))
        val outcome = Outcome()
        OtaChainManger(MainScope(), device).apply { setUpdateListener(outcome) }.run()
        return outcome
    }

    /**
     * Advances the main looper 100 ms per turn until done holds, for up to 30 s.
     */
    private fun runUntil(done: () -> Boolean) = AppRun.waitFor(30_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        done()
    }

    @Test
    fun aFrameHitOnTheWayIsSentAgainAndALightLostOnTheWayFails() {
        val devices = StubDevices.install()
        val light = devices.addMeshLight("A4:C1:38:00:01:05", 5, "00000A").corruptFrame(3)
        val ok = update(light)
        runUntil { ok.finished || ok.failed }
        assertTrue(ok.finished)
        val file = java.io.File("stubs/server/data/files/firmware/00000A_01_01_000002.bin").readBytes()
        // Exactly one complete image reached the light, byte for byte the server's file.
        assertEquals(listOf(file.toList()), light.firmwareUpdates().map { it.toList() })
        assertTrue(light.firmwareFrames() > file.size / 128)    // the hit packet came twice

        val lost = devices.addMeshLight("A4:C1:38:00:01:06", 6, "00000A")
        val failed = update(lost)
        // Waits until the transfer is under way, so the light drops out mid-transfer.
        runUntil { lost.firmwareFrames() > 2 }
        lost.inRange(false)
        runUntil { failed.finished || failed.failed }
        assertTrue(failed.failed)
        assertTrue(lost.firmwareUpdates().isEmpty())
    }
}
