/*
 * Shows a radio list for the SLM CCT setting and keeps the OPT_GM child's "relation" element equal
 * to the selected source mode. The value is written once during mount, before the adapter and base
 * init run. It is written again through a device callback, which also refreshes the list on every
 * source change.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.index.adapter.process.component.BaseRadio
import com.mimerex.index.adapter.process.component.SlmCctAdapter
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class SlmCctProcess: BaseRadio(), IControlProcess {

    private lateinit var mDevice: TargetDevice

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mDevice = device
        mItem = item as Control
        markGm()
        setRadioAdapter(SlmCctAdapter())
        init(R.string.slm_cct, device, helper, item)
        initWidth(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                173f,
                Resources.getSystem().displayMetrics
            )
        )
        initListener()
    }

    private fun initListener() {
        // Assignment replaces any earlier callback, so only the most recently mounted instance
        // reacts to source changes.
        mDevice.onSourceChange = {
            markGm()
            controlAdp.notifyDataSetChanged()
        }
    }

    // Copies the selected source mode index into the OPT_GM control's "relation" element.
    private fun markGm() {
        if (mItem.controls.size == 1) {
            val parent = mItem.controls.first()
            // Skipped only when OUTPUT_MODE exists without SOURCE_MODE; a missing SOURCE_MODE
            // gives index 0, and a selectIndex of 2 writes "2".
            if (
                parent.controls.any { it.controlName == "SOURCE_MODE" }
                || parent.controls.none { it.controlName == "OUTPUT_MODE" }
            ) {
                val index = parent.controls.find { it.controlName == "SOURCE_MODE" }?.selectIndex ?: 0
                parent.controls.find { it.controlName == "OPT_GM" }?.elements?.put("relation", "$index")
            }
        }
    }
}
