/*
 * Round-trips NfcMsg records through NFCHelper on NfcTag objects from stubdevice. It covers
 * hand-checked encoding, a damaged record, a tag without NDEF, the feature flags and a tag too
 * small for the message. A plain Application replaces the app's own. Callbacks store their outcome
 * in locals that are checked right after each call.
 */
package com.sybevel.nfcsdk.function

import android.app.Application
import android.nfc.Tag
import com.sybevel.nfcsdk.callback.NfcReadCallback
import com.sybevel.nfcsdk.callback.NfcWriteCallback
import com.sybevel.nfcsdk.msg.NfcMsg
import com.sybevel.nfcsdk.msg.ValidData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubdevice.NfcTag

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NFCHelperTest {
    /** BaseApp started ARouter: let the next test's BaseApp start it again. */
    @After
    fun resetRouter() = com.mimerex.mimerex.AppRun.reset()

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    /**
     * The result is read right after the call, so it is set only if readNfcTag calls back before
     * returning; "nothing" means no callback came.
     */
    private fun read(tag: Tag): Any {
        var result: Any = "nothing"
        NFCHelper.readNfcTag(tag, object : NfcReadCallback {
            override fun onNfcReadSuccess(nfsMsg: NfcMsg) { result = nfsMsg }
            override fun onNfcReadFailure(e: Exception) { result = e }
        })
        return result
    }

    private fun hexOf(b: ByteArray) = b.joinToString("") { "%02x".format(it) }

    @Test
    fun settingsRecordIsEncodedByHandWrittenAndReadBack() {
        val msg = NfcMsg()
            .addValidData(ValidData(3, bytes(0x00, 0x2A)))                 // DMX address 42
            .addValidData(ValidData(11, bytes(1, 2, 3, 4, 5, 6, 7, 8, 9), 2)) // frame buffer, state 2
        // length 4 + 12 + 3, version 1; key 3 state 1 size 2: 01 0010 000000011 = 24 03;
        // key 11 state 2 size 9: 1 10 00001001 0000000001011 = C1 20 0B; signed sum + 1 = 0x7F after its negation 0x81
        val encoded = msg.msgArray
        // The array is 21 bytes, and its first two bytes, 0x0013 = 19, count the bytes that follow
        // them.
        assertArrayEquals(
            bytes(0x00, 0x13, 0x01, 0x24, 0x03, 0x00, 0x2A, 0xC1, 0x20, 0x0B, 1, 2, 3, 4, 5, 6, 7, 8, 9, 0x81, 0x7F),
            encoded
        )

        val tag = NfcTag.blank().discover()
        var wrote = false
        // The failure callback rethrows, so a failed write fails the test.
        NFCHelper.writeTag(tag, encoded, object : NfcWriteCallback {
            override fun onNfcWriteSuccess() { wrote = true }
            override fun onNfcWriteFailure(e: Exception) { throw e }
        })
        assertEquals(true, wrote)
        val back = read(tag) as NfcMsg
        assertEquals(
            listOf("3:1:002a", "11:2:010203040506070809"),
            back.validDatas.map { "${it.keyvale}:${it.states}:${hexOf(it.value)}" }
        )
    }

    @Test
    fun damagedRecordReadsEmptyAndATagWithoutNdefFails() {
        val tag = NfcTag.blank().discover()
        val encoded = NfcMsg().addValidData(ValidData(4, bytes(0x05))).msgArray
        // Raising one byte of a copy after encoding makes the read succeed with no valid data, not
        // fail; the tag without NDEF fails with an exception.
        NFCHelper.writeTag(tag, encoded.copyOf().also { it[4]++ }, object : NfcWriteCallback {
            override fun onNfcWriteSuccess() {}
            override fun onNfcWriteFailure(e: Exception) { throw e }
        })
        assertEquals(0, (read(tag) as NfcMsg).validDatas.size)

        assertEquals("NDEF not supported", (read(NfcTag.notNdef().discover()) as Exception).message)
    }

    @Test
    fun featureFlagsNeedVersionOneAndATagTooSmallRefusesTheWrite() {
        // The first byte of key 11 must be 1: 0x80 gives NFCLink and 0x20 gives CRMX, while 0xA0
        // holds both bits yet gives neither after a 0.
        fun flags(vararg v: Int) = NfcMsg().addValidData(ValidData(11, bytes(*v))).let { it.isSupportNFCLink() to it.isSupportCRMX() }
        assertEquals(true to false, flags(1, 0x80))
        assertEquals(false to true, flags(1, 0x20))
        assertEquals(false to false, flags(0, 0xA0))

        var result: Any = "nothing"
        // The 40-byte value alone is larger than the 24 given as this tag's last argument, so the
        // failure callback is taken.
        NFCHelper.writeTag(NfcTag(bytes(4, 1, 2, 3, 4, 5, 6), true, 24).discover(),
            NfcMsg().addValidData(ValidData(512, ByteArray(40))).msgArray, object : NfcWriteCallback {
                override fun onNfcWriteSuccess() { result = "written" }
                override fun onNfcWriteFailure(e: Exception) { result = e }
            })
        assertEquals(true, result is Exception)
    }
}
