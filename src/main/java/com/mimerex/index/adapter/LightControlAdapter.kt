/*
 * Renders a light's control panel as a mixed list. Each Control's itemType picks a layout
 * registered in init and a processor from ProcessFactory, which fills that row against the shared
 * TargetDevice. The adapter holds no binding logic of its own, and many codes share one layout
 * such as seek or radio. It is the processor for the code that gives a row its meaning. A code
 * with no processor, where create returns null, shows its layout unfilled.
 */
package com.mimerex.index.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.index.R
import com.mimerex.index.adapter.process.ProcessFactory
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

/**
 * The same device goes to both create and mount, so every row reads and writes one target.
 */
class LightControlAdapter(val device: TargetDevice, data: MutableList<MultiItemEntity>):BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data) {

    /**
     * Codes are listed in no order, and a pair only matters as code to layout. Codes 94 and 113 to
     * 122 are absent and have no layout. 201 to 205 form a separate block, where 201 and 202 share
     * one layout.
     */
    init {
        addItemType(60, R.layout.item_control_empty)
        addItemType(61, R.layout.item_control_seek)
        addItemType(62, R.layout.item_control_seek)
        addItemType(63, R.layout.item_control_seek)
        addItemType(64, R.layout.item_control_radio)
        addItemType(128, R.layout.item_control_radio)
        addItemType(65, R.layout.item_control_hsi)
        addItemType(136, R.layout.item_control_hsiw)
        addItemType(66, R.layout.item_control_xy)
        addItemType(67, R.layout.item_control_rgbw)
        addItemType(68, R.layout.item_control_range_seek)
        addItemType(69, R.layout.item_control_menu_slm)
        addItemType(70, R.layout.item_control_seek)
        addItemType(71, R.layout.item_control_seek)
        addItemType(72, R.layout.item_control_radio)
        addItemType(73, R.layout.item_control_radio)
        addItemType(74, R.layout.item_control_divider)
        addItemType(75, R.layout.item_control_seek)
        addItemType(76, R.layout.item_control_seek)
        addItemType(77, R.layout.item_control_seek)
        addItemType(78, R.layout.item_control_seek)
        addItemType(79, R.layout.item_control_range_seek)
        addItemType(80, R.layout.item_control_radio)
        addItemType(81, R.layout.item_control_radio)
        addItemType(82, R.layout.item_control_seek)
        addItemType(83, R.layout.item_control_trigger)
        addItemType(84, R.layout.item_control_range_seek)
        addItemType(85, R.layout.item_control_range_seek)
        addItemType(86, R.layout.item_control_seek)
        addItemType(87, R.layout.item_control_radio)
        addItemType(88, R.layout.item_control_seek)
        addItemType(89, R.layout.item_control_seek)
        addItemType(90, R.layout.item_control_radio)
        addItemType(91, R.layout.item_control_color_default)
        addItemType(92, R.layout.item_control_color_manual)
        addItemType(93, R.layout.item_control_seek)
        addItemType(95, R.layout.item_control_seek)
        addItemType(96, R.layout.item_control_radio)
        addItemType(98, R.layout.item_control_seek)
        addItemType(97, R.layout.item_control_radio)
        addItemType(99, R.layout.item_control_seek)
        addItemType(100, R.layout.item_control_seek)
        addItemType(101, R.layout.item_control_radio)
        addItemType(102, R.layout.item_control_color_amount)
        addItemType(103, R.layout.item_control_seek)
        addItemType(127, R.layout.item_control_seek)
        addItemType(104, R.layout.item_control_radio)
        addItemType(105, R.layout.item_control_color_dropdown)
        addItemType(106, R.layout.item_control_seek)
        addItemType(107, R.layout.item_control_radio)
        addItemType(108, R.layout.item_control_color_dropdown)
        addItemType(109, R.layout.item_control_seek)
        addItemType(110, R.layout.item_control_seek)
        addItemType(111, R.layout.item_control_radio)
        addItemType(112, R.layout.item_control_color_dropdown)
        addItemType(123,R.layout.item_control_color_amount)
        addItemType(124,R.layout.item_control_range_seek)
        addItemType(125,R.layout.item_control_color_dropdown)
        addItemType(126,R.layout.item_control_color_dropdown)
        addItemType(129,R.layout.item_control_seek)
        addItemType(130,R.layout.item_control_radio)
        addItemType(131,R.layout.item_control_seek)
        addItemType(132,R.layout.item_control_seek)
        addItemType(133,R.layout.item_control_radio)
        addItemType(134,R.layout.item_control_gel)
        addItemType(135,R.layout.item_control_radio)
        addItemType(201,R.layout.item_control_24g_type)
        addItemType(202,R.layout.item_control_24g_type)
        addItemType(204,R.layout.item_control_24g_gm)
        addItemType(203,R.layout.item_control_input)
        addItemType(205,R.layout.item_control_button)
    }
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        //禁止复用 采用内存换取UI刷新
        helper.setIsRecyclable(false)
        // The cast assumes every entity in data is a Control, and any other MultiItemEntity throws
        // ClassCastException; the safe call skips mounting when the factory returns null.
        ProcessFactory.create(item.itemType,device,(item as Control))?.mount(device,helper,item)
    }
}
