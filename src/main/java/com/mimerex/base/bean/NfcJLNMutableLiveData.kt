/*
 * Reuses FAIL (0) and SUCCESS (1) from OperateMutableLiveData and adds 2, so observers tell the
 * three outcomes apart by value. postValue lets the NFC callback post from any thread.
 */
package com.mimerex.base.bean

/**
 * Result of joining a light to the network over NFC, read back from the tag's join result (JLNR):
 * 1 joined, 0 the tag carries no join result (the light did not take the data, e.g. it is off),
 * 2 the result is there but says the join failed.
 */
class NfcJLNMutableLiveData : OperateMutableLiveData() {

    fun postFail_read_jlnr() {
        postValue(FAIL)
    }

    fun postFail_read_jlnr_no_success() {
        postValue(FAIL_NO_SUCCESS)
    }

    companion object {
        const val FAIL_NO_SUCCESS = 2
    }
}
