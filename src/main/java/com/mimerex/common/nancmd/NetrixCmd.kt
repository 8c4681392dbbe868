/*
 * Builds light-control commands from KeyLight entries and sends them to devices. optPositionSet
 * builds the whole command itself with CommandCreator and queues the send on MsgLooper. The other
 * methods set one entry's keyContent and pass it to NetrixLightSdk.sendLightControl, addressed by
 * mac or by a group code.
 */
package com.mimerex.common.nancmd

import com.mimerex.commandcreator.CommandCreator
import com.mimerex.common.netrix.KeyLight
import com.mimerex.common.netrix.MsgLooper
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.nanlinksdk.utils.to1Byte
import com.obritro.foundation.utils.to2Byte

/**
 * 曜罗锋指令
 */
object NetrixCmd {
    /**
     * 保存位置
     */
    fun optPositionSet(mac: String, value: List<Byte>) {
        // The command-id entry's content is the single byte converted from
        // KL_POSITION_SAVE.keyName.
        val cmdId = KeyLight.KL_CMD_ID.apply {
            keyContent = mutableListOf(KeyLight.KL_POSITION_SAVE.keyName.toByte())
        }

        val positionSave = KeyLight.KL_POSITION_SAVE.apply {
            keyContent = value.toMutableList()
        }

        val create = CommandCreator().apply {
            addKey(cmdId)
            addKey(positionSave)
        }.needReturn(1).create()
        // Sending goes through MsgLooper.enqueue with 50 rather than being called directly here.
        MsgLooper.enqueue(50) {
            NetrixLightSdk.netrixManger.sendMessage(mac, create)
        }
    }

    fun setCh(mac: String, ch: String) {
        val chKey = KeyLight.KL_CH.apply {
            // ch must be a decimal integer string, or toInt throws NumberFormatException before
            // anything is sent.
            keyContent = ch.toInt().to2Byte()
        }
        NetrixLightSdk.sendLightControl(mac, listOf(chKey))
    }

    /**
     * 串并联模式
     */
    fun optSeriesParallelMode(groupCode: Int, sta: Int, delayTime: Int = 0) {
        val seriesParallelMode = KeyLight.KL_SERIES_PARALLEL_MODE.apply {
            keyContent = mutableListOf(sta.to1Byte())
        }
        NetrixLightSdk.sendLightControl(groupCode, listOf(seriesParallelMode), delayTime)
    }

    /**
     * 重启效果
     */
    fun reStartEffect() {
        val keyLightList = KeyLight.KL_RESTART_EFFECT.apply {
            // The restart content is five zero bytes, sent to group code 255.
            keyContent = Array<Byte>(5) { 0 }.toMutableList()
        }
        NetrixLightSdk.sendLightControl(255, listOf(keyLightList))
    }

}
