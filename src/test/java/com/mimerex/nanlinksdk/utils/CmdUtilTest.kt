/*
 * Checks CmdUtil's conversions: hex pairs to ints, a decimal channel to two bytes, a signed byte
 * to unsigned, and an int to padded hex.
 */
package com.mimerex.nanlinksdk.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class CmdUtilTest {
    @Test
    fun hexPairsAndChannelsBecomeBytes() {
        assertEquals(listOf(10, 255), CmdUtil.convertValue("0AFF"))
        assertEquals(listOf(1, 44), CmdUtil.convertCh("300"))
        assertEquals(listOf(255), CmdUtil.convertValue((-1).toByte()))
        assertEquals("001A", CmdUtil.getHexStr(26, 2))
    }
}
