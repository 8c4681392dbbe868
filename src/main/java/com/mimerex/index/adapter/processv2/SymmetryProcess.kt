/*
 * Shows a symmetry choice as an icon radio row built on BaseIconRadio, with a fixed width of 115
 * dp. Before init, mount collapses and hides the row for a group of fewer than three devices in
 * FLM_GROUP_EFFECT mode.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseIconRadio
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class SymmetryProcess : BaseIconRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {

        if (device.deviceCount < 3 && device.isGroup && device.currentFlmModeName.equals("FLM_GROUP_EFFECT")) {
            // A height of 1 together with GONE collapses the row; this needs the view to already
            // have layout params.
            helper.convertView.layoutParams.height = 1
            helper.convertView.visibility = View.GONE
        }
        // init still runs for a hidden row, so its state is set either way.
        init(R.string.ctl_symmetry, device, helper, item as Control)

        // 115 dp is converted with the system display metrics, e.g. density 2.0 gives 230 px.
        initWidth(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 115f, Resources.getSystem().displayMetrics)
        )

    }
}
