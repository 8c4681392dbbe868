/*
 * Binds one Control into a list row that shows its id, editable channel and name fields, and a
 * remove icon. mount casts the item, then initView fills the views from the item's elements and
 * initListener attaches watchers that write each edit back through setElementChange. The watchers
 * are kept as view tags so that the next bind can detach them before calling setText. An invalid
 * channel opens a tip dialog, and confirming it clears the field. The instance holds only the most
 * recently mounted item and views in its fields.
 */
package com.mimerex.index.adapter.process.custom

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.getItem
import com.mimerex.base.utils.getTryToInt
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class InputProcess : IControlProcess {

    private val quickDrawable = QuickDrawable()
    private lateinit var mItem: Control
    private lateinit var tvCode: TextView
    private lateinit var etChannel: EditText
    private lateinit var etName: EditText
    private lateinit var ivRemove: ImageView

    /**
     * Each mount replaces the text watchers on the views of the holder.
     */
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The cast throws if the adapter passes an entity that is not a Control.
        mItem = item as Control
        initView(helper)
        initListener()
    }

    private fun initView(helper: BaseViewHolder) {
        tvCode = helper.getView(R.id.tv_code)
        etChannel = helper.getView(R.id.et_channel)
        etName = helper.getView(R.id.et_name)
        ivRemove = helper.getView(R.id.iv_remove)
        // Both edit fields get a rounded background with corner 23 in cDark1, built from the same
        // QuickDrawable instance.
        quickDrawable.corner(23)
            .color(ContextCompat.getColor(tvCode.context, R.color.cDark1))
            .into(etChannel)
        quickDrawable.corner(23)
            .color(ContextCompat.getColor(tvCode.context, R.color.cDark1))
            .into(etName)

        tvCode.text = "#${mItem.id}"
        (etChannel.getTag(R.id.et_channel) as? TextWatcher)?.let { etChannel.removeTextChangedListener(it) }
        (etName.getTag(R.id.et_name) as? TextWatcher)?.let { etName.removeTextChangedListener(it) }
        // setText runs after the old watchers are removed and before the new ones are added, so
        // loading the stored values writes nothing back to the item.
        etChannel.setText(mItem.elements.getItem("channel", ""))
        etName.setText(mItem.elements.getItem("name", ""))

        if (mItem.id == 1) {
            //第一个默认不能被移除
            ivRemove.visibility = View.INVISIBLE
        } else {
            ivRemove.visibility = View.VISIBLE
        }
        // The click is registered even when the icon is invisible, and BaseQuickAdapter delivers
        // it to the adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_remove)
    }

    private fun initListener() {
        val channelWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Text that is only whitespace counts as blank and is stored as an empty
                    // channel.
                    if (s.toString().trim() != "") {
                        // Valid channels are 1..512
                        if (s.toString().length <= 5 && s.toString().trim()
                                .getTryToInt() in 1..512
                        ) {
                            // Example: "300" has three characters and falls in 1..512, so "300" is
                            // stored; "600" or "000001" (six characters) goes to showTip instead.
                            mItem.setElementChange("channel", s.toString().trim(), true)
                        } else {
                            // The rejected text stays in the field and the item keeps its previous
                            // channel.
                            showTip()
                        }
                    } else {
                        mItem.setElementChange("channel", "", true)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        etChannel.addTextChangedListener(channelWatcher)
        // The tag key is the view's own id, which initView reads to find the watcher to remove.
        etChannel.setTag(R.id.et_channel, channelWatcher)

        val nameWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every edit stores the trimmed name, including an empty one.
                mItem.setElementChange("name", s.toString().trim(), true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }
        etName.addTextChangedListener(nameWatcher)
        etName.setTag(R.id.et_name, nameWatcher)
    }

    /**
     * The dialog is created on the first invalid entry and reused afterwards.
     */
    private var tipDialog: TipDialog? = null

    private fun showTip() {
        if (tipDialog == null) {
            tipDialog = TipDialog().title("")
                .content(tvCode.context.resources.getString(com.mimerex.common.R.string.ch_enter_tip_24g))
                .confirmText(tvCode.context.resources.getString(com.mimerex.common.R.string.done))
                .cancelable(false)
        }
        // The confirm action is set again on each show, so it acts on the etChannel that is bound
        // at that moment.
        tipDialog!!.setOnConfrim {
            // Clearing the field fires the channel watcher with empty text, which stores "" as the
            // channel.
            etChannel.setText("")
            tipDialog?.dismiss()
        }
        // The view's context must be an Activity, or this cast throws.
        tipDialog!!.showInActivity(tvCode.context as Activity)
    }

}
