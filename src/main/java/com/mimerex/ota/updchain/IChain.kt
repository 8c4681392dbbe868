/*
 * Contract for one update step: run with the manager, advance, release, identify.
 */
package com.mimerex.ota.updchain

interface IChain {
    fun run(otaChainManger: OtaChainManger)
    fun next()
    fun onDestroy()
    val identify: String
}
