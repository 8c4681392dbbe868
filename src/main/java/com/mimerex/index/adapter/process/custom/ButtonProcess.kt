/*
 * Gives the add button of a control row a rounded cDark1 background. It also registers that button
 * for child clicks, so taps reach the owning adapter's child-click handler instead of being
 * handled here.
 */
package com.mimerex.index.adapter.process.custom

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.TargetDevice

class ButtonProcess : IControlProcess {
    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        QuickDrawable().corner(23).color(
                ContextCompat.getColor(
                        helper.getView<ConstraintLayout>(R.id.cl_add).context,
                        R.color.cDark1
                )
        ).into(helper.getView<ConstraintLayout>(R.id.cl_add))

        // This only enables the child click; the adapter's item-child listener decides what a tap
        // does.
        helper.addOnClickListener(R.id.cl_add)
    }
}
