/*
 * String keys that chain steps return from identify, one per update stage.
 */
package com.mimerex.ota.updchain

object ChainIdentify {
    const val CHAIN_CONNECT: String = "connect"
    const val CHAIN_CONFIG = "config"
    const val CHAIN_DOWNLOAD = "download"
    const val CHAIN_TRANSPORT = "transport"
    const val CHAIN_ALLFINISH = "allfinish"
}
