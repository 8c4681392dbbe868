/*
 * Reports an NFC read outcome: the resulting NfcMsg, or the exception raised.
 */
package com.sybevel.nfcsdk.callback

import com.sybevel.nfcsdk.msg.NfcMsg

interface NfcReadCallback {
    fun onNfcReadSuccess(nfsMsg: NfcMsg)
    fun onNfcReadFailure(e: Exception)
}
