/*
 * Lists plain strings for an NFC dialog, showing the v_line view on the first row only.
 */
package com.mimerex.index.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.index.R

class NfcCommonDialogAdapter(data: List<String>) :
    BaseQuickAdapter<String,BaseViewHolder>(R.layout.item_nfc_dialog,data){

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tv_name,item)
        helper.getView<View>(R.id.v_line).apply {
            // Visibility is set in both branches, so a holder moved from row 0 to another row does
            // not keep the line.
            if (helper.absoluteAdapterPosition==0){
                visibility = View.VISIBLE
            }else visibility = View.GONE
        }
    }
}
