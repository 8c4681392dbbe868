/*
 * Renders the second-style control panel: each Control's itemType selects a v2 layout from init
 * and a processor from the processv2 ProcessFactory. That processor mounts the row against the
 * shared TargetDevice. That factory is a different class from the one used by LightControlAdapter
 * despite the shared name. Processors for both panels therefore have to be kept in step
 * separately. Every row is kept out of recycling, so each bind works on freshly inflated views.
 */
package com.mimerex.index.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.index.R
import com.mimerex.index.adapter.processv2.ProcessFactory
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

/**
 * device is handed to both create and mount, so all rows act on one target.
 */
class LightControlV2Adapter (val device: TargetDevice, data: MutableList<MultiItemEntity>):BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data){

    /**
     * This has the same code-to-layout scheme as the V1 adapter but registers fewer codes. It has
     * no 98, 104 or 2.4G types, so those codes have no layout here; the sub-mode menu (69) is the
     * v1 row.
     */
    init {
        // Registration order differs from the V1 list but has no effect; only each code-to-layout
        // pair matters.
        addItemType(60, R.layout.item_control_empty)
        addItemType(61, R.layout.item_control_seek_v2)
        addItemType(62, R.layout.item_control_seek_v2)
        addItemType(63, R.layout.item_control_seek_v2)
        addItemType(64, R.layout.item_control_radio_v2)
        addItemType(65, R.layout.item_control_hsi_v2)
        addItemType(136, R.layout.item_control_hsiw_v2)
        addItemType(66, R.layout.item_control_xy_v2)
        addItemType(67, R.layout.item_control_rgbw_v2)
        addItemType(68, R.layout.item_control_range_seek_v2)
        addItemType(69, R.layout.item_control_menu_slm)
        // 79, 68, 84, 85 and 124 all share the range-seek row, so their processors alone tell them
        // apart.
        addItemType(79, R.layout.item_control_range_seek_v2)
        addItemType(70, R.layout.item_control_seek_v2)
        addItemType(73, R.layout.item_control_radio_v2)
        addItemType(72, R.layout.item_control_radio_v2)
        addItemType(71, R.layout.item_control_seek_v2)
        // Code 74 is the only divider, and code 83 below is the only trigger row.
        addItemType(74, R.layout.item_control_divider_v2)
        addItemType(75, R.layout.item_control_seek_v2)
        addItemType(76, R.layout.item_control_seek_v2)
        addItemType(77, R.layout.item_control_seek_v2)
        addItemType(78, R.layout.item_control_seek_v2)
        addItemType(124, R.layout.item_control_range_seek_v2)
        addItemType(81, R.layout.item_control_radio_v2)
        addItemType(82, R.layout.item_control_seek_v2)
        addItemType(80, R.layout.item_control_radio_v2)
        addItemType(83, R.layout.item_control_trigger_v2)
        addItemType(85, R.layout.item_control_range_seek_v2)
        addItemType(84, R.layout.item_control_range_seek_v2)
        addItemType(87, R.layout.item_control_radio_v2)
        addItemType(86, R.layout.item_control_seek_v2)
        addItemType(88, R.layout.item_control_seek_v2)
        addItemType(89, R.layout.item_control_seek_v2)
        addItemType(90, R.layout.item_control_radio_v2)
        addItemType(91, R.layout.item_control_color_default_v2)
        addItemType(92, R.layout.item_control_color_manual_v2)
        addItemType(93, R.layout.item_control_seek_v2)
        addItemType(95, R.layout.item_control_seek_v2)
        addItemType(96, R.layout.item_control_radio_v2)
        addItemType(97, R.layout.item_control_radio_v2)
        addItemType(99, R.layout.item_control_seek_v2)
        addItemType(101, R.layout.item_control_radio_v2)
        addItemType(100, R.layout.item_control_seek_v2)
        addItemType(102, R.layout.item_control_color_amount_v2)
        addItemType(103, R.layout.item_control_seek_v2)
        addItemType(129, R.layout.item_control_seek_v2)
        addItemType(125, R.layout.item_control_color_dropdown_v2)
        addItemType(126, R.layout.item_control_color_dropdown_v2)
        addItemType(130, R.layout.item_control_radio_v2)
        addItemType(131, R.layout.item_control_seek_v2)
        addItemType(132, R.layout.item_control_seek_v2)
        addItemType(133, R.layout.item_control_radio_v2)
        addItemType(134, R.layout.item_control_gel_v2)
        addItemType(135, R.layout.item_control_radio_v2)
        addItemType(105, R.layout.item_control_color_dropdown_v2)
        addItemType(108, R.layout.item_control_color_dropdown_v2)
        addItemType(107, R.layout.item_control_radio_v2)
        addItemType(106, R.layout.item_control_seek_v2)
        addItemType(110, R.layout.item_control_seek_v2)
        addItemType(111, R.layout.item_control_radio_v2)
        addItemType(109, R.layout.item_control_seek_v2)
        addItemType(112, R.layout.item_control_color_dropdown_v2)
        addItemType(123,R.layout.item_control_color_amount_v2)
        // 128 shares the radio layout with 64 here, as in the V1 adapter.
        addItemType(128,R.layout.item_control_radio_v2)
        // 127 is a seek row here, as in the V1 adapter.
        addItemType(127,R.layout.item_control_seek_v2)

    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        //禁止复用 采用内存换取UI刷新
        helper.setIsRecyclable(false)
        // The cast requires every entity to be a Control or it throws ClassCastException; a null
        // processor leaves the row as inflated.
        ProcessFactory.create(item.itemType,device,(item as Control))?.mount(device,helper,item)

    }
}
