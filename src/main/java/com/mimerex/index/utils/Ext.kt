/*
 * Helpers that compare addresses and convert dimming values.
 */
package com.mimerex.index.utils

import kotlin.math.roundToInt

/**
 * Int转3位字符串
 */
fun Int.to3StringFormat():String=String.format("%03d",this)

fun String.isAddressMatch(m:String):Boolean = m.toSimpleMac()==this.toSimpleMac()

/**
 * "AA-BB:CC:DD:EE:FF:01" becomes "aabbccddeeff01", which is cut to "aabbccddeeff".
 */
fun String.toSimpleMac():String {
    var tmp = this.replace("-","")
    tmp = tmp.replace(":","")
    tmp = tmp.lowercase()
    tmp = if (tmp.length > 12) tmp.substring(0, 12) else tmp
    return tmp
}
//根据精度转换
fun Int.convertDimByLt(selfLt:String,objLt:String):Int{
    var tmp=this
    // Only LT_1000 and LT_100 change the value: 555 under LT_1000 becomes 56 (55.5 rounded), and
    // 55 under LT_100 becomes 550.
    if (selfLt!=objLt){


        if (selfLt=="LT_1000"){//自己是1000
            tmp=(tmp/10f).roundToInt()
        }else if(selfLt=="LT_100"){
            tmp*=10
        }

    }
    return tmp
}
//转换为用作命令的亮度值，小于等于0时取0
fun Int.toCommandDim():Int{
    if (this<=0){
        return 0
    }
    return this
}
//0x8000 为1000
fun Int.toLt1000Dim():Int{
    // 500 becomes 33268.
    return this or 0x8000
}

// The conversions above, called with the value as the argument.
@JvmName("toLt1000DimOf")
fun toLt1000Dim(v: Int): Int = v.toLt1000Dim()

@JvmName("toCommandDimOf")
fun toCommandDim(v: Int): Int = v.toCommandDim()

@JvmName("convertDimByLtOf")
fun convertDimByLt(v: Int, selfLt: String, objLt: String): Int = v.convertDimByLt(selfLt, objLt)
