/*
 * Keeps one process-wide map from address to roll counter and lets an IRollCode strategy read it
 * and advance it; NanMessage advances it after multi-frame commands.
 */
package com.mimerex.nanlinksdk.msg

import com.mimerex.nanlinksdk.rollcode.IRollCode

/*
*   @Description:roll_code in the data packet header
*/
object RollCode {

    private val rCodeMap = mutableMapOf<String, Int>()


    fun getRollCode(address: String, roll: IRollCode): Int {
        return roll.getRollCode(rCodeMap, address)
    }

    private fun increase(address: String, roll: IRollCode) {
        roll.increase(rCodeMap, address)
    }

    /**
     * A count of zero or less leaves the counter unchanged.
     */
    fun updRollCode(address: String, count: Int, roll: IRollCode) {
        if (count > 0) {
            for (idx in 0 until count) {
                increase(address, roll)
            }
        }
    }
}
