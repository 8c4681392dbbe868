/*
 * Builds an input dialog on top of NormalDialog with a title, one text field, a clear icon, and
 * cancel and confirm buttons. The builder setters only store values in fields. When the base class
 * calls initView, init reads those fields, fills any blank title, empty tip or button text from
 * string resources, binds the views and wires the listeners. Confirming trims the entered text:
 * blank input only shows the empty tip, and anything else is handed to onConfrim. Dismissing
 * empties the field and hides the soft keyboard.
 */
package com.mimerex.common.widget.dialogv2

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.R

class InputDialog : NormalDialog<InputDialog>() {
    var onConfrim :((String) -> Unit)? = null
        /**
         * The property's own JVM setter would also be named setOnConfrim, with the same signature
         * as the explicit method below, so JvmName renames it to avoid the clash.
         */
        @JvmName("onConfrimSet") set

    fun setOnConfrim(onConfrim: ((String) -> Unit)?) {
        this.onConfrim = onConfrim
    }
    private lateinit var tvTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var etContent: EditText
    private lateinit var ivClear: ImageView
    /**
     * Nullable and never checked for null, so setTip does nothing before init or when the layout
     * has no tv_tip view.
     */
    private var tvTip:TextView? = null
    /**
     * A single QuickDrawable instance paints every background. Each use sets both colour and
     * corner radius before into, so no earlier setting carries over to the next view.
     */
    private var quickDrawable:QuickDrawable = QuickDrawable()
    private var title: String = ""
    /**
     * Zero keeps the input type declared in the layout, because init applies only positive values.
     */
    private var inputType: Int = 0
    private var content: String = ""
    private var confimText: String = ""
    private var emptyTips: String = ""
    /**
     * Zero or a negative value leaves the field without a length filter.
     */
    private var maxLength :Int = 0
    private lateinit var contentView: View

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_input_v2
    }

    fun title(tit: String): InputDialog {
        title = tit
        return this
    }

    fun content(content:String): InputDialog {
        this.content = content
        return this
    }

    fun confirmText(text: String): InputDialog {
        confimText = text
        return this
    }

    fun inputType(type: Int): InputDialog {
        inputType = type
        return this
    }

    fun empty(text:String): InputDialog {
        emptyTips = text
        return this
    }

    fun maxLength(length:Int): InputDialog {
        maxLength = length
        return this
    }

    /**
     * The builder setters must be called before this runs, because init copies the field values
     * into the views once and later builder calls are not reflected.
     */
    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        this.contentView = contentView
        tvTitle = contentView.findViewById(R.id.tv_title)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        etContent = contentView.findViewById(R.id.et_content)
        ivClear = contentView.findViewById(R.id.iv_close)
        tvTip = contentView.findViewById(R.id.tv_tip)

        quickDrawable
            .corner(9)
            .color(ContextCompat.getColor(contentView.context, R.color.cDark3)).into(etContent)

        // Blank builder values are replaced with resource strings, and the fields keep those
        // replacements afterwards.
        if (title == "") {
            title = contentView.context.resources.getString(R.string.new_scene)
        }

        if (emptyTips == "") {
            emptyTips = contentView.context.resources.getString(R.string.scene_name_empty_tip)
        }
        if (confimText == "") {
            confimText = contentView.context.resources.getString(R.string.create)
        }

        if (maxLength > 0 ) {
            etContent.filters = Array<InputFilter>(1) { InputFilter.LengthFilter(maxLength) }
        }
        etContent.setText(content)
        // Puts the cursor after the preset text; for example, content "Room" places it at index 4.
        etContent.setSelection(etContent.length())

        // The clear icon shows only when the text holds more than whitespace. INVISIBLE rather
        // than GONE keeps the icon's space in the layout, so the field does not shift.
        if (content.trim() != "") {
            ivClear.visibility = View.VISIBLE
        } else {
            ivClear.visibility = View.INVISIBLE
        }


        if (inputType > 0) {
            etContent.inputType = inputType
        }

        tvTitle.text = title
        tvConfrim.text = confimText

        tvCancel.setOnClickListener {
            dismiss()
        }

        tvConfrim.setOnClickListener {
            confrim()
        }

        ivClear.setOnClickListener { clear()}

        etContent.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Keeps the clear icon in step with every edit, including the empty text set by clear
            // and dismiss.
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    if (s.toString().trim() != "") {
                        ivClear.visibility = View.VISIBLE
                    } else {
                        ivClear.visibility = View.INVISIBLE
                    }

                }
            }
        })
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .corner(19).into(tvCancel)
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue))
            .corner(19).into(tvConfrim)

        
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark2))
            .corner(14).into(contentView)
    }

    /**
     * Must be called after init, because reading the lateinit etContent earlier throws
     * UninitializedPropertyAccessException. The cursor then moves to the end of the new text.
     */
    fun setContent(content : String) {
        etContent.setText(content)
        if (content.trim() != "") {
            ivClear.visibility = View.VISIBLE
        } else {
            ivClear.visibility = View.INVISIBLE
        }
        etContent.setSelection(etContent.length())
    }

    fun setTip(tip :String) {
        tvTip?.let {
            it.text =tip
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Needs init to have run, like setContent. It empties the field, then hides the keyboard using
     * the field's window token, and only then returns the base dismiss result.
     */
    override fun dismiss(): Boolean {
        etContent.setText("")
        val imm =  contentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etContent.windowToken, 0)
        return super.dismiss()
    }

    /**
     * Whitespace-only input trims to an empty string and only shows emptyTips. This method never
     * dismisses the dialog, so closing it after a valid entry is up to the onConfrim handler.
     */
    private fun confrim() {
        // A lone sign or decimal point is passed on as the sentinel "-1000"
        val re = if (etContent.text.toString().trim() == "-" || etContent.text.toString().trim() == "." || etContent.text.toString().trim() == "+") {
            "-1000"
        } else {
            etContent.text.toString().trim()
        }
        if (re == "") {
            ToastUtil.show(emptyTips)
            return
        }

        // Focus is cleared before the callback runs, so it happens even if the handler throws.
        etContent.clearFocus()
        onConfrim?.invoke(re)
    }

    /**
     * Setting an empty string fires the text watcher, which hides the clear icon.
     */
    private fun clear() {
        etContent.setText("")

    }

}
