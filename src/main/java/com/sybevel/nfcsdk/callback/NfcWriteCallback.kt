/*
 * Reports an NFC write outcome: success with no data, or the exception raised.
 */
package com.sybevel.nfcsdk.callback

interface NfcWriteCallback {
    fun onNfcWriteSuccess()
    fun onNfcWriteFailure(e: Exception)
}
