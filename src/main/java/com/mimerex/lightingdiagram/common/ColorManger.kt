/*
 * Maps palette keys to concrete colors for the active light or dark scheme, and keeps a list of
 * ColorPaper entries parsed from gel.json. The shared scheme field is read on every getColor call,
 * so setting or switching it changes all later lookups. loadColorPaper must run before
 * getColoPaper can find any entry.
 */
package com.mimerex.lightingdiagram.common

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.common.util.FileUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.ColorPaper

object ColorManger {

    const  val SCHEME_DARK = 0
    const  val SCHEME_LIGHT = 1
    /**
     * The JvmName overrides stop the property's generated accessors from clashing with the
     * explicit getScheme and setScheme methods on the JVM.
     */
    @get:JvmName("currentScheme") @set:JvmName("currentScheme")
    var scheme = SCHEME_DARK

    const val COLOR_PRIMARY = 100

    const val COLOR_N1 = 101
    const val COLOR_N2 = 102
    const val COLOR_N3 = 103
    const val COLOR_N4 = 104
    const val COLOR_N5 = 105
    const val COLOR_N6 = 106

    const val COLOR_L1 = 121
    const val COLOR_L2 = 122

    const val COLOR_BG = 131
    const val COLOR_B2 = 132
    const val COLOR_B3 = 133
    const val COLOR_B4 = 134

    private val lightColorMap: Map<Int,Int> = mapOf(
        COLOR_PRIMARY to R.color.colorLightPrimary,
        COLOR_N1 to R.color.colorLight1,
        COLOR_N2 to R.color.colorLight2,
        COLOR_N3 to R.color.colorLight3,
        COLOR_N4 to R.color.colorLight4,
        COLOR_N5 to R.color.colorLight5,
        COLOR_N6 to R.color.colorLight6,
        COLOR_L1 to R.color.colorLightLine1,
        COLOR_L2 to R.color.colorLightLine2,
        COLOR_BG to R.color.colorLightBg,
        COLOR_B2 to R.color.colorLightB2,
        COLOR_B3 to R.color.colorLightB3,
        COLOR_B4 to R.color.colorLightB4,
    )

    private val darkColorMap: Map<Int,Int> = mapOf(
        COLOR_PRIMARY to R.color.colorDarkPrimary,
        COLOR_N1 to R.color.colorDark1,
        COLOR_N2 to R.color.colorDark2,
        COLOR_N3 to R.color.colorDark3,
        COLOR_N4 to R.color.colorDark4,
        COLOR_N5 to R.color.colorDark5,
        COLOR_N6 to R.color.colorDark6,
        COLOR_L1 to R.color.colorDarkLine1,
        COLOR_L2 to R.color.colorDarkLine2,
        COLOR_BG to R.color.colorDarkBg,
        COLOR_B2 to R.color.colorDarkB2,
        COLOR_B3 to R.color.colorDarkB3,
        COLOR_B4 to R.color.colorDarkB4,
    )

    fun getScheme() = scheme

    fun setScheme(scheme: Int) { this.scheme = scheme }

    /**
     * Any value other than SCHEME_DARK, such as an unexpected 5, switches to dark.
     */
    fun switchScheme() { scheme = if (scheme == SCHEME_DARK) SCHEME_LIGHT else SCHEME_DARK }

    /**
     * Any scheme other than SCHEME_DARK reads the light map, so only dark is handled as a special
     * case.
     */
    fun getColor(context: Context, colorKey: Int): Int {
        val colorId : Int
        if(scheme == SCHEME_DARK) {
            darkColorMap[colorKey]?.let {
                colorId = it
            } ?: run {
                // A key absent from the map, such as 107, yields Color.BLUE instead of failing at
                // the resource lookup.
                return Color.BLUE
            }
        }else{
            lightColorMap[colorKey]?.let {
                colorId = it
            } ?: run {
                return Color.BLUE
            }
        }
        return ContextCompat.getColor(context, colorId)
    }

    private val listColorPaper = mutableListOf<ColorPaper>()
    fun loadColorPaper(context: Context){
        val json = FileUtil.getJson(context, "gel.json")
        val gson = Gson()
        val ls = gson.fromJson<List<ColorPaper>>(json, object : TypeToken<List<ColorPaper>>() {}.type)
        // Clearing first makes a reload replace the list rather than add duplicate entries.
        listColorPaper.clear()
        // If parsing yields null, the non-null assertion throws after the list has already been
        // cleared.
        listColorPaper.addAll(ls!!)
    }

    fun getColoPaper(num: Int): ColorPaper? {
        // Returns the first entry whose sn matches, or null when there is no match or nothing has
        // been loaded.
        return listColorPaper.find{ it.sn == num }
    }

}
