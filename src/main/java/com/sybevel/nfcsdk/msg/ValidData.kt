/*
 * One NfcMsg entry: a key, its raw value bytes and a state, default 1.
 */
package com.sybevel.nfcsdk.msg

data class ValidData(val keyvale: Int, var value: ByteArray, var states: Int = 1)
