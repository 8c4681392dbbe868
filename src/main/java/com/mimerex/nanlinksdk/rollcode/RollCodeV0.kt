/*
 * Hands out a counter for each address that cycles 0 to 255, stored in a map the caller supplies.
 */
package com.mimerex.nanlinksdk.rollcode

class RollCodeV0: IRollCode {
    override fun getRollCode(map: MutableMap<String, Int>, address: String): Int {
        if (!map.containsKey(address)) {
            map[address] = 0
        }
        val cur = map[address]
        // The value is read before it is advanced, so an unseen address returns 0 and stores 1.
        increase(map, address)
        return cur!!
    }

    // Counter wraps back to 0 after 255
    override fun increase(map: MutableMap<String, Int>, address: String) {
        if (map[address] == 255) {
            map[address] = 0;
        } else {
            map[address] = map[address]!!.plus(1)
        }
    }
}
