/*
 * Sends lighting commands in the older protocol: flm and slm changes resend full commands taken
 * from FullCmdUtil. Turning a group link on pauses HostManger while a GroupSyncConnector runs with
 * a circular loading dialog. Wait times come from the hex length in the first entry of
 * FullCmdUtil's list, or of the list passed in.
 */
package com.mimerex.index.nanhelper.command

import android.content.Context

import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.LinkStaStatus
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.GroupSyncConnector
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.adapter.CircleLoadingAdapter
import com.mimerex.index.operator.interfaces.ILinkCompute
import com.mimerex.index.operator.linkcompute.GroupEffectCompute
import com.mimerex.index.operator.linkcompute.PixelCompute

import kotlinx.coroutines.CoroutineScope

/**
 * 发命令
 */
class CommandSenderV0 : ICommandSender {

    override fun switchFlm(device: TargetDevice, config: ConfigRoot) {
        if (FullCmdUtil.getCmdList().isNotEmpty()) {
            MessageHelper.sendFullCmd(device, FullCmdUtil.getCmdList())
            // For an effect mode, the selected control of the first control group decides whether
            // the scene effect is restarted; a null or empty firstControls throws here.
            if (config.flmModeList[config.childIndex].isEffect) {
                val slm =
                    config.flmModeList[config.childIndex].firstControls!![0].controls[config.flmModeList[config.childIndex].firstControls!![0].selectIndex]
                if (slm.controlName.contains("SLM_PIXEL") || slm.controlName.contains("SLM_GROUP")) {
                    NanCmd.reStartEffect(device.sceneAddr, device.sceneCode)
                }
            }
        }
    }

    override fun syncScenePosition() {
    }

    override fun switchSlm(device: TargetDevice, slm: Control, pos: Int): Long {
        LogUtil.d("sendFullCmd")
        // The second command for pos is sent even when the full list is empty; the returned wait
        // is still computed from the full list.
        MessageHelper.sendFullCmd(device, FullCmdUtil.getSceondCmd(pos))
        var consumeTime = 0L
        val list = FullCmdUtil.getCmdList()
        if (list.isNotEmpty()) {
            val dataLen: Int =
                Integer.parseInt(list[0], 16)
            // Lengths up to 13 need no wait; longer ones cost 400 per started block of 8. For
            // example, "20" hex is 32, (32+7)/8 = 4, so the wait is 1600.
            if (dataLen > 13) {
                consumeTime = (dataLen + 7) / 8 * 400L
            }
        }
        return consumeTime
    }

    override fun getFullCmdConsumeTime(
        device: TargetDevice,
        config: ConfigRoot,
        list: List<String>
    ): Long {
        var consumeTime = 0L
        // Uses only the passed list; a first entry that is not valid hex makes parseInt throw
        // NumberFormatException.
        if (list.isNotEmpty()) {
            val dataLen: Int =
                Integer.parseInt(list[0], 16)
            if (dataLen > 13) {
                consumeTime = (dataLen + 7) / 8 * 400L
            }
        }
        return consumeTime

    }


    override fun switchLinkWay(
        context: Context,
        code: Int,
        sta: Int,
        scope: CoroutineScope,
        group: DeviceGroup,
        targetDevice: TargetDevice,
        linkSta: LinkStaStatus
    ) {
        // Turning the link off zeroes the six position values on the group's mesh address and then
        // restarts the scene effect.
        if (sta == 0) { //关闭联道
            NanCmd.optPosition(
                targetDevice.address,
                targetDevice.deviceType,
                targetDevice.lightType,
                arrayListOf(0, 0, 0, 0, 0, 0),
                targetDevice.ch.toInt()
            ).sendGroup(targetDevice.meshAddress)
            NanCmd.reStartEffect(targetDevice.sceneAddr, targetDevice.sceneCode)
            //关闭声呐信道
            if (targetDevice.netrixCount > 0) {
                // When netrixCount is above zero, series-parallel mode 0 goes out through
                // NetrixCmd, followed by its own effect restart.
                NetrixCmd.optSeriesParallelMode(group.groupCode, 0)
                NetrixCmd.reStartEffect()
            }

        } else {
            val iLinkCompute: ILinkCompute
            // Any non-zero sta links the group; FLM_GROUP_EFFECT selects group computation, and
            // every other flmMode selects pixel computation.
            if ("FLM_GROUP_EFFECT" == linkSta.flmMode) {
                //组灯效果
                iLinkCompute = GroupEffectCompute()
            } else {
                //像素灯效果
                iLinkCompute = PixelCompute()
            }
            // HostManger stays paused until the sync's complete callback resumes it and restarts
            // the scene effect.
            HostManger.pause()

            GroupSyncConnector(context, scope, group, code)
                .adapter(CircleLoadingAdapter())
                .linkCompute(iLinkCompute)
                .complete {
                    HostManger.resume()
                    NanCmd.reStartEffect(targetDevice.sceneAddr,targetDevice.sceneCode)
                }.start()
            //开启声呐信道
            if (targetDevice.netrixCount > 0) {
                // Series-parallel mode 1 is sent right after start() returns, not from the
                // complete callback.
                NetrixCmd.optSeriesParallelMode(group.groupCode, 1)
                NetrixCmd.reStartEffect()
            }
        }
    }

}
