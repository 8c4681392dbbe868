/*
 * Persists a group id and its config string as a LitePal row.
 */
package com.mimerex.index.bean

import org.litepal.crud.LitePalSupport

data class GroupConfig(
    var gId:Int,
    var config:String
    ) : LitePalSupport()
