/*
 * Keeps a process-wide list of online ids that setOnlineList replaces whole and isOnline searches.
 */
package com.mimerex.index.common

object OnlineStatusDb {
    val listOnline = mutableListOf<Int>()

    fun setOnlineList(list: MutableList<Int>) {
        listOnline.clear()
        listOnline.addAll(list)
    }

    fun isOnline(id: Int): Boolean {
        return listOnline.contains(id)
    }

}
