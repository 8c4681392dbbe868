/*
 * A text-input dialog built on NormalDialog. Chained setters store the title, initial text,
 * confirm label, empty-input tip, input type and max length before any view exists. When the base
 * class calls initView, init binds the layout views, fills blank settings with defaults, applies
 * the settings and wires the buttons, then initScheme colours the views. Confirming trims the
 * text, shows a toast if it is empty and otherwise passes it to onConfrim. Dismissing clears the
 * text and hides the keyboard. The lateinit views make setContent and initScheme throw if they are
 * called before init.
 */
package com.mimerex.lightingdiagram.widget.dialog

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
import com.mimerex.lightingdiagram.common.ColorManger

class InputDialog : NormalDialog<InputDialog>() {

    /**
     * One QuickDrawable is reused for every view in initScheme; each chain there sets both colour
     * and corner, so no value carries over from the previous view.
     */
    private var quickDrawable: QuickDrawable = QuickDrawable()

    private lateinit var tvTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var etContent: EditText
    private lateinit var contentView: View
    private lateinit var ivClear: ImageView
    /**
     * Nullable and used only through a safe call, so setTip does nothing if this lookup finds no
     * view.
     */
    private var tvTip: TextView? = null
    private var title: String = ""
    private var content: String = ""
    private var confimText: String = ""
    private var emptyTips: String = ""
    /**
     * Zero means unset: init applies inputType and maxLength only when they are greater than zero.
     */
    private var inputType: Int = 0
    private var maxLength: Int = 0

    override fun provideContentLayout(): Int = R.layout.view_dialog_input_v2

    /**
     * Receives the trimmed text; confrim never dismisses the dialog, so closing it is left to the
     * callback.
     */
    var onConfrim: ((String) -> Unit)? = null

    fun title(tit: String): InputDialog {
        this.title = tit
        return this
    }

    fun content(content: String): InputDialog {
        this.content = content
        return this
    }

    fun confirmText(text: String): InputDialog {
        this.confimText = text
        return this
    }

    fun inputType(type: Int): InputDialog {
        this.inputType = type
        return this
    }

    fun empty(text: String): InputDialog {
        this.emptyTips = text
        return this
    }

    fun maxLength(length: Int): InputDialog {
        this.maxLength = length
        return this
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        this.init(contentView)
    }

    private fun init(contentView: View) {
        this.contentView = contentView
        tvTitle = contentView.findViewById(R.id.tv_title)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        etContent = contentView.findViewById(R.id.et_content)
        ivClear = contentView.findViewById(R.id.iv_close)
        tvTip = contentView.findViewById(R.id.tv_tip)
        // Blank settings fall back to the new_scene, scene_name_empty_tip and create strings.
        if (title == "") {
            title = contentView.context.resources.getString(R.string.new_scene)
        }
        if (emptyTips == "") {
            emptyTips = contentView.context.resources.getString(R.string.scene_name_empty_tip)
        }
        if (confimText == "") {
            confimText = contentView.context.resources.getString(R.string.create)
        }
        // The filter is installed before setText, so it also cuts the initial content: with
        // maxLength(20), 25 characters of content show as 20.
        if (maxLength > 0) {
            //设置最大长度
            etContent.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
        etContent.setText(content)
        // Uses the filtered length, not content.length, so the cursor index stays in range.
        etContent.setSelection(etContent.length())
        // Whitespace-only content also hides the icon; INVISIBLE keeps its layout space.
        if (content.trim() == "") {
            ivClear.visibility = View.INVISIBLE
        } else {
            ivClear.visibility = View.VISIBLE
        }
        if (inputType > 0) {
            etContent.inputType = inputType
        }
        tvTitle.text = title
        tvConfrim.text = confimText
        tvCancel.setOnClickListener {
            this.dismiss()
        }
        tvConfrim.setOnClickListener {
            this.confrim()
        }
        ivClear.setOnClickListener {
            this.clear()
        }
        // Keeps the clear icon in step with typing, using the same blank test as the initial text.
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    val flag = toString().trim() == ""
                    if (!flag) {
                        ivClear.visibility = View.VISIBLE
                    } else {
                        ivClear.visibility = View.INVISIBLE
                    }

                }


            }

        })
        // Must follow the bindings above, because it reads the lateinit views.
        initScheme()
    }

    fun initScheme() {
        val context = (tvTitle.context)
        tvTitle.setTextColor(ColorManger.getColor(context, 106))
        quickDrawable.color(ColorManger.getColor(context, 102))
            .corner(14).into(contentView)
        quickDrawable.color(ColorManger.getColor(context, 103))
            .corner(19).into(tvCancel)
        tvCancel.setTextColor(ColorManger.getColor(context, 105))
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue))
            .corner(19).into(tvConfrim)
        quickDrawable.corner(9).color(ColorManger.getColor(context, 103))
            .into(etContent)
        etContent.setTextColor(ColorManger.getColor(context, 106))
        // Scheme 0 takes the dark clear icon; any other value takes the light one.
        if (ColorManger.scheme == 0) {
            ivClear.setImageResource(com.mimerex.lightingdiagram.R.drawable.ic_ld_clear_dark)
        } else {
            ivClear.setImageResource(com.mimerex.lightingdiagram.R.drawable.ic_ld_clear_light)
        }
    }

    /**
     * Repeats init's icon rule, because the watcher may not be attached if this runs before init.
     */
    fun setContent(content: String) {
        etContent.setText(content)
        if (content.trim() == "") {
            ivClear.visibility = View.INVISIBLE
        } else {
            ivClear.visibility = View.VISIBLE
        }
        // the length filter may have shortened the text
        etContent.setSelection(etContent.length())
    }

    fun setTip(tip: String) {
        tvTip?.run {
            text = tip
            visibility = View.VISIBLE
        }
    }

    override fun dismiss(): Boolean {
        // The window token is read from etContent before super.dismiss, while the view is still
        // attached.
        etContent.setText("")
        val imm = contentView.context
            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(etContent.windowToken, 0) //强制隐藏键盘
        return super.dismiss()
    }


    private fun confrim() {
        var txt = etContent.text.toString().trim()
        // A lone sign or dot becomes "-1000" and so passes the empty check; for example, " + "
        // trims to "+" and is sent as "-1000".
        txt = if (txt == "-" || txt == "." || txt == "+") "-1000" else txt
        if (txt == "") {
            ToastUtil.show(emptyTips)
            return
        }
        etContent.clearFocus()
        onConfrim?.invoke(txt)
    }


    private fun clear() {
        // The text watcher sees the empty text and hides the clear icon.
        etContent.setText("")
    }

}
