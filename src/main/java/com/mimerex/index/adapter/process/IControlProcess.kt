/*
 * Contract each control row implements: mount binds one adapter item to its view holder for a
 * target device.
 */
package com.mimerex.index.adapter.process

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.index.bean.control.TargetDevice

interface IControlProcess {
    fun mount(
        device: TargetDevice,
        helper: BaseViewHolder,
        item: MultiItemEntity
    )
}
