/*
 * Walks the user through channel setup for the selected devices in two phases of modal dialogs.
 * First, selected devices whose channel reads as 0 are collected and, after one confirmation,
 * given a channel one at a time through a SetAddrDialog. Then selected devices whose nonzero
 * channel is already paired, or repeats an earlier device's channel, are collected and reassigned
 * the same way. Each confirm callback advances an index and calls the next step, so dialog
 * callbacks drive the whole flow, and the success block runs once both lists are done. The context
 * must be an Activity, because every dialog is shown by casting it.
 */
package com.mimerex.index.operator.v2

import android.app.Activity
import android.content.Context
import com.mimerex.base.utils.tryToInt
import com.mimerex.common.R
import com.mimerex.common.widget.dialogv2.EsureDialog
import com.mimerex.common.widget.dialogv2.SetAddrDialog
import com.mimerex.index.bean.Device

/**
 * pairedMap holds the channel numbers already taken by paired devices; the Device objects in list
 * are changed in place (channel, newAddr, isAddrExist).
 */
class CheckChannelOperator(val context: Context, val list: List<Device>, val pairedMap: Set<Int>) {
    private val noSetList = mutableListOf<Device>()
    private val existList = mutableListOf<Device>()
    private var noSetIndex = 0
    private var existIndex = 0
    private var noSetEnsureDialog: EsureDialog? = null
    private var existEnsureDialog: EsureDialog? = null
    private var tipDialog: EsureDialog? = null
    private var changeChannelDialog : SetAddrDialog?= null
    private var setChannelDialog  : SetAddrDialog?= null

    private var onSuccess: (() -> Unit)? = null

    /**
     * Stores the block that runs once both phases finish, and returns this so it can be chained
     * before start().
     */
    fun success(block: () -> Unit): CheckChannelOperator {
        this.onSuccess = block
        return this
    }

    fun start() {
        startProcessChannelNoSet()
    }

    private fun startProcessChannelNoSet() {
        return if (checkChannelNoSet()) {
            showNoSetEnsure()
        } else {
            startProcessChannelExist()
        }
    }

    private fun startProcessChannelExist() {
        return if (checkChannelExist()) {
            showExistEnsure()
        } else {
            callSuccess()
        }
    }


    // 检查冲突
    private fun checkChannelExist(): Boolean {
        // A device enters existList if its channel is in pairedMap, or if an earlier selected
        // device already has that channel; only the second and later duplicates are flagged
        // isAddrExist. Example: with pairedMap {5} and selected channels 3, 5, 3, existList gets
        // the 5 device and the second 3 device.
        val set = mutableSetOf<Int>()
        list.filter { it.isSelected && it.channel.toInt() != 0 }.forEach {
            if (pairedMap.contains(it.channel.toInt())) {
                //已经配对的
                existList.add(it)
            } else if (set.contains(it.channel.toInt())) {
                it.isAddrExist = true
                existList.add(it)
            } else {
                set.add(it.channel.toInt())
            }
        }
        return existList.isNotEmpty()
    }

    // 处理已存在的信道
    private fun nextExist() {
        // existIndex only advances when a value is accepted, so a rejected entry reopens the
        // dialog for the same device.
        if (existIndex < existList.size) {
            showChangeChannelDialog()
        } else {
            callSuccess()
        }
    }

    private fun callSuccess() {
        onSuccess?.invoke()
    }

    private fun nextNoSet() {
        if (noSetIndex < noSetList.size) {
            showSetChannelDialog()
        } else {
            startProcessChannelExist()
        }
    }

    private fun showSetChannelDialog() {
        if (setChannelDialog == null) {
            setChannelDialog = SetAddrDialog().cancelable(false)
        }
        val set = noSetList[noSetIndex]
        // The dialog is created once and reused, so the listener is registered again on each show
        // to capture the current device.
        setChannelDialog?.setOnConfrim {
            setChannelDialog?.dismiss()
            if (!checkChIsExist(it)) {
                set.newAddr = it
                set.channel = it
                set.isAddrExist = false
                noSetIndex++
                nextNoSet()
            } else {
                // On a conflict, noSetIndex is not advanced, so the retry reopens the dialog for
                // the same device.
                showTipDialog(context.resources.getString(R.string.ch_setup),
                    context.resources.getString(R.string.ch_exist)
                ) {
                    nextNoSet()
                }
            }
        }
        setChannelDialog?.showInActivity(context as Activity)
        setChannelDialog?.setName(set?.name ?: "")
        setChannelDialog?.setTitle(context.resources.getString(R.string.ch_setup))
    }

    // 检查未设置信道的设备
    private fun checkChannelNoSet(): Boolean {
        // This runs before the conflict check, so the devices given a channel here are also
        // checked for pairing and duplicates afterwards.
        noSetList.addAll(list.filter { it.isSelected && it.channel.tryToInt == 0 })
        return noSetList.isNotEmpty()
    }

    private fun showNoSetEnsure() {
        if (noSetEnsureDialog == null) {
            // Built only once, so the count in its message is the noSetList size at that moment.
            noSetEnsureDialog = EsureDialog()
                .title(context.resources.getString(com.mimerex.index.R.string.ch_setup))
                .confirmText(context.resources.getString(com.mimerex.index.R.string.setup))
                .content(context.resources.getString(com.mimerex.index.R.string.ch_setup_tip).format(noSetList.size))
                .cancelable(false)
            noSetEnsureDialog?.setOnConfrim {
                noSetEnsureDialog?.dismiss()
                nextNoSet()
            }
        }
        noSetEnsureDialog!!.showInActivity(context as Activity)
    }

    private fun showExistEnsure() {
        if (existEnsureDialog == null) {
            // Built only once, so the count in its message is the existList size at that moment.
            existEnsureDialog = EsureDialog()
                .title(context.resources.getString(com.mimerex.index.R.string.ch_change))
                .confirmText(context.resources.getString(com.mimerex.index.R.string.change))
                .content(context.resources.getString(com.mimerex.index.R.string.ch_change_tip).format(existList.size))
                .cancelable(false)
            existEnsureDialog?.setOnConfrim {
                existEnsureDialog?.dismiss()
                nextExist()
            }
        }
        existEnsureDialog!!.showInActivity(context as Activity)
    }

    private fun showChangeChannelDialog() {
        val set = existList[existIndex]
        if (changeChannelDialog == null) {
            changeChannelDialog = SetAddrDialog().cancelable(false)
        }
        changeChannelDialog?.setOnConfrim {
            changeChannelDialog?.dismiss()
            if (!checkChIsExist(it)) {
                set.newAddr = it
                set.channel = it
                set.isAddrExist = false
                existIndex++
                nextExist()
            } else {
                showTipDialog(  context.resources.getString(R.string.ch_change) ,  context.resources.getString(R.string.ch_exist)) {
                    nextExist()
                }
            }
        }
        changeChannelDialog?.showInActivity(context as Activity)
        changeChannelDialog?.setName(set?.name ?: "")
        changeChannelDialog?.setTitle(context.resources.getString(R.string.ch_change))
    }

    private fun showTipDialog(tit: String, content: String, block: () -> Unit) {
        if (tipDialog == null) {
            tipDialog = EsureDialog()
                .title(tit)
                .content(content)
                .confirmText(context.resources.getString(R.string.retry))
                .cancelable(false)
        }
        // The tip dialog is reused, so its confirm listener is replaced each time to run the
        // current retry block.
        tipDialog?.setOnConfrim {
            block()
            tipDialog?.dismiss()
        }
        tipDialog?.showInActivity(context as Activity)
    }


    /// <summary>
    /// 当前配置已存在
    /// </summary>
    private fun checkChIsExist(newAddr: String): Boolean {
        // A value is rejected if it is paired, equals the channel of any selected device, or
        // equals any selected device's pending newAddr. The device being edited counts too, so
        // entering its own current channel again is rejected. Example: with selected channels 3
        // and 3 and pairedMap {5}, entering 3 or 5 fails and 7 passes.
        if (pairedMap.contains(newAddr.toInt()))
            return true

        list.forEach {
            if (it.isSelected) {
                if (it.channel.toInt() == newAddr.toInt()) {
                    return true
                }
            }
        }
        list.forEach {
            if (it.isSelected) {
                if (it.newAddr.tryToInt == newAddr.toInt()) {
                    return true
                }
            }
        }
        return false
    }
}
