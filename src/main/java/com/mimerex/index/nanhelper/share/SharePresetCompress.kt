/*
 * Reduces a config JSON to its selected mode. It parses the JSON into ConfigRoot and clones
 * selectedFlm. For modes whose name contains EFFECT, it keeps only the selected control of the
 * first control group, then serializes the result.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control

class SharePresetCompress {
    private val gson = Gson()
    fun compress(config:String):String{

        val root:ConfigRoot = gson.fromJson(config,object :TypeToken<ConfigRoot>() {}.type)
        val mode =  root.selectedFlm.clone()
        if(mode.modeName.contains("EFFECT")){
            (mode.firstControls[0] as Control).controls.clear()
            (mode.firstControls[0] as Control).controls.add((root.selectedFlm.firstControls[0] as Control).controls[(root.selectedFlm.firstControls[0] as Control).selectIndex])
            return gson.toJson(mode)
        }
        return gson.toJson(mode)
    }

}
