/*
 * In-memory cache of ColorPaper entries parsed from the gel.json text that FileUtil.getJson
 * returns; loadColorPaper must run before lookups find anything.
 */
package com.mimerex.index.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mimerex.common.util.FileUtil
import com.mimerex.index.bean.control.ColorPaper

object ColorPaperManger {
    private val listColorPaper= mutableListOf<ColorPaper>()
    fun loadColorPaper(context: Context){
        var json=FileUtil.getJson(context,"gel.json")
        var list:List<ColorPaper> =  Gson().fromJson(json, object : TypeToken<List<ColorPaper>>() {}.type)
        // Entries are appended, so loading twice duplicates them. Lookups return the first sn
        // match, or null.
        listColorPaper.addAll(list)
    }

    fun getColoPaper(num:Int):ColorPaper?{
        return listColorPaper.firstOrNull { it.sn==num }
    }

}
