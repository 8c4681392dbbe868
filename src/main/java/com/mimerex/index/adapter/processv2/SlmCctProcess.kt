/*
 * Shows the correlated-colour-temperature option as a radio group built on BaseRadio with a
 * SlmCctAdapter. Before the group is built, markGm copies the selected SOURCE_MODE index into the
 * OPT_GM child's "relation" element. It registers a callback on the device so that a source
 * change, such as the one SourceModeProcess raises, recomputes that relation and redraws the list.
 */
package com.mimerex.index.adapter.processv2

import android.content.res.Resources
import android.util.TypedValue
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.adapter.processv2.component.BaseRadio
import com.mimerex.index.adapter.processv2.component.SlmCctAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class SlmCctProcess : BaseRadio(), IControlProcess {
    /**
     * Set first in mount; initListener reads it, so it must be set before that call.
     */
    private lateinit var mDevice: TargetDevice

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device

        mItem = item as Control
        // Runs before init, so OPT_GM already holds the current relation when the radio list is
        // first bound.
        markGm()

        radioAdapter = SlmCctAdapter()

        // Called only after radioAdapter is assigned.
        init(R.string.slm_cct, device, helper, mItem)

        // Fixed 173dp width, converted with the system display metrics.
        initWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 173f, Resources.getSystem().displayMetrics))

        initListener()
    }

    private fun initListener() {
        // Replaces any callback already on the device, so only the most recently mounted instance
        // reacts. The pos argument is ignored; markGm reads the selection from SOURCE_MODE itself.
        mDevice.onSourceChange = {
            markGm()
            controlAdp.notifyDataSetChanged()
        }
    }

    private fun markGm() {
        //只有一个子控件时，把SOURCE_MODE的选中项写入OPT_GM的relation
        if (mItem.controls.size == 1) {
            val cct = mItem.controls[0]
            //有SOURCE_MODE，或者没有OUTPUT_MODE时才处理
            if (!cct.controls.none { it.controlName == "SOURCE_MODE" } || !cct.controls.any { it.controlName == "OUTPUT_MODE" }) {
                val scc = cct.controls.firstOrNull { it.controlName == "SOURCE_MODE" }
                val gm = cct.controls.firstOrNull { it.controlName == "OPT_GM" }
                // Example: with SOURCE_MODE at selectIndex 2, relation becomes "2"; with neither
                // SOURCE_MODE nor OUTPUT_MODE it becomes "0"; with no OPT_GM child nothing is
                // written.
                gm?.elements?.set("relation", (scc?.selectIndex ?: 0).toString())
            }
        }
    }
}
