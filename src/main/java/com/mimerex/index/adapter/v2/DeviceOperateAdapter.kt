/*
 * Fills each horizontal device row with the device's name, its channel label, a fixture image, a
 * check icon for selection, and a channel colour. The image comes from a locally stored file: its
 * name is the last path segment of the address that DiagramPigeon returns for the device id. One
 * QuickDrawable is shared by all rows, and it is given its colour and corner just before each use.
 */
package com.mimerex.index.adapter.v2

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ImageUtil
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.pigeon.DiagramPigeon
import com.mimerex.pigeon.Pigeon

/**
 * 设备数据适配器
 */
class DeviceOperateAdapter(data: MutableList<Device>) :
    BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_device_horizon, data) {
    /**
     * Created once for each adapter and used for the image lookup on every bind.
     */
    private val pigeon: DiagramPigeon = Pigeon.instance.create(DiagramPigeon::class.java)
    private val quickDrawable =QuickDrawable()
    override fun convert(helper: BaseViewHolder, item: Device) {
        helper.setText(R.id.tv_name, item.name)
        // The literal "TBD" is replaced with the localized string, so the row reads "CH." plus
        // that text.
        if (item.channelText == "TBD") {
            helper.setText(R.id.tv_ch, "CH.${mContext.resources.getString(R.string.tbd)}")
        } else {
            helper.setText(R.id.tv_ch, "CH.${item.channelText}")
        }
        //初始化Fixture Image
        helper.getView<ImageView>(R.id.iv_fixture).setImageResource(0)
        // The image was cleared just before this, so a recycled row shows no stale picture when
        // this lookup returns null.
        val ldUrl = pigeon.getImageByDeviceId(item.deviceId)
        if (ldUrl != null) {
            val localPath = mContext.filesDir.absolutePath
            // For example, "x/y/lamp.png" becomes "<filesDir>/ld/lamp.png". A value with no "/"
            // gives lastIndexOf -1, so the whole string is used.
            ImageUtil.load(helper.getView(R.id.iv_fixture), "$localPath/ld" + "/" + ldUrl.substring(ldUrl.lastIndexOf("/") + 1))
            quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark3)).corner(8)
                .into(helper.getView(R.id.iv_fixture))
        }
        quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark2)).corner(10)
            .into(helper.itemView)
        if (item.isSelected) {
            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_check_v2)
        } else {
            helper.setImageResource(R.id.iv_check, com.mimerex.common.R.drawable.ic_sel_uncheck_v2)
        }

        // Because && binds tighter than ||, the label turns yellow when the channel is "TBD", or
        // when the address exists and newAddr is empty.
        if (item.isAddrExist && item.newAddr == "" || item.channelText == "TBD") {
            helper.setTextColor(
                R.id.tv_ch,
                ContextCompat.getColor(mContext, R.color.colorYellow)
            )
        } else {
            helper.setTextColor(
                R.id.tv_ch,
                ContextCompat.getColor(mContext, R.color.cDark4)
            )
        }
    }
}
