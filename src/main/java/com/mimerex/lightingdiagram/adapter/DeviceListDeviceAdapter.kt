/*
 * Binds a device list that mixes two row kinds, single fixtures (item type 20, cast to
 * DiagramElement) and fixture groups (item type 21, cast to DiagramDeviceGroup), each with its own
 * layout. A fixture row shows the device name and channel, and its fixture swatch is tinted from a
 * color that LightColorUtil derives from two shared bitmaps and the device's last command list.
 * Offline devices get a separate styling, and online devices that report status get a power icon.
 * A group row shows a preview of at most seven members in a horizontal list and all members in a
 * two-column grid, switching between them through the group's isExpand flag. Both row kinds
 * register iv_control as a child click target, so taps on it reach the adapter's item-child click
 * listener.
 */
package com.mimerex.lightingdiagram.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ImageUtil
import com.mimerex.common.util.getImage
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramDeviceGroup
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.OnlineStatusManger
import com.mimerex.index.utils.LightColorUtil
import com.mimerex.lightingdiagram.uitls.getFileName

class DeviceListDeviceAdapter(data: MutableList<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
    /**
     * Maps each itemType value to its row layout; convert branches on the same two values, so a
     * new row kind needs an entry here and a branch there.
     */
    init {
        addItemType(20, R.layout.item_dl_device)
        addItemType(21, R.layout.item_dl_group)
    }

    /**
     * One drawable builder shared by every row; each use sets its color and corner before calling
     * into on a view.
     */
    private val quickDrawable = QuickDrawable()
    /**
     * Loaded on the first convert call and kept for the adapter's lifetime; it is the first bitmap
     * passed to LightColorUtil.getLightColor.
     */
    private var bitmap: Bitmap? = null

    /**
     * The second bitmap passed to LightColorUtil.getLightColor, created on first access and then
     * reused.
     */
    private val xyBitmap: Bitmap by lazy {
        mContext.resources.getImage(
            993, com.mimerex.common.R.drawable.im_xy
        )
    }

    /**
     * Runs for every bound or rebound row, so each branch sets every view it may have changed
     * before, because the holder may be a recycled one.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        // Fills the cached bitmap before either branch below dereferences it with !!.
        if (bitmap == null) {
            bitmap = mContext.resources.getImage(
                183, com.mimerex.common.R.drawable.im_temperature
            )
        }
        // Rows of any other type get no binding from this method.
        if (item.itemType == 20) {
            item as DiagramElement

            val ivFixture = helper.getView<ImageView>(R.id.iv_fixture)
            // The image path joins the app's files directory, an ld folder and the name returned
            // by getFileName on showImage.
            ImageUtil.load(
                ivFixture,
                "${mContext.filesDir.absolutePath}/ld/${item.showImage.getFileName()}"
            )
            // An element without a device keeps only its image and the iv_control click target.
            item.device?.let { dev ->
                helper.setText(R.id.tv_name, dev.name)
                // A non-empty newAddr takes precedence over channel; either is parsed as an
                // integer and zero-padded to three digits, so "7" becomes "CH.007" and "120" stays
                // "CH.120".
                if (dev.newAddr != "") helper.setText(
                    R.id.tv_ch,
                    "CH.${String.format("%03d", dev.newAddr.toInt())}"
                )
                else helper.setText(R.id.tv_ch, "CH.${String.format("%03d", dev.channel.toInt())}")
                // Called before onlineStatus is read below, so whatever it changes on the device
                // is seen by the branches that follow.
                OnlineStatusManger.refreshOnlineStatus(dev)
                // Hidden first on each bind; only the online-with-status branch below shows it
                // again.
                helper.setVisible(R.id.iv_power, false)
                // Status 2 is the offline styling: a bordered background, a plain dark fixture
                // swatch, "Offline" in place of the channel text, and the control and link icons
                // hidden.
                if (dev.onlineStatus == 2) {
                    QuickDrawable().color(
                        ContextCompat.getColor(
                            mContext,
                            R.color.cPrimary
                        )
                    ).corner(10).border(1).borderColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorDark3
                        )
                    ).into(helper.getView(R.id.v_bg))
                    quickDrawable.color(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorDark2
                        )
                    ).corner(6).into(helper.getView(R.id.iv_fixture))
                    helper.setText(R.id.tv_ch, "Offline")
                    helper.setVisible(R.id.iv_control, false)
                    helper.setVisible(R.id.iv_link, false)
                } else {
                    // An empty command list gives a white swatch; otherwise the list is split on
                    // commas and passed with both bitmaps to LightColorUtil.getLightColor.
                    if (dev.lastCmdList != "") {
                        val color = LightColorUtil.getLightColor(
                            bitmap!!, xyBitmap, dev.lastCmdList.split(",")
                        )
                        // A null color falls back to the bg_effect drawable instead of a solid
                        // tint.
                        if (color == null) {
                            helper.setBackgroundRes(
                                R.id.iv_fixture, R.drawable.bg_effect
                            )
                        } else {
                            quickDrawable.color(color).corner(6)
                                .into(helper.getView(R.id.iv_fixture))
                        }
                    } else {
                        quickDrawable.color(Color.WHITE).corner(6)
                            .into(helper.getView(R.id.iv_fixture))
                    }
                    // Background and control styling are set again in this branch because a
                    // recycled holder may still carry the offline styling.
                    quickDrawable.color(
                        ContextCompat.getColor(
                            mContext, R.color.colorDark2
                        )
                    ).corner(10).into(helper.getView(R.id.v_bg))
                    helper.setVisible(R.id.iv_control, true)
                    helper.setVisible(R.id.iv_link, false)
                    quickDrawable.color(
                        ContextCompat.getColor(
                            mContext, R.color.colorDark3
                        )
                    ).corner(6).into(helper.getView(R.id.iv_control))
                    // The power icon is shown only when the device supports status commands and
                    // its status is 1.
                    if (dev.supportStatusCmd == 1 && dev.onlineStatus == 1) {
                        // powerType "00" always gets the DC icon, whatever the power value.
                        if (dev.powerType == "00") {
                            helper.setImageResource(
                                R.id.iv_power, R.drawable.ic_power_dc_v2
                            )
                            helper.setVisible(R.id.iv_power, true)
                        } else {
                            // Power picks one of four icons by range, e.g. 40 falls in 26..50 and
                            // gets ic_power2, and 80 gets ic_power4.
                            when (dev.power) {
                                in 1..25 -> {
                                    helper.setImageResource(
                                        R.id.iv_power, R.drawable.ic_power1
                                    )
                                }
                                in 26..50 -> {
                                    helper.setImageResource(
                                        R.id.iv_power, R.drawable.ic_power2
                                    )
                                }
                                in 51..75 -> {
                                    helper.setImageResource(
                                        R.id.iv_power, R.drawable.ic_power3
                                    )
                                }
                                in 76..1000 -> {
                                    helper.setImageResource(
                                        R.id.iv_power, R.drawable.ic_power4
                                    )
                                }
                            }
                            helper.setVisible(R.id.iv_power, true)
                        }
                    }
                }
            }

            // Lets the adapter's child click listener receive taps on this row's control icon.
            helper.addOnClickListener(R.id.iv_control)
        } else if (item.itemType == 21) {
            // The group branch styles the card, control, count and shrink views with the shared
            // builder before filling text and lists.
            item as DiagramDeviceGroup
            quickDrawable.color(
                ContextCompat.getColor(
                    mContext, R.color.colorDark2
                )
            ).corner(10).into(helper.getView(R.id.cl))
            quickDrawable.color(
                ContextCompat.getColor(
                    mContext, R.color.colorDark3
                )
            ).corner(6).into(helper.getView(R.id.iv_control))
            quickDrawable.color(
                ContextCompat.getColor(
                    mContext, R.color.colorDark3
                )
            ).corner(5).into(helper.getView(R.id.ll_count))
            quickDrawable.color(
                ContextCompat.getColor(
                    mContext, R.color.colorDark3
                )
            ).corner(6).into(helper.getView(R.id.iv_shrink))
            helper.setText(R.id.tv_name, item.gName)
            // The count text uses the full member count, even when the preview below holds fewer
            // members.
            helper.setText(
                R.id.tv_count, "${mContext.resources.getString(R.string.ld_fixture_count)}:${item.elements.size}"
            )
            val rvChild = helper.getView<RecyclerView>(R.id.rv_child)
            val data = mutableListOf<DiagramElement>()
            // The preview holds at most seven members: with ten elements the first seven are
            // copied and the mask is shown, and with five elements all are copied and the mask is
            // hidden.
            if (item.elements.size > 7) {
                (0 until 7).forEach { data.add(item.elements[it]) }
                helper.setVisible(R.id.v_mask, true)
            } else {
                data.addAll(item.elements)
                helper.setVisible(R.id.v_mask, false)
            }
            // One color is derived from the group's own command list and shared by every member in
            // both child lists; a null result makes the child adapters fall back to bg_effect.
            val color = LightColorUtil.getLightColor(
                bitmap!!, xyBitmap, item.lastCmdList.split(",")
            )
            // New child adapters and layout managers are created on every bind, so each list
            // always reflects the current elements and color.
            val groupChildAdapter = DeviceListGroupChildAdapter(data, color)
            rvChild.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            rvChild.adapter = groupChildAdapter

            val rvChildDet = helper.getView<RecyclerView>(R.id.rv_child_det)
            // The detail grid receives the full element list, not the seven-member preview.
            val groupChildDetAdapter =
                DeviceListGroupChildDetailAdapter(item.elements, color)
            rvChildDet.layoutManager = GridLayoutManager(mContext, 2)
            rvChildDet.adapter = groupChildDetAdapter

            val llCount = helper.getView<View>(R.id.ll_count)
            val ivShrink = helper.getView<View>(R.id.iv_shrink)
            // Visibility and arrow icons are restored from isExpand on every bind, because a
            // recycled holder may still show another group's state.
            helper.setVisible(R.id.iv_shrink, item.isExpand)
            helper.setImageResource(R.id.iv_expand, if (item.isExpand) R.drawable.ic_ld_up else R.drawable.ic_ld_down)
            helper.setImageResource(R.id.iv_shrink, if (item.isExpand) R.drawable.ic_ld_up else R.drawable.ic_ld_down)
            // Exactly one of the two lists is visible: the horizontal preview when collapsed, the
            // two-column grid when expanded.
            rvChild.visibility = if (item.isExpand) View.GONE else View.VISIBLE
            rvChildDet.visibility = if (item.isExpand) View.VISIBLE else View.GONE
            // Flips isExpand on the group and updates this holder's views directly, with no
            // adapter notification, so the stored flag is what later binds read back.
            llCount.setOnClickListener {
                val group = item as DiagramDeviceGroup
                group.isExpand = !group.isExpand
                if (group.isExpand) {
                    helper.setVisible(R.id.iv_shrink, true)
                    helper.setImageResource(R.id.iv_expand, R.drawable.ic_ld_up)
                    helper.setImageResource(R.id.iv_shrink, R.drawable.ic_ld_up)
                    rvChild.visibility = View.GONE
                    rvChildDet.visibility = View.VISIBLE
                } else {
                    helper.setVisible(R.id.iv_shrink, false)
                    helper.setImageResource(R.id.iv_expand, R.drawable.ic_ld_down)
                    helper.setImageResource(R.id.iv_shrink, R.drawable.ic_ld_down)
                    rvChild.visibility = View.VISIBLE
                    rvChildDet.visibility = View.GONE
                }
            }
            // The shrink button runs the same toggle as the count area, so either view expands or
            // collapses the group.
            ivShrink.setOnClickListener {
                val group = item as DiagramDeviceGroup
                group.isExpand = !group.isExpand
                if (group.isExpand) {
                    helper.setVisible(R.id.iv_shrink, true)
                    helper.setImageResource(R.id.iv_expand, R.drawable.ic_ld_up)
                    helper.setImageResource(R.id.iv_shrink, R.drawable.ic_ld_up)
                    rvChild.visibility = View.GONE
                    rvChildDet.visibility = View.VISIBLE
                } else {
                    helper.setVisible(R.id.iv_shrink, false)
                    helper.setImageResource(R.id.iv_expand, R.drawable.ic_ld_down)
                    helper.setImageResource(R.id.iv_shrink, R.drawable.ic_ld_down)
                    rvChild.visibility = View.VISIBLE
                    rvChildDet.visibility = View.GONE
                }
            }

            // Group rows forward control taps the same way as fixture rows.
            helper.addOnClickListener(R.id.iv_control)
        }
    }
}
