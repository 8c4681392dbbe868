/*
 * Shows the transition option as a radio row with its title, collapsed for 2.4G devices in
 * group-effect mode.
 */
package com.mimerex.index.adapter.process

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil

class TransitionProcess:BaseRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // The mode comes from FullCmdUtil's selected FLM, not from the device, and has24g must
        // equal exactly 1.
        if (FullCmdUtil.getSelectedFlmName() == "FLM_GROUP_EFFECT"&&device.has24g==1) {//2.4g产品没有多阶段渐渐
            helper.convertView.layoutParams.height=1
            helper.convertView.visibility = View.GONE
        }
        // Binding and showTitle run even when the row is hidden.
        init(
            R.string.ctl_transition,
            device,
            helper,
            item as Control
        )
        showTitle()
    }

}
