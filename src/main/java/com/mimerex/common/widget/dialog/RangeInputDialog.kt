/*
 * Shows a dialog with two text fields for a start and an end value, a cancel button and a confirm
 * button, and passes both trimmed values to a callback set by the caller. Callers set title,
 * starting text, confirm label, input type, empty-field tip and maximum length through chained
 * setters; init reads those fields when the views are built and falls back to string resources for
 * a blank title, tip or label. Text watchers show or hide each field's clear icon. Confirm checks
 * both fields and calls the callback without closing the dialog, while dismiss empties the fields
 * and hides the soft keyboard. setContentS, setContentE and dismiss use lateinit views, so
 * initView must have run before they are called.
 */
package com.mimerex.common.widget.dialog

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

/**
 * The class passes itself as NormalDialog's type argument.
 */
class RangeInputDialog : NormalDialog<RangeInputDialog>() {

    /**
     * An empty string here means the string resource chosen in init is used instead.
     */
    private var title = ""
    private var contentS = ""
    private var contentE = ""
    private var confimText = ""
    private var emptyTips = ""
    /**
     * Only values above 0 are applied in init, so 0 keeps the input type from the layout.
     */
    private var inputType = 0
    /**
     * 0 or less adds no length filter.
     */
    private var maxLength = 0
    private lateinit var tvCancel: TextView
    /**
     * Nullable because setTip uses a safe call; before init finds the view, setTip does nothing.
     */
    private var tvTip: TextView? = null
    private lateinit var tvTitle: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var etContentS: EditText
    private lateinit var etContentE: EditText
    private lateinit var ivClearS: ImageView
    private lateinit var ivClearE: ImageView
    /**
     * This one builder is reused for all five backgrounds, so each use sets its colour and corner
     * again before into.
     */
    private val quickDrawable = QuickDrawable()
    private lateinit var contentView: View
    /**
     * Receives the trimmed start text and end text, after the single-sign rule in confrim.
     */
    private var onConfrim: ((contentS: String, contentE: String) -> Unit)? = null

    /**
     * If this is null, confirm still checks both fields but passes the values to nothing.
     */
    fun setOnConfrim(onConfrim: ((contentS: String, contentE: String) -> Unit)?) {
        this.onConfrim = onConfrim
    }

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_input_range
    }

    /**
     * These setters only store values, which init reads when the views are built.
     */
    fun title(tit: String): RangeInputDialog {
        this.title = tit
        return this
    }

    fun content(contentS: String, contentE: String): RangeInputDialog {
        this.contentS = contentS
        this.contentE = contentE
        return this
    }

    fun confirmText(text: String): RangeInputDialog {
        this.confimText = text
        return this
    }

    fun inputType(type: Int): RangeInputDialog {
        this.inputType = type
        return this
    }

    fun empty(text: String): RangeInputDialog {
        this.emptyTips = text
        return this
    }

    fun maxLength(length: Int): RangeInputDialog {
        this.maxLength = length
        return this
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        this.contentView = contentView

        tvTitle = contentView.findViewById(R.id.tv_title)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        etContentS = contentView.findViewById(R.id.et_content_s)
        etContentE = contentView.findViewById(R.id.et_content_e)
        ivClearS = contentView.findViewById(R.id.iv_close_s)
        ivClearE = contentView.findViewById(R.id.iv_close_e)
        tvTip = contentView.findViewById(R.id.tv_tip)
        // Both fields get the same rounded cDark3 background.
        quickDrawable.corner(9).color(
            ContextCompat.getColor(
                contentView.context,
                R.color.cDark3
            )
        ).into(etContentS)
        quickDrawable.corner(9).color(
            ContextCompat.getColor(
                contentView.context,
                R.color.cDark3
            )
        ).into(etContentE)
        // A title that was never set, or set to "", is replaced by the new_scene string.
        if (title == "") {
            title = contentView.context.resources.getString(R.string.new_scene)
        }

        // Each field gets a new filter array, which replaces any filters from the layout. With
        // maxLength 5, typing stops at five characters.
        if (maxLength > 0) {
            etContentS.filters = arrayOf(InputFilter.LengthFilter(maxLength))
            etContentE.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }

        if (emptyTips == "") {
            emptyTips = contentView.context.resources.getString(R.string.scene_name_empty_tip)
        }

        if (confimText == "") {
            confimText = contentView.context.resources.getString(R.string.create)
        }

        // The cursor goes to the end of the starting text so typing adds to it.
        etContentS.setText(contentS)
        etContentE.setText(contentE)
        etContentS.setSelection(etContentS.text.length)
        etContentE.setSelection(etContentE.text.length)
        if (inputType > 0) {
            etContentS.inputType = inputType
            etContentE.inputType = inputType
        }

        tvTitle.text = title
        tvConfrim.text = confimText
        tvCancel.setOnClickListener { dismiss() }
        tvConfrim.setOnClickListener { confrim() }
        ivClearS.setOnClickListener { clearS() }
        ivClearE.setOnClickListener { clearE() }
        // This watcher is added after the setText calls above, so each icon's first visibility
        // comes from the layout and not from the starting text. Whitespace-only text hides the
        // icon as INVISIBLE, which keeps its layout space.
        etContentS.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.toString().trim() == "") {
                        ivClearS.visibility = View.INVISIBLE
                    } else {
                        ivClearS.visibility = View.VISIBLE
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        etContentE.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.toString().trim() == "") {
                        ivClearE.visibility = View.INVISIBLE
                    } else {
                        ivClearE.visibility = View.VISIBLE
                    }
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

        })

        // The cancel button, confirm button and dialog root each get their own colour and corner
        // radius.
        quickDrawable.color(
            ContextCompat.getColor(
                contentView.context,
                R.color.cDark3
            )
        ).corner(19).into(tvCancel)
        quickDrawable.color(
            ContextCompat.getColor(
                contentView.context,
                R.color.colorBaseBlue
            )
        ).corner(19).into(tvConfrim)
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark2))
            .corner(14).into(contentView)

    }

    /**
     * setText triggers the watcher, which updates the clear icon for the new text.
     */
    fun setContentS(content: String) {
        etContentS.setText(content)
        etContentS.setSelection(etContentS.text.length)
    }

    fun setContentE(content: String) {
        etContentE.setText(content)
        etContentE.setSelection(etContentE.text.length)
    }

    /**
     * The tip becomes visible and stays visible, because nothing here hides it again.
     */
    fun setTip(tip: String) {
        tvTip?.let {
            it.text = tip
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Emptying the fields triggers both watchers, which hide the clear icons. The keyboard is
     * hidden using the start field's window token.
     */
    override fun dismiss(): Boolean {
        etContentS.setText("")
        etContentE.setText("")
        val inputManager =
            contentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(etContentS.windowToken, 0)
        return super.dismiss()
    }

    // A lone "-", "." or "+" is passed on as the placeholder value "-1000"
    private fun confrim() {
        // Example: "  + " trims to "+" and becomes "-1000", while "   " trims to "" and shows
        // emptyTips. The start field is checked first, so when both fields are empty only one
        // toast appears.
        val contentS = if (etContentS.text.toString().trim() == "-"
            || etContentS.text.toString().trim() == "."
            || etContentS.text.toString().trim() == "+"
        ) "-1000" else etContentS.text.toString().trim()
        if (contentS == "") {
            ToastUtil.show(emptyTips)
            return
        }
        val contentE = if (etContentE.text.toString().trim() == "-"
            || etContentE.text.toString().trim() == "."
            || etContentE.text.toString().trim() == "+"
        ) "-1000" else etContentE.text.toString().trim()
        if (contentE == "") {
            ToastUtil.show(emptyTips)
            return
        }

        // Focus is cleared from both fields before the callback runs.
        etContentS.clearFocus()
        etContentE.clearFocus()
        // The same trim and single-sign rule runs again on each field, so the callback receives
        // the strings checked above.
        onConfrim?.invoke(
            if (etContentS.text.toString().trim() == "-"
                || etContentS.text.toString().trim() == "."
                || etContentS.text.toString().trim() == "+"
            ) "-1000" else etContentS.text.toString().trim(),
            if (etContentE.text.toString().trim() == "-"
                || etContentE.text.toString().trim() == "."
                || etContentE.text.toString().trim() == "+"
            ) "-1000" else etContentE.text.toString().trim()
        )
    }

    /**
     * Clearing the field triggers the watcher, which hides ivClearS.
     */
    private fun clearS() {
        etContentS.setText("")
    }

    private fun clearE() {
        etContentE.setText("")
    }
}
