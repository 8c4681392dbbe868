package com.mimerex.index.nanhelper.command

import android.content.Context

import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.LinkStaStatus
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

import kotlinx.coroutines.CoroutineScope

/**
 * 发命令
 */
interface ICommandSender {
    /**
     * flm切换
     *
     * @param device  目标设备
     * @param config  配置项
     */
    fun switchFlm(device: TargetDevice, config: ConfigRoot)

    /**
     * 同步场景相位调整
     */
    fun syncScenePosition()

    /**
     * slm切换
     *
     * @param device       目标设备
     * @param slm        选中的selm控件（用于个别协议更改slm是否发送的标识：0/未发送，1/已发送）
     */
    fun switchSlm(device: TargetDevice, slm: Control, pos: Int): Long


    /**
     * 计算执行命令耗费的时间
     *
     * @param device  目标设备信息
     * @param config  配置根参数
     * @param list    指令集合
     */
    fun getFullCmdConsumeTime(device: TargetDevice, config: ConfigRoot, list: List<String>): Long


    /**
     * 切换联道组
     * @param context       上下文
     * @param code          组号
     * @param sta           联道状态，[0:关闭联道，1,打开联道]
     * @param group         组信息
     * @param targetDevice  目标设备
     * @param scope         LifecycleScope
     */
    fun switchLinkWay(context: Context, code: Int, sta: Int, scope: CoroutineScope, group: DeviceGroup, targetDevice: TargetDevice,linkSta: LinkStaStatus)
}
