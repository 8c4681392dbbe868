/*
 * Shows a settings option dialog for one transmitter Device and, when delete is picked, a
 * confirmation built with OperRequestHelper. Callers register the delete handler through the
 * chainable delete() before calling showOption(). The handler runs from the confirmation's request
 * callback and receives the helper and the device.
 */
package com.mimerex.index.operator

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import com.mimerex.common.R
import com.mimerex.common.bean.DialogItemBean
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.widget.dialogv2.ListDialog
import com.mimerex.index.bean.Device

class TransmitterOperator(val context: Context, val item: Device) {

    private val operRequestHelper = OperRequestHelper(context)
    private var optionDialog: ListDialog? = null
    /**
     * This stays null until delete() is called. Without it, confirming does nothing.
     */
    private var onDelete: ((OperRequestHelper, Device) -> Unit)? = null

    /**
     * Each item's action code drives onOptionItemClick: 2 means delete and 3 means cancel. The
     * dialog reports back the list index.
     */
    private var optionList = mutableListOf<DialogItemBean>().apply {
        add(
            DialogItemBean(
                R.string.delete,
                2,
                R.color.colorRed
            )
        )
        add(DialogItemBean(R.string.cancel, 3))
    }

    fun delete(block: (OperRequestHelper, Device) -> Unit): TransmitterOperator {
        onDelete = block
        return this
    }

    fun showOption() {
        // The dialog is built on the first call and reused on later calls.
        if (optionDialog == null) {
            optionDialog = ListDialog().list(optionList)
                .dialogWidth(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        219F,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                )
                .title(context.resources.getString(R.string.setting))
                .cancelable(false)
                .apply {
                    onItemClick = { data ->
                        onOptionItemClick(data.toInt())
                    }
                }
        }
        // The context must be an Activity, or this cast throws.
        optionDialog!!.showInActivity(context as Activity)
    }

    private fun onOptionItemClick(position: Int) {
        // Only action 2 has a branch, so choosing cancel (action 3) runs nothing here.
        when (optionList[position].action) {
            2 -> {
                showDeleteDialog()
            }
        }
    }

    private fun showDeleteDialog() {
        operRequestHelper.title(context.resources.getString(R.string.delete))
            .operMsg(context.resources.getString(R.string.transmitter_delete_confirm_tip))
            .confirm(context.resources.getString(R.string.delete))
            .titleColor(R.color.colorRed)
            .request {
                // The handler gets the same helper that showed the confirmation, together with
                // this operator's item.
                onDelete?.let { dialog ->
                    dialog(operRequestHelper, item)
                }
            }
    }
}
