/*
 * Binds each LightingDiagram to a rounded dark card showing its title, remark, and creation and
 * update dates as yyyy/MM/dd after a localized label. The update date is hidden when it equals the
 * creation date. The per-row more icon is registered as a child click, so the host's item-child
 * click listener receives taps on it.
 */
package com.mimerex.lightingdiagram.adapter

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.DateUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.LightingDiagram

class LightingDiagramAdapter(data: MutableList<LightingDiagram>) :
    BaseQuickAdapter<LightingDiagram, BaseViewHolder>(R.layout.item_lightingdiagram, data) {
    private val quickDrawable = QuickDrawable()
    override fun convert(helper: BaseViewHolder, item: LightingDiagram) {
        helper.setText(R.id.tv_title,item.title)
        helper.setText(R.id.tv_create_time,"${mContext.resources.getString(R.string.ld_create_time)}·${DateUtil.getDateFormat(item.createTime,"yyyy/MM/dd")}")
        helper.setText(R.id.tv_update_time,"${mContext.resources.getString(R.string.ld_update_time)}·${DateUtil.getDateFormat(item.updateTime,"yyyy/MM/dd")}")
        helper.setText(R.id.tv_remark,item.remark)
        // Both branches set visibility explicitly because a recycled view keeps the previous row's
        // state.
        if (item.createTime ==item.updateTime){
            helper.getView<TextView>(R.id.tv_update_time).visibility= View.GONE
        }else{
            helper.getView<TextView>(R.id.tv_update_time).visibility= View.VISIBLE
        }
        quickDrawable.color(ContextCompat.getColor(mContext,R.color.colorDark1)).corner(9).into(helper.itemView)
        helper.addOnClickListener(R.id.iv_more)
    }

}
