/*
 * Keeps one sort option in a menu list marked as checked. It resets every SlideMenuItemBean to the
 * unchecked icon, checks the chosen one, and passes its action to a callback.
 */
package com.mimerex.common.util

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.common.bean.SlideMenuItemBean

class MenuSortHelper(var list: MutableList<MultiItemEntity>) {
    
    /**
     * If the item at pos is not a SlideMenuItemBean, nothing changes and block is not called.
     */
    fun setSortCheck(pos: Int, block: (Int) -> Unit) {
        list[pos].let {
            if (it is SlideMenuItemBean) {
                setSortIcon(pos)
                block.invoke(it.action)
            }
        }
    }

    /**
     * Each item whose action equals order is checked and reported. With duplicates, block runs
     * once per match and the last match stays checked.
     */
    fun loadOrderConfig(order: Int, block: (Int) -> Unit) {
        list.forEachIndexed { index, entity ->
            if (entity is SlideMenuItemBean) {
                if (entity.action == order) {
                    setSortIcon(index)
                    block.invoke(entity.action)
                }
            }
        }
    }

    private fun setSortIcon(pos: Int) {  
        list.forEach {
            if (it is SlideMenuItemBean) {
                it.iconRight = R.drawable.ic_sel_uncheck
            }
        }
        (list[pos] as SlideMenuItemBean).iconRight = R.drawable.ic_sel_check
    }

}
