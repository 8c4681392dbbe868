package com.mimerex.lightingdiagram.bean.share.ios

import com.mimerex.lightingdiagram.bean.ImageInfo

/**
 * 导入图的图元
 */
data class ImportElement(
    var id: Int,        //类型id
    var name: String,   //类型名字
    var deviceId: String,   //设备id
    var deviceBrand: String,    //品牌名称
    var deviceSeries: String,   //系列名称
    var fixtureType: Int,   //设备分类
    var showImage: String,  //显示图片
    var showImageTop: String,  //顶部显示图片

    var imageList: List<ImageInfo> = ArrayList(),   //图片集合

    var fixtureMount: String = "bm",//设备安装方式

    var x: Float = 0f,   //图元坐标x
    var y: Float = 0f,     //图元坐标y
    var angle: Int = 0,     //旋转角度
    var scale: Float = 1f,  //放大倍数
    var zIndex: Int = 0,    //图层 0:最下面  色温用于图层分组 1图元层 2 副图层 3设备层 4龙门架 5文本 6悬空道具（威亚，龙）

    var direction: Int = 0,     //朝向(0-359 )

    var topLength: Int = 0,     //上面降龙门支架长度
    var leftLength: Int = 0,    //左边降龙门支架高度
    var rightLength: Int = 0,   //右边降龙门支架高度
    var bottomLength: Int = 0,      //底下降龙门支架长度

    var centerX: Float = 0f,    //宽中心位置

    var centerY: Float = 0f,    //长中心位置

    var pluginID: Int,
    var textContent: String = "",
    var textColor: String ="9C9C9C" ,    //字体颜色（16进制）

    var displayName: String = "",   //设备名字

    var imageColor: String = "9C9C9C",    //图片色彩（16进制）

    var lightAngle:String = "",     //灯光角度

    var lightBeamX: Float = 0f,    //宽中心位置
    var lightBeamY: Float = 0f,    //高中心位置
    var lightBeamHeight: Float = 0f   //灯光长度

)
