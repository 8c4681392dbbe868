/*
 * Shows a dialog for editing a device's address, built on NormalDialog, which supplies the layout
 * id and calls initView with the inflated content. initView binds and styles the views and wires
 * both buttons. setData then fills the fields, so it must run after initView or the lateinit
 * fields throw. Callers read editAddress, may reveal tvConflicted, and react through onDone and
 * onCancel.
 */
package com.mimerex.index.widget.dialog

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.widget.EditPlusView
import com.mimerex.index.R
import com.mimerex.index.bean.Device

class NfcChangeAddressDialog : NormalDialog<NfcChangeAddressDialog>() {
    /**
     * Public so callers can read the entered address once onDone fires.
     */
    lateinit var editAddress: EditPlusView
    /**
     * Hidden in init; callers make it visible to flag a conflicting address.
     */
    lateinit var tvConflicted: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvDeviceName: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvDone: TextView
    var onDone: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null
    /**
     * One builder is reused for three views, so corner and color are set again before each into
     * call.
     */
    private val quickDrawable = QuickDrawable()


    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_nfc_change_address
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvTitle = contentView.findViewById(R.id.tv_title)
        tvDeviceName = contentView.findViewById(R.id.tv_device_name)
        tvConflicted = contentView.findViewById(R.id.tv_conflicted)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvDone = contentView.findViewById(R.id.tv_confirm)
        editAddress = contentView.findViewById(R.id.et_address)
        quickDrawable.corner(19)
            .color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .into(tvCancel)
        quickDrawable.corner(19)
            .color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue2))
            .into(tvDone)
        quickDrawable.corner(9)
            .color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .into(editAddress)
        tvConflicted.visibility = View.GONE
        editAddress.setIconRight2Visiable(View.GONE)
        editAddress.setIconRightDrawable(contentView.context.getDrawable(R.drawable.ic_input_clear));
        // Puts the cursor after any text already in the field, or at 0 when the text is null.
        editAddress.getEditText().setSelection(editAddress.getEditText().text?.length ?: 0);

        initListener()
    }

    private fun initListener() {
        // Cancel dismisses before running onCancel, while Done only runs onDone and leaves
        // dismissing the dialog to that callback.
        tvCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        tvDone.setOnClickListener {
            onDone?.invoke()
        }
    }

    fun setData(device: Device) {
        // The address field is prefilled from the device's channelText, not from a separate
        // address value.
        editAddress.setText(device.channelText)
        tvDeviceName.text = device.name
    }
}
