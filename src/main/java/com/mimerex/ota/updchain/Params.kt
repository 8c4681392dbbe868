/*
 * Holds one OTA entry together with a mutable byte list.
 */
package com.mimerex.ota.updchain

import com.mimerex.ota.bean.OtaBean

data class Params(var ota: OtaBean, var otaBytes: MutableList<Byte> = mutableListOf())
