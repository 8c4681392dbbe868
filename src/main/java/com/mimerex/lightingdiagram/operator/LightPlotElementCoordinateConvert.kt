/*
 * Maps diagram element positions between on-screen container pixels and a fixed 3000-unit standard
 * space. Each method uses a square reference canvas of 1000 dp, converted to pixels with the
 * system display metrics, and centres the container inside it. convert maps into the standard
 * space, and convertImport and convertIOSImport reverse that mapping, so a round trip with the
 * same container and density gives back the original coordinates.
 */
package com.mimerex.lightingdiagram.operator

import android.content.res.Resources
import android.util.TypedValue

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.lightingdiagram.bean.DiagramElement

class LightPlotElementCoordinateConvert {

    private val gson = Gson()

    fun convert(json: String, containerHeight: Int, containerWidth: Int) :String{
        // Empty text or an empty JSON object yields an empty string instead of JSON.
        if (json=="" || json=="{}"){
            return ""
        }
        val listType = object : TypeToken<MutableList<DiagramElement>>() {}.type
        val mElements: MutableList<DiagramElement> = gson.fromJson<MutableList<DiagramElement>>(json, listType)
        // This is 1000 dp in pixels, for example 3000 at density 3, so it depends on the device
        // density and not on the container.
        val canvas = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1000f,
            Resources.getSystem().displayMetrics)
        val standardW = canvas
        val standardH = canvas
        LogUtil.d("canvas=$canvas,standard=3000.0,w=$containerWidth,h=$containerHeight")
        for (element in mElements) {
            val x = element.x
            val y = element.y
            LogUtil.d("修正前：$x,$y")
            // Adds half the spare canvas so the container sits centred, then divides by the
            // canvas: with canvas 3000, width 1080 and x 540, xPercent is (540 + 960) / 3000 =
            // 0.5, which is stored as 1500.
            val xPercent = (x + (canvas - containerWidth) / 2f) / standardW
            val yPercent = (y + (canvas - containerHeight) / 2f) / standardH
            LogUtil.d("百分比：$xPercent,$yPercent")
            element.x = 3000f * xPercent
            element.y = 3000f * yPercent
            // Pivot offsets are zeroed on export, while both import methods leave them as they
            // are.
            element.centerX = 0f
            element.centerY = 0f
            LogUtil.d("修正后：${element.x},${element.y}")
        }
        return gson.toJson(mElements)
    }

    /**
     * 把 3000 标准坐标还原为当前画布坐标
     */
    fun convertImport(json: String, containerHeight: Int, containerWidth: Int) :String {
        if (json=="" || json=="{}"){
            return ""
        }
        val listType = object : TypeToken<MutableList<DiagramElement>>() {}.type
        val mElements: MutableList<DiagramElement> = gson.fromJson<MutableList<DiagramElement>>(json, listType)
        val canvas = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1000f,
            Resources.getSystem().displayMetrics)
        val standardW = canvas
        val standardH = canvas
        for (element in mElements) {
            val x = element.x
            val y = element.y
            LogUtil.d("修正前：$x,$y")
            val xPercent = x / 3000f
            val yPercent = y / 3000f
            // Inverse of convert: with the same numbers, 1500 / 3000 = 0.5, times 3000 is 1500,
            // and minus 960 gives x 540 again.
            element.x = xPercent * standardW - (standardW-containerWidth)/2f
            element.y = yPercent * standardH - (standardH-containerHeight)/2f
        }
        return gson.toJson(mElements)
    }

    /**
     * 把 3000 标准坐标还原为当前画布坐标
     */
    fun convertIOSImport(elements: MutableList<DiagramElement>, containerHeight: Int, containerWidth: Int) :String {
        val canvas = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1000f,
            Resources.getSystem().displayMetrics)
        val standardW = canvas
        val standardH = canvas
        // Mutates the caller's list in place before serializing it.
        for (element in elements) {
            val x = element.x
            val y = element.y
            val xPercent = x / 3000f
            val yPercent = y / 3000f
            element.x = xPercent * standardW - (standardW-containerWidth )/2f
            element.y = yPercent * standardH - (standardH-containerHeight)/2f
        }
        return gson.toJson(elements)
    }

}
