/*
 * Strips a one-character final dash segment from a uuid, so "ab-cd-3" becomes "ab-cd"; any other
 * uuid is returned unchanged.
 */
package com.mimerex.index.nanhelper.preset

object Util {
    fun getRealUuid(uuid: String): String {
        var mUuid = uuid
        val uuidKeys = uuid.split("-")
        if (uuidKeys.isNotEmpty()) {
            if (uuidKeys[uuidKeys.size - 1].length == 1) {
                mUuid = uuid.substring(0, uuid.lastIndexOf("-"))
            }
        }
        return mUuid
    }
}
