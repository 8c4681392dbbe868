/*
 * Holds one device record whose non-ignored fields are stored through LitePal; fields marked with
 * Column ignore are runtime state only. The light's on/off state lives in the sign of lightDim:
 * turnOffLight and turnOnLight flip the sign without losing the brightness, and getDim reports
 * negatives as 0. getChannelValue lets a user-entered newAddr override channel. The MAC and device
 * id comparisons ignore case.
 */
package com.mimerex.lightingdiagram.bean

import kotlin.math.abs
import org.litepal.annotation.Column

/**
 * @Description: 设备实体类
 */
data class Device(
    var id: Int,
    var deviceId: String,//“AABBCCDDEE”这种格式
    var channel: String,//channel 10进制
    var mac: String, //网关上的
    var  name: String,
    var uuid:String,
    var sceneId:Int,//所属扫描场景
    var deviceType:String,
    @Column(ignore = true)
    var isSelected: Boolean = false,
    //0其他   1接收 2发射
    var type:Int=0,
    @Column(ignore = true)
    var isAddrExist:Boolean=false,
    //用户填写的地址（如果之前有就是之前重新绑定）
    var newAddr:String="",
    @Column(ignore = true)
    var power:Int=0,
    @Column(ignore = true)
    var powerType:String="",//90 00表示交流供电   91 01表示电池供电
    @Column(ignore = true)
    var fanStatus:String="",//只有 0, 1可选   关 开
    var lightDim:Int=50,//调光 0-100
    var lightDimL:String?=null,
    @Column(ignore = true)
    var onlineStatus:Int=0,//0未知1在线2离线
    var supportStatusCmd:Int=0,//1支持 2不支持
    var lastCmdList:String="",//最后下发的可供选择的指令代码
    var  hasGroupMode:Boolean=false,
    var devicegroup_id:Int?=null,
    var isTransmitter:Int=0,
    var pixelsLengthX:Int=1,
    var pixelsLengthY:Int=1,
    var fan:String="",
    var fanGear:Int=0,
    var userId:Long=0,
    var configVersion:Int=0,
    var isQuitMesh:Int=0,
    var originalName:String="", //原始名称
    var protocolVersion:Int=0,//网关 看是否是T2
    var isPositionSet:Int=0,//0没设置过 1以设置过
    var lightDimDelay:String?=null,//网关0800B100 08 01B1(配置参数)  DE(空充周期)
    @Column(ignore = true)
    var isCheckLeft:Boolean=false,//缩小时候不显示名字刷新用到
    var luminance:String="LT_100",//亮度
    var isYoke:Boolean=false

) {

    // Callers read these as properties.
    @get:JvmName("channelValueProp") val channelValue: Int get() = getChannelValue()
    /**
     * The JvmName renames keep these property getters from clashing on the JVM with the explicit
     * getChannelValue and getDim functions of the same name.
     */
    @get:JvmName("dimProp") val dim: Int get() = getDim()

    /**
     *获取channel的10进制
     */
    fun getChannelValue():Int{
        // Both values are parsed as decimal, and toInt throws on non-numeric text; for example
        // newAddr "12" gives 12 whatever channel holds.
        return if(newAddr!=""){
            newAddr.toInt()

        }else{
            channel.toInt()
        }
    }

    /**
     * 设备状态们
     */
    companion object {
        //设备状态 0未知1在线2离线
        const val STATUS_UNKNOW = 0
        const val STATUS_ONLINE = 1
        const val STATUS_OFFLINE = 2
        //是否支持状态指令 1支持 2不支持
        const val SUPPORT_UNKNOW = 0
        const val SUPPORT_YES = 1
        const val SUPPORT_NO = 2
        //查询到的供电方式 90和00都是交流供电； 91和01都是电池供电
        const val POWER_DC = "00"
        const val POWER_BATTERY = "01"
    }

    /**
     * 获取亮的灯条设备亮度
     */
    fun getDim(): Int{
        // A value of zero or below means the light is off, so -40 reports 0 and 40 reports 40.
        if(lightDim<=0){
            return 0
        }else{
            return lightDim
        }
    }

    /**
     * 关灯
     */
    fun turnOffLight(){
        // This keeps the magnitude so turnOnLight can restore it: 50 becomes -50 and then 50
        // again. Repeated calls change nothing, and a value of 0 stays 0.
        lightDim = -abs(lightDim)
    }

    /**
     * 开灯
     */
    fun turnOnLight(){
        lightDim= abs(lightDim)
    }

    /**
     * 是否是相同mac的设备
     */
    fun compareSimpleMac(m:String):Boolean{
        var simpleMacA=mac.replace(":","")
        // Only the argument has dashes removed and is lowercased; the stored mac loses just its
        // colons.
        var simpleMacB=m.replace("-","").replace(":","").lowercase()
        // The argument is cut to 12 characters, so "AA-BB-CC-DD-EE-FF-01" becomes "aabbccddeeff"
        // before the case-insensitive match.
        if(simpleMacB.length>12){
            simpleMacB = simpleMacB.substring(0,12)
        }
        return simpleMacB.equals(simpleMacA, true)
    }

    /**
     * 是否是相同id的设备
     */
    fun compareDeviceId(id:String):Boolean{
        // Both ids are lowercased, so "AABB" matches "aabb".
        var deviceIdA=deviceId.lowercase()
        var deviceIdB=id.lowercase()
        return deviceIdA==deviceIdB
    }


}
