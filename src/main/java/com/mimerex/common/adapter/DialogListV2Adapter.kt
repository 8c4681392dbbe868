/*
 * Binds DialogItemBean rows: a label, a text color, an optional sub label, and a background that
 * one shared QuickDrawable paints onto the ll container. Action 3 rows get an outline and others a
 * fill. The outline's width and corner depend on hasSub, so an action 3 row's look depends on
 * whether a row with a sub item was bound before it.
 */
package com.mimerex.common.adapter

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.R
import com.mimerex.common.bean.DialogItemBean

class DialogListV2Adapter(data: List<DialogItemBean>)
    : BaseQuickAdapter<DialogItemBean, BaseViewHolder>(R.layout.item_dialog_list_v2,data){

    private val quickDrawable = QuickDrawable()
    // Set once any item shows a sub item; widens the outlined action buttons
    private var hasSub = false

    override fun convert(helper: BaseViewHolder, item: DialogItemBean) {
        // A non-empty itemText takes priority over item.
        if(item.itemText != ""){
            helper.setText(R.id.tv_item,item.itemText)
        } else {
            helper.setText(R.id.tv_item,item.item)
        }

        // Zero means no custom color and falls back to white; any other value is used as a color
        // resource id.
        if(item.itemColor == 0){
            helper.setTextColor(R.id.tv_item,ContextCompat.getColor(mContext,R.color.colorWhite))
        } else {
            helper.setTextColor(R.id.tv_item,ContextCompat.getColor(mContext,item.itemColor))
        }

        if(item.subItem == 0){
            helper.getView<TextView>(R.id.tv_subitem).visibility = View.GONE
        } else {
            // Nothing sets this back to false, so it stays true for every later bind.
            hasSub = true
            helper.setText(R.id.tv_subitem,item.subItem)
            helper.getView<TextView>(R.id.tv_subitem).visibility = View.VISIBLE
        }

        val view = helper.getView<LinearLayout>(R.id.ll)
        if(item.action == 3){
            if(hasSub){
                // Converts 110 dp to pixels using the system density, for example 220 px at
                // density 2.
                view.layoutParams.width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    110.0f, Resources.getSystem().displayMetrics).toInt()
                quickDrawable.borderColor(ContextCompat.getColor(mContext,R.color.cDark3)).border(1)
                    .color(0).corner(19).into(view)
            } else {
                quickDrawable.borderColor(ContextCompat.getColor(mContext,R.color.cDark3)).border(1)
                    .color(0).corner(9).into(view)
            }
        } else {
            // The filled style sets the border to 0, so a border left on the shared drawable by an
            // earlier outline row is not kept.
            quickDrawable.color(ContextCompat.getColor(mContext,R.color.cDark3)).border(0).corner(9).into(view)
        }
    }
}
