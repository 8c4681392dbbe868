/*
 * Describes one setting row as a list entry of view type 1. It pairs an item value with one of the
 * action codes below, and its icon defaults to a drawable resource.
 */
package com.mimerex.user.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.user.R

data class SettingItemBean(var item: Int, var action: Int, var icon: Int = R.drawable.ic_setting_right) : MultiItemEntity {

    /**
     * The fixed type 1 tells these rows apart from SettingUserBean, which reports 0, so a
     * multi-type adapter can pick a layout for each.
     */
    override fun getItemType(): Int
        = 1

    /**
     * Each action code is a distinct integer from 0 to 10.
     */
    companion object {
        const val ACTION_ACCOUNT = 0
        const val ACTION_LANGUAGE = 1
        const val ACTION_FEEDBACK = 2
        const val ACTION_PREVENT_SLEEP = 3
        const val ACTION_UPD_ACCOUNT = 4
        const val ACTION_UPD_PWD = 5
        const val ACTION_LOGOUT = 6
        const val ACTION_REGISTER = 7
        const val ACTION_LOGIN = 8
        const val ACTION_BACKGROUND = 9
        const val ACTION_DELETE_ACCOUNT = 10
    }
}
