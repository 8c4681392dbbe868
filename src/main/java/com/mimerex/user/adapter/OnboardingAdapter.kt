/*
 * Binds each OnboardingItem to a pager page built from drawable resource IDs, adding a start
 * button only where one is given.
 */
package com.mimerex.user.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.user.R
import com.mimerex.user.bean.OnboardingItem

/**
 * Pages of the onboarding pager: a title image and a picture; the page whose btn is set (the
 * last one) also shows the start button, a child click with id iv_start.
 */
class OnboardingAdapter(data: MutableList<OnboardingItem>) :
    BaseQuickAdapter<OnboardingItem, BaseViewHolder>(R.layout.item_onboarding, data) {

    override fun convert(helper: BaseViewHolder, item: OnboardingItem) {
        helper.setImageResource(R.id.iv_title, item.title)
        helper.setImageResource(R.id.iv_img, item.img)
        // A btn of 0 means no button: the view is hidden and no child click is registered for it.
        helper.setGone(R.id.iv_start, item.btn != 0)
        if (item.btn != 0) {
            helper.setImageResource(R.id.iv_start, item.btn)
            helper.addOnClickListener(R.id.iv_start)
        }
    }
}
