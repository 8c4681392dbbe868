/*
 * Shows the base CCT control as a radio group backed by GelCctAdapter, with a fixed width and a
 * visible title.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.adapter.process.component.GelCctAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class BaseCctProcess : BaseRadio(), IControlProcess {

    override fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    ) {
        // The adapter is installed before init runs.
        setRadioAdapter(GelCctAdapter())
        init(R.string.ctl_base_cct, device, helper, item as Control)
        // Converts 173 dp to pixels with the system display metrics, giving 519 px at density 3.
        // The item must be a Control, or the cast above throws.
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 173f, Resources.getSystem().displayMetrics))

        showTitle()
    }

}
