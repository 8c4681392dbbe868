/*
 * Mounts the base CCT control as a BaseRadio that uses a GelCctAdapter. The adapter is set before
 * init receives the title, device, holder and the item cast to Control. The width is then set to
 * 173 dp and the title is shown.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseRadio
import com.mimerex.index.adapter.processv2.component.GelCctAdapter
import com.mimerex.index.adapter.processv2.component.IRadioAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class BaseCctProcess : BaseRadio(), IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        setRadioAdapter(GelCctAdapter())
        init(R.string.ctl_base_cct, device, helper, item as Control)
        // Uses system display metrics, so at density 2.0 the width is 346 px.
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 173f, Resources.getSystem().displayMetrics))
        showTitle()
    }
}
