/*
 * Holds the fixed rows of the settings screen; the screen reads list and adds to it.
 */
package com.mimerex.user.viewmodel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewModel
import com.mimerex.user.R
import com.mimerex.user.bean.SettingItemBean

/**
 * Rows of the settings screen. The screen adds the background-run row and sets the switch icons
 * from the stored values.
 */
class SettingViewModel : BaseViewModel() {

    val list: MutableList<MultiItemEntity> = mutableListOf(
        SettingItemBean(R.string.account_setup, SettingItemBean.ACTION_ACCOUNT),
        SettingItemBean(R.string.language, SettingItemBean.ACTION_LANGUAGE),
        SettingItemBean(R.string.feedback, SettingItemBean.ACTION_FEEDBACK),
        SettingItemBean(R.string.prevent_sleep, SettingItemBean.ACTION_PREVENT_SLEEP, R.drawable.ic_switch_off_v2)
    )
}
