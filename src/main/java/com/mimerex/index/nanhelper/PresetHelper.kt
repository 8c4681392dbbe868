/*
 * Turns the currently selected mode of a ConfigRoot into a DevicePreset record. savePreset
 * serializes the selected FlmMode to JSON, asks PresetFactory for a parameter text, derives two
 * type codes, and builds a comma-joined hex command list. That list starts as a copy of
 * FullCmdUtil's current command list, gets the dimming value written at index 1, and for some
 * effect modes gets a dim-range minimum written at a slot chosen by setDimRangeL. getFixtureType
 * looks at every mode in the root, while getType looks only at the selected one.
 */
package com.mimerex.index.nanhelper

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.common.DataCenter
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.nanhelper.preset.PresetFactory
import com.mimerex.index.utils.toLt1000Dim
import kotlin.math.abs

object PresetHelper {


    /**
     * The dim value is stored as its absolute value in both the preset and the command list, so a
     * dimItem of -30 is saved as 30; the preset is built with an id of 0.
     */
    fun savePreset(name: String, root: ConfigRoot): DevicePreset {
        LogUtil.d("savePreset-start:${root.dimItem}")
        val flmMode = root.flmModeList[root.childIndex]
        val modeName = flmMode.modeName
        val flmModeStr = Gson().toJson(flmMode)
        val ft = getFixtureType(root)
        val preset = PresetFactory.create(modeName)
        val value = preset?.getParamsText(flmMode) ?: ""
        // Parsing the JSON string back gives processRangeDimL a separate FlmMode object, built
        // from the same snapshot that is saved in the preset.
        val flmModeI = Gson().fromJson<FlmMode>(flmModeStr, object : TypeToken<FlmMode>() {}.type)
        val processRangeDimL = processRangeDimL(flmModeI, abs(root.dimItem), root.luminanceLevel)
        val dp = DevicePreset(
            0,
            name,
            value,
            getType(root),
            ft,
            modeName,
            abs(root.dimItem),
            root.dimDelay,
            flmModeStr,
            processRangeDimL.joinToString(separator = ","),
            userId = DataCenter.getUserId().toInt(),
            luminance = root.luminanceLevel,
        )
        LogUtil.d("savePreset:${root.dimItem}")
        return dp
    }

    /**
     * Copies the command list, so FullCmdUtil's own list is not modified, then patches it. For
     * example, with dim 50 and any level other than "LT_1000", index 1 becomes "0032" ("%04x"
     * gives four lowercase hex digits). With "LT_1000", the dim first goes through toLt1000Dim.
     */
    private fun processRangeDimL(flmMode: FlmMode, dim: Int, lLevel: String): List<String> {
        val newList = FullCmdUtil.getCmdList().toMutableList()
        // A list with one entry or none skips the dim write, because index 1 would not exist.
        if (newList.size > 1) {
            if (lLevel == "LT_1000") {
                val mDimL = String.format("%04x", toLt1000Dim(dim))
                newList[1] = mDimL
            } else {
                val mDimL = String.format("%04x", dim)
                newList[1] = mDimL
            }
        }

        if (flmMode.isEffect) {
            // The effect name comes from the selected child of the first top-level control, and
            // that same child is searched for the dim-range control below.
            val firstControl = flmMode.firstControls[0]
            val pName = firstControl.controls[firstControl.selectIndex].controlName
            val secondControl = firstControl.controls[firstControl.selectIndex]
            // The six named branches are empty and only let execution reach the dim-range step;
            // any other effect name returns the list with only the dim written.
            when (pName) {
                "SLM_INT_LOOP" -> {

                }

                "SLM_TV" -> {

                }

                "SLM_CANDLE_FIRE" -> {

                }

                "SLM_PIXEL_INT_LOOP" -> {

                }

                "SLM_WELDING" -> {

                }

                "SLM_GROUP_INT_LOOP" -> {

                }

                else -> {
                    return newList
                }
            }

            val singleDimRange = secondControl?.controls?.find { it.controlName == "OPT_DIM_RANGE" }
            if (singleDimRange == null) {
                return newList
            }
            // Missing keys fall back to max 100 and minItem 0; a negative min is made positive, so
            // max 100 with minItem -5 gives 5, and only max 1000 sends the min through
            // toLt1000Dim.
            val max = getItem(singleDimRange.elements, "max", 100)
            var minInt = getItem(singleDimRange.elements, "minItem", 0)
            if (max == 1000) {
                minInt = toLt1000Dim(abs(minInt))
            } else {
                minInt = abs(minInt)
            }
            setDimRangeL(newList, minInt)
        }

        return newList;
    }

    /**
     * Reads entries 2 and 3 as hex numbers and uses that pair to pick which slot receives
     * CmdUtil.getHexStr(value, 4): (7,6) goes to index 4, (7,11) and (7,13) go to 12, (7,18) goes
     * to 10, and (8,29) and (9,21) go to 5. Any other pair, or a list of four entries or fewer, is
     * left unchanged. The list is changed in place, and the caller ignores the returned value.
     */
    private fun setDimRangeL(dimList: MutableList<String>, ParamRangeVal3: Int): List<String> {
        if (dimList.size > 3) {
            // toInt(16) throws NumberFormatException if either entry is not a valid hex string.
            val ParamType1 = dimList[2].toInt(16)
            val ParamTypeVal = dimList[3].toInt(16)
            when (ParamType1) {
                7 -> {//-------------参数 1
                    when (ParamTypeVal) {
                        6 -> {//-------------参数 2
                            val paramTemp = CmdUtil.getHexStr(ParamRangeVal3, 4)
                            dimList[4] = paramTemp
                        }

                        11 -> {
                            val paramTemp = CmdUtil.getHexStr(ParamRangeVal3, 4)
                            dimList[12] = paramTemp
                        }

                        13 -> {
                            val paramTemp = CmdUtil.getHexStr(ParamRangeVal3, 4)
                            dimList[12] = paramTemp
                        }

                        18 -> {
                            val paramTemp = CmdUtil.getHexStr(ParamRangeVal3, 4)
                            dimList[10] = paramTemp
                        }

                    }
                }

                8 -> {//-------------参数 1
                    when (ParamTypeVal) {
                        29 -> {//-------------参数 2
                            val paramTemp = CmdUtil.getHexStr(ParamRangeVal3, 4)
                            dimList[5] = paramTemp
                        }
                    }
                }

                9 -> {//-------------参数 1
                    when (ParamTypeVal) {
                        21 -> {//-------------参数 2
                            val paramTemp = CmdUtil.getHexStr(ParamRangeVal3, 4)
                            dimList[5] = paramTemp
                        }
                    }
                }
            }
        }
        return dimList
    }


    /**
     * Checks are ordered: FLM_DAYLIGHT anywhere in the list gives 1 even when HSI modes are also
     * present; otherwise any FLM_HSI or FLM_HSIW gives 3; otherwise 2, which also covers an empty
     * mode list.
     */
    fun getFixtureType(root: ConfigRoot): Int {
        val type: Int
        val hasDaylight = root.flmModeList.any { it.modeName == "FLM_DAYLIGHT" }
        if (hasDaylight) {
            type = 1
        } else {
            val hasRgbw =
                root.flmModeList.any { it.modeName == "FLM_HSI" || it.modeName == "FLM_HSIW" }
            if (!hasRgbw) {
                type = 2
            } else {
                type = 3
            }
        }
        return type
    }

    /**
     * Reads only the selected mode: the CCT and daylight modes map to 1, the five listed colour
     * modes map to 2, and any other name, effects included, maps to 3.
     */
    private fun getType(root: ConfigRoot): Int {
        return when (root.flmModeList[root.childIndex].modeName) {
            "FLM_HSIW" -> 2
            "FLM_RGBW" -> 2
            "FLM_GEL" -> 2
            "FLM_HSI" -> 2
            "FLM_CCT" -> 1
            "FLM_DAYLIGHT" -> 1
            "FLM_XY" -> 2
            else -> 3
        }
    }


}
