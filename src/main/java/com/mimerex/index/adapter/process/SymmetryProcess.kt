/*
 * Shows the symmetry option as an icon radio row with a fixed width, collapsed for small groups in
 * group-effect mode.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.processv2.component.BaseIconRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class SymmetryProcess : BaseIconRadio(), IControlProcess {

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // A group of fewer than three devices in FLM_GROUP_EFFECT mode shrinks the row to 1 px and
        // GONE, but init still runs, so the row stays bound.
        if (device.deviceCount <3&&device.isGroup &&device.currentFlmModeName == "FLM_GROUP_EFFECT") {
            helper.convertView.layoutParams.height=1
            helper.convertView.visibility = View.GONE
        }
        init(
            R.string.ctl_symmetry,
            device,
            helper,
            item as Control
        )
        // 150 dp is converted with the system display metrics, so density 2 gives 300 px.
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 150f,Resources.getSystem().displayMetrics
            )
        )
    }

}
