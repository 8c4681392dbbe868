/*
 * Binds a mixed list of diagram entries into one of three card layouts chosen by itemType. Single
 * fixtures and devices are both DiagramElement, and groups are DiagramDeviceGroup. All cards share
 * one QuickDrawable for their rounded backgrounds. Element images come from files in the app's
 * filesDir "ld" folder, named after the last path segment of the element's image string. Group
 * cards hold a nested three-column grid backed by FixtureGroupDevice, and their clicks reach the
 * host through the adapter's child-click listener.
 */
package com.mimerex.lightingdiagram.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ImageUtil
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramDeviceGroup
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.ElementLanguageManger
import com.mimerex.lightingdiagram.uitls.getFileName

class DeviceAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * convert compares each entity's itemType against these codes, so an item reporting any other
     * value falls through every branch and nothing is bound.
     */
    companion object {
        const val ITEM_FIXTURE = 19              //无组灯具
        const val ITEM_DEVICE = 20               //设备
        const val ITEM_GROUP = 21                //组合灯
        const val ITEM_DIVIDER = 12
    }

    /**
     * One instance is reused for every background, and each use sets both color and corner before
     * into().
     */
    private var quickDrawable: QuickDrawable = QuickDrawable()

    /**
     * BaseMultiItemQuickAdapter inflates the layout registered here for the item's itemType.
     */
    init {
        addItemType(ITEM_FIXTURE, R.layout.item_fixture)
        addItemType(ITEM_DEVICE, R.layout.item_fixture_device)
        addItemType(ITEM_GROUP, R.layout.item_fixture_group)
    }

    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Each row holder is marked not recyclable, so bound rows are not handed back for reuse by
        // other positions.
        helper.setIsRecyclable(false)
        if (item.itemType == ITEM_FIXTURE) {
            val entity = item as DiagramElement
            // Type 4 uses a bundled drawable, and every other type loads its showImage file. Only
            // the text after the last slash is kept, so "img/a.png" becomes filesDir/ld/a.png. A
            // value with no slash is used whole, because lastIndexOf returns -1 and the substring
            // starts at 0.
            if (entity.fixtureType == 4)//墙洗
                helper.getView<ImageView>(R.id.iv_fixture).setImageResource(R.drawable.im_ld_wall_ls)
            else {
                val path =
                    "${mContext.filesDir.absolutePath}/ld/${
                        entity.showImage.substring(
                            entity.showImage.lastIndexOf("/") + 1
                        )
                    }"
                ImageUtil.load(helper.getView<ImageView>(R.id.iv_fixture), path)
            }
            // An empty showImageTop hides the top image here and hides its background panel
            // further down; otherwise both are shown.
            if (entity.showImageTop != "") {
                val pathTop =
                    "${mContext.filesDir.absolutePath}/ld/${
                        entity.showImageTop.substring(
                            entity.showImageTop.lastIndexOf("/") + 1
                        )
                    }"
                ImageUtil.load(
                    helper.getView<ImageView>(R.id.iv_fixture_top),
                    pathTop
                )
                helper.setVisible(R.id.iv_fixture_top, true)
            } else {
                helper.setVisible(R.id.iv_fixture_top, false)
            }
            // Uses the localized name of the first language entry whose en equals the element
            // name, else the raw name.
            val name = ElementLanguageManger.list.firstOrNull {
                it.en == entity.name
            }
            if(name != null){
                helper.setText(R.id.tv_name, name.getNameByLanguage(LanguageUtil.getLanguage()))
            }else{
                helper.setText(R.id.tv_name, entity.name)
            }


            helper.setTextColor(R.id.tv_name, ColorManger.getColor(mContext, 106))
            quickDrawable.color(ColorManger.getColor(mContext, 133)).corner(9).into(helper.itemView)

            if (entity.showImageTop != "") {
                quickDrawable.color(ColorManger.getColor(mContext, 102)).corner(9)
                    .into(helper.getView(R.id.v_top_bg))
            } else {
                helper.setVisible(R.id.v_top_bg, false)
            }

        } else if (item.itemType == ITEM_DEVICE) {
            // Device cards are bound only when the element has a device; otherwise the inflated
            // layout is left as it is.
            val entity = item as DiagramElement
            val device = entity.device
            if (device != null) {
                // getFileName builds the file name, where the fixture branch uses its own
                // substring.
                val path0 =
                    "${mContext.filesDir.absolutePath}/ld/${getFileName(entity.showImage)}"

                ImageUtil.load(
                    helper.getView<ImageView>(R.id.iv_fixture),
                    path0
                )

                if (entity.showImageTop != "") {
                    ImageUtil.load(
                        helper.getView<ImageView>(R.id.iv_fixture_top),
                        "${mContext.filesDir.absolutePath}/ld/${getFileName(entity.showImageTop)}"
                    )
                }

                helper.setText(R.id.tv_name, entity.displayName)
                helper.setTextColor(R.id.tv_name, ColorManger.getColor(mContext, 106))
                // A non-empty newAddr takes priority over channel, and the value is zero-padded to
                // three digits: "7" gives CH.007 and "123" stays CH.123.
                if (device.newAddr != "") {
                    helper.setText(R.id.tv_ch, "CH.${String.format("%03d", device.newAddr.toInt())}")
                } else {
                    helper.setText(R.id.tv_ch, "CH.${String.format("%03d", device.channel.toInt())}")
                }



                quickDrawable.color(ColorManger.getColor(mContext, 133)).corner(9)
                    .into(helper.itemView)
                if (entity.showImageTop != "") {
                    quickDrawable.color(ColorManger.getColor(mContext, 102)).corner(9)
                        .into(helper.getView(R.id.v_top_bg))
                } else {
                    helper.setVisible(R.id.v_top_bg, false)
                }
            }
        } else if (item.itemType == ITEM_GROUP) {
            // Group card: a rounded background, a nested grid of its elements and a count button.
            val group = item as DiagramDeviceGroup
            quickDrawable.color(ColorManger.getColor(mContext, 133)).corner(9).into(helper.itemView)
            val rv_device = helper.getView<RecyclerView>(R.id.rv_device)
            // A new three-column GridLayoutManager is set on every bind, so up to nine elements
            // fill three rows.
            rv_device.layoutManager = GridLayoutManager(mContext, 3)
            if (group.elements.size < 9) {
                val add_empty_num = 9 - group.elements.size
                for (i in 0 until add_empty_num) {
                }
            }
            // The nested adapter receives the group's own elements list, not a copy.
            rv_device.adapter = FixtureGroupDevice(group.elements)
            helper.setText(R.id.tv_name, group.gName)
            // The button text is the localized fixture-count string, a colon and the element
            // count, such as "…:5" for five elements.
            helper.setText(
                R.id.btn_group_detail,
                mContext.resources.getString(R.string.ld_fixture_count) + ":" + group.elements.size
            )
            quickDrawable.color(ColorManger.getColor(mContext, 103)).corner(7)
                .into(helper.getView(R.id.btn_group_detail))
            helper.setTextColor(R.id.tv_name, ColorManger.getColor(mContext, 106))
            helper.setTextColor(R.id.btn_group_detail, ColorManger.getColor(mContext, 105))

            // Both views report taps through the adapter's child-click listener, which the host
            // must set to react.
            helper.addOnClickListener(R.id.v_click)
            helper.addOnClickListener(R.id.btn_group_detail)
        }
    }
}
