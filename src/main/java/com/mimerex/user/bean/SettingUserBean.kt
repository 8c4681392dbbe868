/*
 * Holds a name and e-mail as the list entry of view type 0.
 */
package com.mimerex.user.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SettingUserBean(var name: String, var eMail: String) : MultiItemEntity {

    override fun getItemType(): Int
        = 0
}
