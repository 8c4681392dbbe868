/*
 * Hands out a counter for each address that cycles 0 to 7, stored in a map the caller supplies.
 */
package com.mimerex.nanlinksdk.rollcode

class RollCodeV1: IRollCode {
    override fun getRollCode(map: MutableMap<String, Int>, address: String): Int {
        if (!map.containsKey(address)) {
            map[address] = 0
        }

        val cur = map[address]
        // The value is read before it is advanced, so after returning 7 the stored value becomes
        // 0.
        increase(map, address)
        return cur!!
    }

    // Counter wraps back to 0 after 7
    override fun increase(map: MutableMap<String, Int>, address: String) {
        if (map[address] == 7) {
            map[address] = 0
        }
        else {
            map[address] = map[address]!!.plus(1)
        }
    }
}
