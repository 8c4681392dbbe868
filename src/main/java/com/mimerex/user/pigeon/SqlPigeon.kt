/*
 * Declares path-annotated calls that report whether guest data exists and merge it under an id.
 */
package com.mimerex.user.pigeon

import com.mimerex.pigeon.annot.ClientExecutor

interface SqlPigeon {

    @ClientExecutor(path = "index/sqlCommon/checkHasGuestData")
    fun checkHasGuestData(): Boolean

    @ClientExecutor(path = "index/sqlCommon/mergeGuestData")
    fun mergeGuestData(id: Int)
}
