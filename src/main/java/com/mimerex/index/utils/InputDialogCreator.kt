/*
 * Builds dialogs that take one integer, or a pair of integers, inside the inclusive range
 * min..max, and passes valid results to onInputComplete or onRangeInputComplete. The builder
 * methods store the title, input type, empty-text format and callbacks. showInput and
 * showRangeInput create their dialog on first use and reuse it after that. On confirm, text goes
 * through convertInput. Text that fails to parse or falls outside the range opens a tip dialog
 * whose retry button reopens the input. getConvert formats every number that is displayed.
 */
package com.mimerex.index.utils

import android.app.Activity
import android.content.Context

import com.mimerex.common.R
import com.mimerex.common.widget.dialog.RangeInputDialog
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.TipDialog

class InputDialogCreator(var context: Context, var min: Int, var max: Int) {

    /**
     * Each dialog is built once and then kept, so a title, tip or inputType set after the first
     * show does not change it.
     */
    private var inputDialog: InputDialog? = null
    private var rangeInputDialog: RangeInputDialog? = null
    private var tipDialog: TipDialog? = null

    private var inputType = 1
    /**
     * Used as a format string whose two arguments are the converted min and max.
     */
    private var tip: String = ""
    private var title: String = ""
    /**
     * Only NumberFormatException is caught around this call, so a custom converter that throws any
     * other exception escapes the confirm handler.
     */
    var convertInput: ((String) -> Int) = { it.toInt() }
    var convertValue: ((Int) -> String)? = null

    var onInputComplete: ((out: Int) -> Unit)? = null
    var onRangeInputComplete: ((min: Int, max: Int) -> Unit)? = null


    fun title(tit: String): InputDialogCreator {
        title = tit
        return this
    }

    fun inputType(type: Int): InputDialogCreator {
        inputType = type
        return this
    }

    fun emptyTip(tip: String): InputDialogCreator {
        this.tip = tip
        return this
    }

    fun inputComplete(block: (out: Int) -> Unit): InputDialogCreator {
        onInputComplete = block
        return this
    }

    fun rangeInputComplete(block: (min: Int, max: Int) -> Unit): InputDialogCreator {
        onRangeInputComplete = block
        return this
    }

    /**
     * context must be an Activity, because the dialog is shown through a cast to Activity.
     */
    fun showInput(value: Int) {
        if (inputDialog == null) {
            inputDialog = InputDialog()
                .cancelable(false)
                .title(title)
                .empty(String.format(tip, getConvert(min), getConvert(max)))
                .inputType(inputType)
                .confirmText(context.resources.getString(R.string.confirm))
        }
        // The handler is replaced on every call, so a retry after bad input reopens the dialog
        // with the value from the latest call.
        inputDialog!!.setOnConfrim {
            // Text that convertInput cannot parse (the default uses toInt, so non-numeric or
            // overflowing text) is treated as out of range.
            val vi = try { convertInput((it)) } catch (e: NumberFormatException) { null }
            // Both bounds are inclusive: with min 1 and max 100, "100" is accepted, while "0" or
            // "abc" opens the tip dialog.
            if (vi != null && vi in min..max) {
                onInputComplete?.invoke(vi)
            } else {
                showTipDialog(context,
                    title,
                    String.format(
                        context.resources.getString(R.string.seek_tip_input),
                        getConvert(min),
                        getConvert(max))) {
                    showInput(value)
                }
            }
            // Runs in both branches, so the input dialog closes even when the tip dialog is shown.
            inputDialog!!.dismiss()
        }

        if (inputDialog?.isShowing() == false) {
            inputDialog!!.showInActivity(context as Activity)
        }
        inputDialog!!.setContent(getConvert(value))
        inputDialog!!.setTip(String.format(
            context.resources.getString(R.string.seek_tip_input),
            getConvert(min),
            getConvert(max)))
    }

    fun showRangeInput(leftValue: Int,rightValue: Int) {
        if (rangeInputDialog == null) {
            rangeInputDialog = RangeInputDialog()
                .cancelable(false)
                .title(title)
                .empty(String.format(tip, getConvert(min), getConvert(max)))
                .inputType(inputType)
                .maxLength(6)
                .confirmText(context.resources.getString(R.string.confirm))
            // The handler is attached only when the dialog is created, so a retry reopens it with
            // the leftValue and rightValue from that first call.
            rangeInputDialog!!.setOnConfrim { s, e ->
                val vs = try { convertInput(s) } catch (ex: NumberFormatException) { null }
                val ve = try { convertInput(e) } catch (ex: NumberFormatException) { null }
                if (vs != null && ve != null && vs in min..max && ve in min..max) {
                    // The two ends are put in order before they are reported: entries "80" and
                    // "20" give onRangeInputComplete(20, 80).
                    if (ve < vs) {
                        onRangeInputComplete?.invoke(ve, vs)
                    } else {
                        onRangeInputComplete?.invoke(vs, ve)
                    }
                } else {
                    // Unlike showInput, this retry message is built from the empty-text format in
                    // tip.
                    showTipDialog(context,
                        title,
                        String.format(tip, getConvert(min), getConvert(max))) {
                        showRangeInput(leftValue,rightValue)
                    }
                }
                rangeInputDialog!!.dismiss()
            }
        }
        if (rangeInputDialog?.isShowing() == false) {
            rangeInputDialog!!.showInActivity(context as Activity)
        }
        rangeInputDialog!!.setContentS(getConvert(leftValue))
        rangeInputDialog!!.setContentE(getConvert(rightValue))
        rangeInputDialog!!.setTip(String.format(
            context.resources.getString(R.string.seek_tip_input),
            getConvert(min),
            getConvert(max)))
    }

    /**
     * The tip dialog keeps the title and content from the first time it is built; only the retry
     * block is replaced on each call.
     */
    private fun showTipDialog(context: Context, tit: String, content: String, block: () -> Unit) {

        if (tipDialog == null) {
            tipDialog = TipDialog()
                .title(tit)
                .content(content)
                .confirmText(context.resources.getString(R.string.retry))
        }
        tipDialog!!.setOnConfrim {
            block()
            tipDialog?.dismiss()
        }
        if (tipDialog?.isShowing() == false) {
            tipDialog!!.showInActivity(context as Activity)
        }
    }


    /**
     * Falls back to the decimal string when convertValue is null, so 25 becomes "25".
     */
    private fun getConvert(v: Int): String {
        var iv = v.toString()
        convertValue?.let {
            iv = it.invoke(v)
        }
        return iv
    }

}
