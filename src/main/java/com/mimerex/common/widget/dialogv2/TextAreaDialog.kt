/*
 * Shows a dialog with a multi-line text field and passes its trimmed text to onConfrim. Title,
 * initial text, confirm label, empty-input tip, whether empty input is allowed and a maximum
 * length are set by chained builder calls that only store values. initView reads those values once
 * and fills blank labels from string resources, so they must be set before the view is built.
 * Confirm runs the check and the callback and then always dismisses, and dismiss empties the field
 * and hides the soft keyboard.
 */
package com.mimerex.common.widget.dialogv2

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.R

class TextAreaDialog : NormalDialog<TextAreaDialog>() {

    private lateinit var etContent: EditText
    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var tvTitle: TextView
    private lateinit var contentView: View

    private val quickDrawable = QuickDrawable()

    private var onConfrim: ((String) -> Unit)? = null
    private var title: String = ""
    private var content: String = ""
    private var confimText: String = ""
    private var emptyTips: String = ""
    /**
     * canEmpty starts false and can only be switched on, through canEmpty().
     */
    private var canEmpty = false
    /**
     * A value of 0 means no length filter is installed.
     */
    private var maxLength = 0

    override fun provideContentLayout(): Int = R.layout.view_dialog_textarea_v2

    fun title(tit: String): TextAreaDialog {
        this.title = tit
        return this
    }

    fun content(content: String): TextAreaDialog {
        this.content = content
        return this
    }

    fun confirmText(text: String): TextAreaDialog {
        this.confimText = text
        return this
    }

    fun empty(text: String): TextAreaDialog {
        this.emptyTips = text
        return this
    }

    fun canEmpty(): TextAreaDialog {
        this.canEmpty = true
        return this
    }

    fun maxLength(length: Int): TextAreaDialog {
        this.maxLength = length
        return this
    }


    fun getOnConfrim(): ((String) -> Unit)? {
        return onConfrim
    }

    fun setOnConfrim(onConfrim: ((String) -> Unit)?) {
        this.onConfrim = onConfrim
    }


    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        this.contentView = contentView
        tvTitle = contentView.findViewById(R.id.tv_title)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        etContent = contentView.findViewById(R.id.et_content)

        // An empty string marks an unset option, so passing "" to title, empty or confirmText
        // falls back to the resource text.
        if (title == "") {
            title = contentView.context.resources.getString(R.string.new_scene)
        }
        if (emptyTips == "") {
            emptyTips = contentView.context.resources.getString(R.string.scene_name_empty_tip)
        }
        if (confimText == "") {
            confimText = contentView.context.resources.getString(R.string.create)
        }

        if (maxLength > 0) {
            // This replaces any filters the layout gave the field with one length cap, and the
            // content set just after is also cut to maxLength.
            etContent.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        etContent.setText(content)

        tvConfrim.text = confimText
        tvTitle.text = title


        tvCancel.setOnClickListener {
            dismiss()
        }
        tvConfrim.setOnClickListener {
            // dismiss runs even when confrim returned early on empty input, so the tip toast
            // appears while the dialog closes.
            confrim()
            dismiss()
        }

        quickDrawable.corner(9)
            .color(ContextCompat.getColor(contentView.context, R.color.colorDark3))
            .into(etContent)

        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark2))
            .corner(14)
            .into(contentView)

        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .corner(19)
            .into(tvCancel)
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue))
            .corner(19)
            .into(tvConfrim)
    }

    /**
     * Clears the field before closing, so setContent or content() must be used again to prefill
     * it; the keyboard is hidden with the field's window token.
     */
    override fun dismiss(): Boolean {
        etContent.setText("")
        val manager =
            contentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(etContent.windowToken, 0)
        return super.dismiss()
    }


    private fun confrim() {
        // A lone sign or dot is replaced by a marker value
        var result = etContent.text.toString().trim()
        if (result == "-") {
            result = "-1000"
        }
        if (result == ".") {
            result = "-1000"
        }
        if (result == "+") {
            result = "-1000"
        }
        // With canEmpty set, an empty string reaches the callback; without it, the emptyTips text
        // is toasted and the callback is skipped.
        if (result == "" && !canEmpty) {
            ToastUtil.show(emptyTips)
            return
        }

        // No numeric check is made here, so any text, including the "-1000" replacement, is passed
        // on.
        this.onConfrim?.invoke(result)
    }


    /**
     * Writes straight to the field, so it needs initView to have run; unlike content(), it does
     * not change the stored value that init uses when the view is built.
     */
    fun setContent(content: String) {
        etContent.setText(content)
    }
}
