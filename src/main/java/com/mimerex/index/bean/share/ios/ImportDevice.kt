/*
 * Wraps one imported device record in mutable fields and derives usable values from its raw text:
 * a hex group id, a MAC that depends on blueType, a non-null UUID and the delay time as text.
 */
package com.mimerex.index.bean.share.ios

import com.mimerex.base.utils.LogUtil
import com.mimerex.index.nanhelper.share.FeasyUUIDAnalyzer

data class ImportDevice(
    var nanoID: String,
    var deviceId: String,
    var peripheralUuid: String?,
    var CHStr: String,
    var nodeName: String,
    var nodeUuid: String?,
    var blueType: String,
    var scanNodeType: Int,
    var connectType: Int,
    var dimNum: Int,
    var dimNum_L: Int,
    var isNotSupportShowBattery: Int,
    var fullDataIns: String?,
    var canJoinGroup: Int,
    var group_id: String?,
    var pixelsLengthX: Int,
    var pixelsLengthY: Int,
    var fanType: String,
    var contentVersion: Int,
    var isDead: Boolean,
    var nodeTrustName: String,
    var protocol: Int,
    var dimDelayTime: Int,
    var luminance: Boolean,
    var configStr: String
) {
    fun getGroupId(): Int? {
        // Removes every "0x" and parses the rest as base 16, so "0x1A" gives 26; a remainder that
        // is not hex makes toInt throw.
        return if (group_id.isNullOrEmpty()) null else group_id?.replace("0x", "")?.toInt(16)
    }

    fun getMac(): String {
        val feasyUUIDAnalyzer = FeasyUUIDAnalyzer()
        // Only "feasy" devices get their MAC from nodeUuid through the analyzer; other devices use
        // nodeUuid as it is, and a null result becomes an empty string.
        val mac = if (blueType == "feasy") {
            LogUtil.d("mac:" + nodeUuid + "," + feasyUUIDAnalyzer)
            feasyUUIDAnalyzer.getMac(nodeUuid)
        } else {
            nodeUuid
        }
        return mac ?: ""
    }

    fun getUUID(): String {
        return if (nodeUuid.isNullOrEmpty()) "" else "$nodeUuid"
    }

    fun getDelayTime(): String {
        // A stored -1 becomes "0"; any other value, even another negative one, is returned as its
        // decimal text.
        return if (dimDelayTime == -1) "0" else "$dimDelayTime"
    }
}
