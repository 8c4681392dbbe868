/*
 * Turns a sort-menu mode into the text of an SQL ORDER BY clause, with one lookup per list:
 * scenes, scene groups and lights. The three functions keep no state and share SlideMenuItemBean's
 * mode constants, but each one names its own table's columns.
 */
package com.mimerex.index.common

import com.mimerex.common.bean.SlideMenuItemBean

/**
 * The order clauses behind the sort menus (MenuListDb's sort items). A stored order is the mode of
 * the chosen item: create time, update time, light count or name, ascending or descending; the
 * light list sorts by channel or name. An unknown mode gives the default, oldest first (lights:
 * lowest channel first).
 */
object OrderStrDb {

    /**
     * Scenes count their lights in deviceCount and sort names by sceneName. Any mode not listed
     * here ends in else, and that is also the only way to get oldest first.
     */
    fun getSceneOrderStr(orderType: Int): String {
        return when (orderType) {
            SlideMenuItemBean.SORT_CREATETIME_DESC -> "createTime desc"
            SlideMenuItemBean.SORT_UPDATE_ASC -> "updateTime asc"
            SlideMenuItemBean.SORT_UPDATE_DESC -> "updateTime desc"
            SlideMenuItemBean.SORT_DEVICE_NUM_ASC -> "deviceCount asc"
            SlideMenuItemBean.SORT_DEVICE_NUM_DESC -> "deviceCount desc"
            SlideMenuItemBean.SORT_NAME_ASC -> "sceneName asc"
            SlideMenuItemBean.SORT_NAME_DESC -> "sceneName desc"
            else -> "createTime asc"
        }
    }

    /**
     * The same orders for scene groups, whose light count is the number of their scenes.
     */
    fun getGroupOrderStr(orderType: Int): String {
        return when (orderType) {
            SlideMenuItemBean.SORT_CREATETIME_DESC -> "createTime desc"
            SlideMenuItemBean.SORT_UPDATE_ASC -> "updateTime asc"
            SlideMenuItemBean.SORT_UPDATE_DESC -> "updateTime desc"
            SlideMenuItemBean.SORT_DEVICE_NUM_ASC -> "sceneCount asc"
            SlideMenuItemBean.SORT_DEVICE_NUM_DESC -> "sceneCount desc"
            SlideMenuItemBean.SORT_NAME_ASC -> "groupName asc"
            SlideMenuItemBean.SORT_NAME_DESC -> "groupName desc"
            else -> "createTime asc"
        }
    }

    /**
     * The light list: by channel (as a number) or by name.
     */
    fun getDeviceOrderStr(orderType: Int): String {
        return when (orderType) {
            // The channel is cast to an integer so that lights sort by number: channels "2" and
            // "10" come out as 2 then 10, whereas compared as text "10" would come first. Any mode
            // other than the three listed gives ascending channel.
            SlideMenuItemBean.SORT_CHANNEL_DESC -> "cast(channel as int) desc"
            SlideMenuItemBean.SORT_NAME_ASC -> "name asc"
            SlideMenuItemBean.SORT_NAME_DESC -> "name desc"
            else -> "cast(channel as int) asc"
        }
    }
}
