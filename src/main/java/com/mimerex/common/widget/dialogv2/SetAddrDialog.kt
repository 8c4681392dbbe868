/*
 * Shows a dialog with one text field whose value must be a whole number from 1 to 512. On confirm,
 * the trimmed text goes to the onConfrim callback; on cancel, the dialog closes and onCancel runs.
 * The base dialog calls initView, which binds, styles and wires the views, so content, the setters
 * and dismiss all depend on it having run. A text watcher keeps the clear icon and the conflict
 * label in step with edits, and dismiss empties the field and hides the soft keyboard before
 * closing.
 */
package com.mimerex.common.widget.dialogv2

import android.content.Context
import android.text.Editable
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

class SetAddrDialog : NormalDialog<SetAddrDialog>() {

    private lateinit var etContent: EditText
    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var ivClear: ImageView
    /**
     * These three views are nullable and used through safe calls, so setName, setTitle and
     * hideName do nothing if called before initView.
     */
    private var ivLight: ImageView? = null
    private var tvName: TextView? = null
    private var tvTitle: TextView? = null
    /**
     * Public so callers can show the conflict label; init hides it and any later edit hides it
     * again.
     */
    lateinit var tvConflicted: TextView
    private lateinit var contentView: View

    private val quickDrawable = QuickDrawable()

    /**
     * Both callbacks start null, and a null callback means confirm or cancel simply skips the
     * call.
     */
    private var onConfrim: ((String) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null

    override fun provideContentLayout(): Int = R.layout.view_dialog_set_addr_v2
    fun getOnConfrim(): ((String) -> Unit)? {
        return onConfrim
    }

    fun setOnConfrim(onConfrim: ((String) -> Unit)?) {
        this.onConfrim = onConfrim
    }

    fun getOnCancel(): (() -> Unit)? {
        return onCancel
    }

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        this.contentView = contentView
        tvTitle = contentView.findViewById(R.id.tv_title)
        tvName = contentView.findViewById(R.id.tv_name)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        etContent = contentView.findViewById(R.id.et_content)
        ivClear = contentView.findViewById(R.id.iv_close)
        ivLight = contentView.findViewById(R.id.iv_light)
        tvConflicted = contentView.findViewById(R.id.tv_conflicted)
        tvConflicted.visibility = View.GONE
        // The same QuickDrawable instance is given its color and corner again before every into
        // call, so each view gets the values set just before it.
        quickDrawable.corner(9)
            .color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .into(etContent)
        // dismiss runs first, so the field is already empty and the keyboard hidden by the time
        // onCancel is called.
        tvCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        tvConfrim.setOnClickListener {
            confrim()
        }
        ivClear.setOnClickListener {
            clear()
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // Whitespace-only text counts as empty, so typing "  " leaves the clear icon
                    // INVISIBLE, which keeps its layout space.
                    ivClear.visibility = if (this.toString().trim() == "") View.INVISIBLE else View.VISIBLE
                }
                // Any edit clears a shown conflict message, so it stays visible only until the
                // user types.
                tvConflicted.visibility = View.GONE
            }
        })

        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .corner(19)
            .into(tvCancel)
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue))
            .corner(19)
            .into(tvConfrim)
        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark2))
            .corner(14)
            .into(contentView)
    }


    /**
     * Reads and writes the field directly, so access before initView throws
     * UninitializedPropertyAccessException; the setter moves the cursor to the end, e.g. "12"
     * leaves it at index 2.
     */
    var content: String
        get() {
            return etContent.text.toString()
        }
        set(value) {
            etContent.setText(value)
            etContent.setSelection(value.length)
        }

    fun setName(name: String) {
        tvName?.text = name
    }

    fun setTitle(title: String) {
        tvTitle?.text = title
    }

    fun hideName() {
        tvName?.visibility = View.GONE
        ivLight?.visibility = View.GONE
    }

    /**
     * Clearing the field here means a reopened dialog starts empty unless content is set again;
     * the keyboard is hidden using the field's window token.
     */
    override fun dismiss(): Boolean {
        etContent.setText("")
        val manager =
            contentView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(etContent.windowToken, 0)
        return super.dismiss()
    }


    private fun confrim() {
        // A lone sign or dot is replaced by an out-of-range marker value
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
        if (result == "") {
            ToastUtil.show(R.string.ch_enter_tip)
            return
        }

        // The range check parses result, so the replacement made above reaches this parse.
        val value = if (result == "") 0 else result.toInt()
        // Accepts 1 through 512: "512" passes, while "513", "0" and a replaced "-" (parsed as
        // -1000) all show the tip and keep the dialog open.
        if (value < 1 || value >= 513) {
            ToastUtil.show(R.string.ch_enter_tip)
            return
        }
        // The callback receives the trimmed string, not the parsed number, and the dialog stays
        // open, so closing it is up to the callback.
        onConfrim?.invoke(result)
    }

    /**
     * Emptying the field fires the text watcher, which hides the clear icon and the conflict
     * label.
     */
    private fun clear() {
        etContent.setText("")
    }
}
