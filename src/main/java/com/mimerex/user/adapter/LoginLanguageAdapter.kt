/*
 * Binds each SettingItemBean to a login language row: its name, plus a check mark when it is the
 * selected entry.
 */
package com.mimerex.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.user.R
import com.mimerex.user.bean.SettingItemBean

/**
 * Rows of the language drop-down on the login screen: the language's name; the language in use
 * carries the check icon (its icon), the others none.
 */
class LoginLanguageAdapter(data: MutableList<SettingItemBean>) :
    BaseQuickAdapter<SettingItemBean, BaseViewHolder>(R.layout.item_login_language, data) {

    override fun convert(helper: BaseViewHolder, item: SettingItemBean) {
        helper.setText(R.id.tv_item, item.item)
        // icon only decides visibility: the check shows when icon equals ic_sel_check_v2, and the
        // image set next is that drawable in every row.
        helper.setGone(R.id.iv_check, item.icon == R.drawable.ic_sel_check_v2)
        helper.setImageResource(R.id.iv_check, R.drawable.ic_sel_check_v2)
    }
}
