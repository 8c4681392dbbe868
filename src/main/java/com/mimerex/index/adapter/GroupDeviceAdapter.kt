/*
 * Lists the devices of one DeviceGroup as tiles with name, type icon, channel, a dim bar, a color
 * swatch, a power or offline badge and a divider. Dim level, luminance scale and last-command
 * color come from the shared group. On/off state, yoke flag, online state and power come from each
 * Device. LightColorUtil computes the swatch color from the group's comma-separated last command
 * list and two lazily loaded bitmaps. Taps on iv_option and iv_light go to the child-click
 * listener.
 */
package com.mimerex.index.adapter

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.common.BaseConfig
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.DimView
import com.mimerex.common.widget.VerticalTextView
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.common.OnlineStatusManger
import com.mimerex.index.utils.LightColorUtil
import kotlin.math.abs

class GroupDeviceAdapter : BaseQuickAdapter<Device, BaseViewHolder> {

    /**
     * The group whose dim and last-command values every row displays, fixed at construction.
     */
    val group: DeviceGroup

    constructor(group: DeviceGroup, data: MutableList<Device>) : super(
        R.layout.item_groupdevice,
        data
    ) {
        this.group = group
    }

    /**
     * Decoded once on first bind and reused for every row. Both bitmaps are passed to
     * LightColorUtil.getLightColor.
     */
    private val bitmap by lazy {
        getImage(
            mContext!!.resources,
            183,
            com.mimerex.common.R.drawable.im_temperature
        )
    }
    private val xyBitmap by lazy {
        getImage(
            mContext!!.resources,
            993,
            com.mimerex.common.R.drawable.im_xy
        )
    }

    private val quickDrawable = QuickDrawable()

    override fun convert(helper: BaseViewHolder, item: Device) {
        if (BaseConfig.isTest) {
            var name =
                if (item.mac == NetrixHostManger.hostMac) "${item.name}(主)" else item.name
            // The test-mode label adds (主) for the host and the last six characters of the
            // colon-free MAC, e.g. Lamp:DDEEFF for AA:BB:CC:DD:EE:FF.
            helper.setText(R.id.tv_name, "$name:${item.mac.replace(":", "").takeLast(6)}")
        } else {
            helper.setText(R.id.tv_name, item.name)
        }

        helper.setImageResource(R.id.iv_type, item.getTypeIcon())
        // A non-empty newAddr takes priority over channel. Both are zero-padded to three digits,
        // so 7 shows as CH: 007.
        if (item.newAddr != "") {
            helper.setText(R.id.tv_ch, "CH: ${String.format("%03d", item.newAddr.toInt())}")
        } else {
            helper.setText(R.id.tv_ch, "CH: ${String.format("%03d", item.channel.toInt())}")
        }

        if (item.getDim() > 0) {
            helper.setImageResource(R.id.iv_light, R.drawable.ic_light)
        } else {
            helper.setImageResource(R.id.iv_light, R.drawable.ic_light_off)
        }

        var dimView = helper.getView<DimView>(R.id.v_dim)
        // The bar's magnitude is the group dim and its sign carries the device's on/off state,
        // e.g. lightDim 500 gives 500 when on and -500 when off.
        dimView.dim = if (item.getDim() > 0) abs(group.lightDim) else abs(group.lightDim) * -1
        // LT_100 groups use a 0..100 scale and all other groups use 0..1000.
        dimView.maxDim = if (group.luminance == "LT_100") 100 else 1000
        dimView.invalidate()
        // On the LT_1000 scale the value is in tenths of a percent, so 755 becomes 75.5%.
        // Otherwise the raw value is shown.
        var dimText =
            if (item.getLuminanceLevel() == "LT_1000") String.format(
                "%.1f",
                abs(group.lightDim) / 10.0f
            ) else "${abs(group.lightDim)}"
        helper.getView<VerticalTextView>(R.id.tv_dim)
            .setText(
                "$dimText%", TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    8f,
                    Resources.getSystem().displayMetrics
                ),
                if (item.getDim() > 0) Color.WHITE else ContextCompat.getColor(mContext, R.color.cDark5)
            )

        // Effect icon and swatch visibility are reset on every bind because holders are recycled
        // and the color branch below may change them.
        helper.setVisible(R.id.iv_effect, false)
        helper.setVisible(R.id.v_color, true)
        if (item.isYoke) {
            helper.setVisible(R.id.tv_dim, false)
            helper.setVisible(R.id.v_dim, false)
            helper.setVisible(R.id.v_color, false)
            helper.setVisible(R.id.iv_light, false)
        } else {
            helper.setVisible(R.id.tv_dim, true)
            helper.setVisible(R.id.v_dim, true)
            helper.setVisible(R.id.v_color, true)
            helper.setVisible(R.id.iv_light, true)
        }

        // A null color from LightColorUtil replaces the swatch with the effect icon. With no last
        // command, the swatch is plain white.
        if (group.lastCmdList != "") {
            val color = LightColorUtil.getLightColor(
                bitmap,
                xyBitmap,
                group.lastCmdList.split(",")
            )
            if (color == null) {
                helper.setVisible(R.id.iv_effect, true)
                helper.setVisible(R.id.v_color, false)
            } else {
                quickDrawable
                    .color(color)
                    .corner(2)
                    .into(helper.getView(R.id.v_color))
            }
        } else {
            quickDrawable
                .color(Color.WHITE)
                .corner(2)
                .into(helper.getView(R.id.v_color))
        }

        // Status is refreshed before the checks below read isQuitMesh and onlineStatus.
        OnlineStatusManger.refreshOnlineStatus(item)
        helper.setVisible(R.id.iv_power, false)
        // onlineStatus: 2 = offline, 1 = online
        if ((item.deviceType == "netrix" && item.isQuitMesh != 0 ||
                    item.deviceType != "netrix" && item.onlineStatus == 2)
        ) {
            helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_offline)
            helper.setVisible(R.id.iv_power, true)
            helper.setVisible(R.id.v_power, true)
        } else if (item.supportStatusCmd == 1 && item.onlineStatus == 1) {
            if (item.powerType == "00") {
                helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_dc)
            } else {
                when (item.power) {
                    in 1..25 -> helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_1)
                    in 26..50 -> helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_2)
                    in 51..75 -> helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_3)
                    in 76..100 -> helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_4)
                }
            }
            helper.setVisible(R.id.iv_power, true)
            helper.setVisible(R.id.v_power, true)
        }


        var line = helper.getView<View>(R.id.v_line)
        // The first row's divider runs edge to edge, while later rows indent it 14dp from the
        // start, which is 28px at density 2.0.
        if (helper.absoluteAdapterPosition == 0) {
            val layoutParams = line.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginStart = 0
            layoutParams.marginEnd = 0
        } else {
            val layoutParams = line.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.marginStart = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                14f,
                Resources.getSystem().displayMetrics
            ).toInt()
        }

        helper.addOnClickListener(R.id.iv_option)
        helper.addOnClickListener(R.id.iv_light)
    }
}
