package com.mimerex.lightingdiagram.bean

/**
 *    desc   : 图片信息bean类
 */
data class ImageInfo(var direction: Int, var image: String, var imageSelect: String, var width: Int, var height: Int)
