/*
 * Holds the rows of the account menu and logs the user out. The screen builds its list from menu
 * and calls logout on the logout row.
 */
package com.mimerex.user.viewmodel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseModuleInit
import com.mimerex.base.base.BaseViewModel
import com.mimerex.common.common.DataCenter
import com.mimerex.user.R
import com.mimerex.user.bean.SettingItemBean

/**
 * Menu of a signed-in account. The screen drops the change-password row for phone accounts and
 * shows login/register buttons to guests instead of this list.
 */
class AccountSettingViewModel : BaseViewModel() {

    /**
     * Rows in display order. The second element of each row is the action the screen handles on a
     * tap.
     */
    val menu: MutableList<MultiItemEntity> = mutableListOf(
        SettingItemBean(R.string.edit_profile, SettingItemBean.ACTION_UPD_ACCOUNT),
        SettingItemBean(R.string.modify_password, SettingItemBean.ACTION_UPD_PWD),
        SettingItemBean(R.string.delete_account, SettingItemBean.ACTION_DELETE_ACCOUNT),
        SettingItemBean(R.string.logout, SettingItemBean.ACTION_LOGOUT)
    )

    /**
     * Forgets the stored user and its token, so the next start goes to the login screens.
     */
    fun logout() {
        DataCenter.logout()
        // The in-memory token is emptied too, alongside what DataCenter.logout clears.
        BaseModuleInit.requestToken = ""
    }
}
