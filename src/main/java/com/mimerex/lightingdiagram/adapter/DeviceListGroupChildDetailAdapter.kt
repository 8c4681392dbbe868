/*
 * Binds every member of an expanded group into a grid cell showing the fixture image, the device
 * name, the channel and a power icon. The swatch starts in a dark default color and, when the
 * element has a device, is replaced by the group color passed to the constructor or by bg_effect
 * when that color is null. Channel text, the online refresh and the power icon rules match the
 * single-fixture rows of the device list, except that offline cells only change their text.
 */
package com.mimerex.lightingdiagram.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ImageUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.OnlineStatusManger
import com.mimerex.lightingdiagram.uitls.getFileName

class DeviceListGroupChildDetailAdapter(data: MutableList<DiagramElement>, val lightColor: Int?) :
    BaseQuickAdapter<DiagramElement, BaseViewHolder>(R.layout.item_dl_group_child_det, data) {

    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: DiagramElement) {
        ImageUtil.load(
            helper.getView<ImageView>(R.id.iv_fixture),
            "${mContext.filesDir.absolutePath}/ld/${item.showImage.getFileName()}"
        )
        // Default dark tint; it stays only for elements without a device, because the device
        // branch below always replaces it.
        quickDrawable.color(
            ContextCompat.getColor(
                mContext, R.color.colorDark3
            )
        ).corner(5).into(helper.getView(R.id.iv_fixture))
        // An element with a null device keeps its image and the default tint, and its name,
        // channel and power views are left unset.
        item.device?.let { dev ->
            helper.setText(R.id.tv_name, dev.name)
            // A non-empty newAddr wins over channel, zero-padded to three digits, so "12" is shown
            // as "CH.012".
            if (dev.newAddr != "") helper.setText(
                R.id.tv_ch,
                "CH.${String.format("%03d", dev.newAddr.toInt())}"
            )
            else helper.setText(R.id.tv_ch, "CH.${String.format("%03d", dev.channel.toInt())}")
            // Refreshed before onlineStatus is read below, so the status check sees any change
            // this call makes.
            OnlineStatusManger.refreshOnlineStatus(dev)
            // Hidden on every bind so a recycled cell does not keep a previous member's icon; only
            // the status-supported online case shows it.
            helper.setVisible(R.id.iv_power, false)
            lightColor?.apply {
                quickDrawable.color(this).corner(6).into(helper.getView(R.id.iv_fixture))
            } ?: helper.setBackgroundRes(R.id.iv_fixture, R.drawable.bg_effect)
            // Status 2 only replaces the channel text with "Offline"; the swatch keeps the group
            // color set above.
            if (dev.onlineStatus == 2) {
                helper.setText(R.id.tv_ch, "Offline")
            } else {
                if (dev.supportStatusCmd == 1 && dev.onlineStatus == 1) {
                    // powerType "00" shows the DC icon regardless of power.
                    if (dev.powerType == "00") {
                        helper.setImageResource(
                            R.id.iv_power, R.drawable.ic_power_dc_v2
                        )
                        helper.setVisible(R.id.iv_power, true)
                    } else {
                        // Bucketed by power, e.g. 60 falls in 51..75 and shows ic_power3.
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
    }
}
