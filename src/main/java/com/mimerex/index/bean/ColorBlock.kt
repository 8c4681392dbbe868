package com.mimerex.index.bean

/**
 * @description :  色块
 */
data class ColorBlock(
    var hue: Int,
    var sat: Int,
    var title: Int = 0,
    var hueCmd: String = "",
    var satCmd: String = "",
    var name: String = ""
) {

}
