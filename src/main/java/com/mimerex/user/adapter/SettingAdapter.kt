/*
 * Binds two kinds of row in one list: a user header with name and e-mail, and a setting with a
 * label and an optional right icon. Switch rows report their icon as a child click. Every other
 * row clears the icon's click, so the row's own click applies.
 */
package com.mimerex.user.adapter

import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.user.R
import com.mimerex.user.bean.SettingItemBean
import com.mimerex.user.bean.SettingUserBean

/**
 * Rows of the settings, account and language lists: a user header (type 0, SettingUserBean) or
 * a setting (type 1, SettingItemBean) with its icon on the right. The icon of a switch row
 * (prevent sleep, background run) is a child click, so the screen can toggle it.
 */
class SettingAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * convert chooses by the item's class, so a bean's type number must map to the layout that
     * holds that class's views.
     */
    init {
        addItemType(0, R.layout.item_setting_user)
        addItemType(1, R.layout.item_setting)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // An item that is neither bean is not bound, and its row keeps whatever its views already
        // show.
        when (item) {
            is SettingUserBean -> {
                helper.setText(R.id.tv_name, item.name)
                helper.setText(R.id.tv_email, item.eMail)
            }
            is SettingItemBean -> {
                helper.setText(R.id.tv_item, item.item)
                // An icon of 0 leaves the row without one.
                helper.setGone(R.id.iv_right, item.icon != 0)
                if (item.icon != 0) {
                    helper.setImageResource(R.id.iv_right, item.icon)
                }
                if (item.action == SettingItemBean.ACTION_PREVENT_SLEEP
                    || item.action == SettingItemBean.ACTION_BACKGROUND
                ) {
                    // The screen's child click listener then receives the iv_right view of these
                    // two rows.
                    helper.addOnClickListener(R.id.iv_right)
                } else {
                    // A recycled switch row must not keep the icon's click, so the whole row
                    // answers the tap.
                    val icon = helper.getView<View>(R.id.iv_right)
                    icon.setOnClickListener(null)
                    icon.isClickable = false
                }
            }
        }
    }
}
