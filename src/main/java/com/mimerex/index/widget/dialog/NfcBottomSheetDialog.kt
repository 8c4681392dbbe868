/*
 * Builds a bottom sheet from its own layout, then styles it and wires its closing, all at
 * construction. The init block runs initView, initUI and initListen in that order, because the
 * later two use the lateinit views that initView finds. Both the cancel area and the cancel button
 * end in dismiss, which runs the optional onDismiss callback before closing.
 */
package com.mimerex.index.widget.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R

class NfcBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    private lateinit var containView: View
    private lateinit var btnCancel: Button
    private lateinit var consAll: ConstraintLayout
    private lateinit var cancelView: View
    private lateinit var tvTitle: TextView
    private var onDismiss: (() -> Unit)? = null
    fun setOnDismiss(onDismiss: (() -> Unit)?) {
        this.onDismiss = onDismiss
    }

    init {
        initView()
        initUI()
        initListen()
    }

    private fun initView() {
        val lf = LayoutInflater.from(context)
        containView = lf.inflate(R.layout.view_dialog_nfc_bottom, null)
        setContentView(containView)

        btnCancel = containView.findViewById(R.id.btn_cancel)
        consAll = containView.findViewById(R.id.cons_all)
        cancelView = containView.findViewById(R.id.view_cancel)
        tvTitle = containView.findViewById(R.id.tv_title)

    }


    private fun initUI() {
        val quickDrawableBtn = QuickDrawable()
        // The cancel button gets a cDark3 fill with corner radius 20. The container gets cDark1
        // with 38 on the first two corners and 0 on the other two.
        quickDrawableBtn.corner(20).color(ContextCompat.getColor(containView.context, R.color.cDark3))
            .into(btnCancel)

        val quickDrawableCons = QuickDrawable()
        quickDrawableCons.corner(38, 38, 0, 0)
            .color(ContextCompat.getColor(containView.context, R.color.cDark1)).into(consAll)
    }

    private fun initListen() {
        cancelView.setOnClickListener {
            dismiss()
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
    }

    /**
     * title is a string resource id and is passed to TextView.setText(Int).
     */
    fun setTextViewText(title: Int) {
        tvTitle.setText(title)
    }

    override fun dismiss() {
        // The callback runs before the sheet closes, once for every call to dismiss, including
        // repeated calls.
        onDismiss?.invoke()

        super.dismiss()
    }
}
