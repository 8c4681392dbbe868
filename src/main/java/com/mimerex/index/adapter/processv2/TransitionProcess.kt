/*
 * Shows a transition choice as a titled radio row via BaseRadio. The row is collapsed and hidden
 * when FullCmdUtil's selected mode name is FLM_GROUP_EFFECT and the device's has24g flag equals 1.
 */
package com.mimerex.index.adapter.processv2

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil

class TransitionProcess : BaseRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {

        if (FullCmdUtil.getSelectedFlmName().equals("FLM_GROUP_EFFECT") && device.has24g == 1) {
            // A height of 1 plus GONE keeps the row out of the visible list.
            helper.convertView.layoutParams.height = 1
            helper.convertView.visibility = View.GONE
        }
        init(R.string.ctl_transition, device, helper, item as Control)
        // showTitle comes after init, which receives the title string first.
        showTitle()

    }
}
