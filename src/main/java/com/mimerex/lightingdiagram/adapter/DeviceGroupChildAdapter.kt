/*
 * Binds each DiagramElement of a device group into a small card showing its image, device name,
 * channel and, when status allows, a power icon. Before it reads the status fields, it calls
 * OnlineStatusManger.refreshOnlineStatus on the device. The result then chooses between an
 * "Offline" label, a DC icon, or one of four level icons taken from device.power.
 */
package com.mimerex.lightingdiagram.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ImageUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.OnlineStatusManger
import com.mimerex.lightingdiagram.uitls.getFileName

class DeviceGroupChildAdapter(data: MutableList<DiagramElement>) :
    BaseQuickAdapter<DiagramElement, BaseViewHolder>(R.layout.item_device_group_child, data) {

    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: DiagramElement) {
        // The card and the image area each get their own rounded background color from the shared
        // drawable.
        quickDrawable.color(ColorManger.getColor(mContext, 102)).corner(10).into(helper.itemView)
        ImageUtil.load(
            helper.getView<ImageView>(R.id.iv_fixture),
            "${mContext.filesDir.absolutePath}/ld/${getFileName(item.showImage)}"
        )
        quickDrawable.color(ColorManger.getColor(mContext, 103)).corner(5)
            .into(helper.getView(R.id.iv_fixture))
        helper.setTextColor(R.id.tv_name, ColorManger.getColor(mContext, 106))
        helper.setTextColor(R.id.tv_ch, ColorManger.getColor(mContext, 104))
        val device = item.device
        // With a null device, only the image and text colors are set and the name and channel keep
        // the layout's defaults.
        if (device != null) {
            helper.setText(R.id.tv_name, device.name)
            if (device.newAddr != "") {
                helper.setText(R.id.tv_ch, "CH.${String.format("%03d", device.newAddr.toInt())}")
            } else {
                helper.setText(R.id.tv_ch, "CH.${String.format("%03d", device.channel.toInt())}")
            }

            // Must run before onlineStatus, supportStatusCmd and power are read below, so those
            // fields are current.
            OnlineStatusManger.refreshOnlineStatus(device)

            // The icon is hidden first, so a row that meets no condition below shows none.
            helper.setVisible(R.id.iv_power, false)
            // onlineStatus 2 replaces the channel text with "Offline". The icon is shown only when
            // supportStatusCmd is 1 and onlineStatus is 1.
            if (device.onlineStatus == 2) {
                helper.setText(R.id.tv_ch, "Offline")
            } else if (device.supportStatusCmd == 1 && device.onlineStatus == 1) {
                // powerType "00" shows the DC icon whatever the power value is.
                if (device.powerType == "00") {
                    helper.setImageResource(R.id.iv_power, R.drawable.ic_power_dc_v2)
                    helper.setVisible(R.id.iv_power, true)
                } else {
                    val power = device.power
                    // Power 1–25, 26–50, 51–75 and 76–1000 map to the four icons, so power 60
                    // gives ic_power3. A value outside all ranges, such as 0, sets no image, but
                    // the view is still made visible.
                    when (power) {
                        in 1..25 -> {
                            helper.setImageResource(R.id.iv_power, R.drawable.ic_power1)
                        }
                        in 26..50 -> {
                            helper.setImageResource(R.id.iv_power, R.drawable.ic_power2)
                        }
                        in 51..75 -> {
                            helper.setImageResource(R.id.iv_power, R.drawable.ic_power3)
                        }
                        in 76..1000 -> {
                            helper.setImageResource(R.id.iv_power, R.drawable.ic_power4)
                        }
                    }
                    helper.setVisible(R.id.iv_power, true)
                }
            }
        }

    }
}
