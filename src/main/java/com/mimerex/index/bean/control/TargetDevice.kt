/*
 * Holds the address, type, channel, light-source, lens-angle, lock and accessory state of one
 * controllable device or group channel, plus UI callbacks bound to it. A control dialog can read
 * the initial lock value once through getInitDimL. onDestroy drops the callbacks and the preset
 * cache. Fresnel lens accessory numbers are kept as a comma-separated string: addAccessoryNum
 * appends to it, clearAccessoryList empties it, and the two lens queries parse it.
 */
package com.mimerex.index.bean.control

import android.text.TextUtils
import com.mimerex.common.lensconfig.LensNumberMappingFactory
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.HsiColorPreset
import com.mimerex.index.nanhelper.RedoAndUndoManger

@Suppress("unused")
data class TargetDevice(
    var address: String,// 蓝牙下为蓝牙 Mac 地址，网络下为设备 id 加通道, eg: "d00156"
    var deviceType: String, // 设备类型，子设备和主机的设备类型
    var ch: String, // 子设备的通道号
    var meshAddress: Int = 0,// 设备已分组标识，为i蓝牙分组下发背景灯参数指令提供参数0：设备未分组非0：该分组mesh地址
    var isGroup: Boolean = false, // 普通分组:true 虚拟分组：false
    var deviceCount: Int = 0, // 非蓝牙，改参数无效
    var linkType: Int = 0, //2、网关类型； 3、wifi,4、usb,其余是蓝牙
    var name: String = "", // 通道昵称
    var id: Int = 0, //通道ID，即ESMP的ID
    var lightType: Int = 0, //设备类型 1.LTM(路由器) 2.VEGA(灯饰) 3.SOLO(灯饰类型)
    var group: DeviceGroup? = null,
    var sceneAddr: Int = 0,//若为灯光联动戴着需要传递的参数
    var sceneCode: Int = 0,//若为灯光联动戴着需要传递的参数
    var lightDim: Int = 0,//灯光亮度,主页点击灯或者任务列表点击进入灯光调节界面的时候回传的灯光亮度值, 0~255， -1  表示无灯光，预设页面有用
    var source: Int = 0,//支持的灯光源0：没有灯光源 1：RGBW 2：HSI 3：FLM 4：SLM
    // 高度相关
    var rvHeight: Int = 0,//当前设备高度
    var currentFlmModeName: String = "",// rgbw的时候需要用到
    var sceneId: Int = 0, //lmd 设备场景
    var redoAndUndoManger: RedoAndUndoManger? = null, // 用于撤销回退记忆
    var selectSlm: Int = -1, // 用于判断当前选中了元数据中的那一组数据
    var selectFlm: Int = -1, // 用于判断当前选中了元数据中的那一组数据
    var historyLock: Int = 0, // 历史锁，有需要自己加解锁
    var protocolVersion: Int = 0, // 固件版本
    var has24g: Int = 0, //  该设备是否有2.4G功能
    // 锁定相关
    var flmCode: Int = 0,
    var slmCode: Int = 0,
    var lightDimL: String? = null,
    var lightDimDelay: String? = null,
    var luminance: String = "LT_100",// hsi rgbw的状态, 用来展示diyRGB， CT，HUE
    var fresnelLensAccessoryGroupNum: Int = 0, // flm channel所带附件的首位组号，仅分组会使用
    var accessoryList: String = "", //flm channel所带附件组号列表
    var lensAngle: Int = 0, // flm当前的角度
    var minAngle: Int = 0, // flm最小角度
    var maxAngle: Int = 0,// flm最大角度
    var updateStatusTag: String = "0", // 升级更新状态标记，0：正常未升级，其他值表示升级失败，其值表示错误类型
    /**
     * 是否显示供电设备，仅在meshProfile使用，供电设备不能连接，但可以控制
     */
    var isShowPowerDevice: Boolean = false,
    var identifyId: String = "",// 小程序每台设备唯一id, 不保证是设备的真实mac地址
    var netrixCount: Int = 0,// netrix联动从设备数量,数量只包含已入组的设备
    var commandGapTime: Long = 200,
) {

    // These body properties are outside the data-class constructor, so equals, hashCode, copy and
    // toString ignore them, and a copy starts with no callbacks and an empty preset cache.
    var onSourceChange: ((Int) -> Unit)? = null
    var onHsiChange: ((Int) -> Unit)? = null
    var onRgbwChange: ((Int) -> Unit)? = null
    var onColorSelected: ((Int, Int, Int) -> Unit)? = null // 预设页面面板为diyRGB的时候，多少key的颜色
    var onToggleClick: (() -> Unit)? = null // 点击开关灯，也有可能是背景灯
    var onFadeClick: (() -> Unit)? = null // 渐暗点击的回调，用于绑定到灯光面板的渐暗点击，执行渐暗的回调

    /** HsiColorPreset 缓存 */
    var hsiColorPreset: MutableList<HsiColorPreset> = mutableListOf()

    // Set on the first getInitDimL call and never reset here, not even by onDestroy.
    private var isDimLInit = false

    // 提供初次进入控制弹窗时 RgbwControlView 锁定状态的初始化数据，使用后滚动即可
    fun getInitDimL(): String? {
        // Only the first call returns lightDimL, which may itself be null; every later call
        // returns null.
        if (!isDimLInit) {
            isDimLInit = true
            return lightDimL
        }
        return null
    }

    fun onDestroy() {
        onSourceChange = null
        onHsiChange = null
        onColorSelected = null
        onRgbwChange = null
        onToggleClick = null
        onFadeClick = null
        // This assigns a new empty list instead of clearing the old one, so anyone still holding
        // the old list keeps its contents.
        hsiColorPreset = mutableListOf()
    }

    fun getFresnelLensAccessoryNum(): Int {
        // 团组，不分组
        if (isGroup) {
            // For a group, the stored group number is returned without parsing accessoryList.
            return fresnelLensAccessoryGroupNum
        }
        // Each entry must parse as an Int, so an entry such as the blank one in "3,,7" throws
        // NumberFormatException. For "3,7" the result is the first number that the factory marks
        // as a Fresnel accessory, or 0 if neither is.
        val list = if (TextUtils.isEmpty(accessoryList)) listOf() else accessoryList.split(",").map { it.toInt() }
        return list.firstOrNull { LensNumberMappingFactory.isFresnelLensAccessory(it) } ?: 0
    }

    fun hasFresnelLens(): Boolean {
        if (isGroup) {
            // For a group, any positive group number or any non-blank entry counts, with no check
            // of the accessory type.
            return fresnelLensAccessoryGroupNum > 0 || accessoryList.split(",").filter { it.isNotBlank() }.isNotEmpty()
        }
        val list = if (TextUtils.isEmpty(accessoryList)) listOf() else accessoryList.split(",").map { it.toInt() }
        return list.any { LensNumberMappingFactory.isFresnelLensAccessory(it) }
    }

    fun clearAccessoryList() {
        accessoryList = ""
    }

    fun addAccessoryNum(accessoryNum: Int) {
        // Starting from "", adding 5 gives "5" and then adding 7 gives "5,7"; duplicates are kept.
        accessoryList = if (TextUtils.isEmpty(accessoryList)) ("$accessoryNum") else ("$accessoryList,$accessoryNum")
    }
}
