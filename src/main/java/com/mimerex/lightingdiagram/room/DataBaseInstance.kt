/*
 * Holds the single DbHelper for the app. init must run before getInstance, because getInstance
 * throws NullPointerException while the helper is null.
 */
package com.mimerex.lightingdiagram.room

import android.content.Context

import com.mimerex.lightingdiagram.sqlite.DbHelper

object DataBaseInstance {

    private var dbHelper: DbHelper? = null

    fun init(context: Context) {
        dbHelper = DbHelper(context, "mimerex.db", null, 96)
    }

    fun getInstance() = dbHelper!!

}
