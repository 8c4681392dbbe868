/*
 * Draws one rounded dot per page, coloured by whether its item equals the selected index.
 */
package com.mimerex.user.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.user.R

/**
 * The page dots under the onboarding pager, one per page index; the dot of the page shown is
 * blue, the others grey. setSelectIndex does not redraw: the caller notifies the change.
 */
class OnboardingCursorAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_onboarding_cursor, data) {

    private val quickDrawable = QuickDrawable()
    /**
     * Compared with each item's value, not its adapter position. With items 0, 1, 2 and
     * selectIndex 1, the middle dot is blue.
     */
    private var selectIndex = 0

    fun setSelectIndex(index: Int) {
        selectIndex = index
    }

    fun getSelectIndex() = selectIndex

    override fun convert(helper: BaseViewHolder, item: Int) {
        val cursor = helper.getView<View>(R.id.v_cursor)
        val color = if (item == selectIndex) R.color.colorBaseBlue else R.color.cDark2
        // One QuickDrawable is shared by all dots; color is set on every bind before into, so no
        // dot keeps an earlier colour.
        quickDrawable.color(ContextCompat.getColor(mContext, color)).corner(3).into(cursor)
    }
}
