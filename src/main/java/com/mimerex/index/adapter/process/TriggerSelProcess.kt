/*
 * Binds a mode-less trigger button that gets a rounded blue background and sends command 0x5D with
 * value 0 on each click.
 */
package com.mimerex.index.adapter.process

import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.MessageHelper

class TriggerSelProcess : IControlProcess {

    private lateinit var btnTriggerSel: TextView
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        btnTriggerSel = helper.getView(R.id.tv_trigger)
        QuickDrawable().corner(8)
            .color(ContextCompat.getColor(btnTriggerSel.context, com.mimerex.common.R.color.colorBaseBlue))
            .into(btnTriggerSel)
        // Same command and arguments as the MANUAL trigger in TriggerProcess; 0x5D.toString(16) is
        // "5d".
        btnTriggerSel.setOnClickListener {
            MessageHelper.sendNormalCmd(device, 0x5D.toString(16), 0, 1)
        }
    }
}
