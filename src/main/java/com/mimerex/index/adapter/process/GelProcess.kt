/*
 * Shows a gel (color paper) choice for one Control row and lets the user change it through a
 * GelSelectPop. mount must run first, since it sets the lateinit fields every other method reads.
 * initView paints the swatch and name from the item's elements map, seeding defaults when no rgb
 * is stored. Tapping the swatch opens the popup, and an applied paper goes through refreshGel.
 * refreshGel sends the paper's sn to the device, writes it back into elements and records an
 * undo/redo step whose apply callback repeats the same updates.
 */
package com.mimerex.index.adapter.process

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.getItem
import com.mimerex.common.util.ColorUtil
import com.mimerex.index.R
import com.mimerex.index.bean.control.ColorPaper
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.common.ColorPaperInfoDb
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.widget.GelSelectPop

/**
 * <pre>
 *     desc   : Gel选择
 * </pre>
 */
class GelProcess : IControlProcess {

    private lateinit var mItem : Control
    private lateinit var mDevice : TargetDevice
    private lateinit var mHelper : BaseViewHolder

    private val quickDrawable: QuickDrawable = QuickDrawable()

    private lateinit var vColor : View
    private lateinit var tvName : TextView
    private lateinit var tvTitle : TextView

    private var gelSelectPop: GelSelectPop? = null

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        mItem = item as Control
        mDevice = device
        mHelper = helper
        initView(helper)
        initListener()
    }

    private fun initView(helper: BaseViewHolder) {
        vColor = helper.getView(R.id.v_color)
        tvName = helper.getView(R.id.tv_gel_name)
        tvTitle = helper.getView(R.id.tv_title)

        tvName.isSelected = true

        // The stored rgb is a comma list such as "255,128,0", which splits into three parts and
        // becomes Color.rgb(255, 128, 0); any other part count shows white.
        val rgb = getItem(mItem.elements, "rgb", "")
        if (rgb != "") {
            val rgbList = rgb.split(",")
            if (rgbList.size == 3) {
                val color = Color.rgb(rgbList[0].toInt(), rgbList[1].toInt(), rgbList[2].toInt())
                setVColor(color)
            } else {
                setVColor(Color.WHITE)
            }
        } else {
            // With no rgb stored, the Clear defaults are written into elements so that later
            // reads, such as the cancel handler's sn, find values.
            mItem.elements["sn"] = "0"
            mItem.elements["rgb"] = "255,255,255"
            mItem.elements["gelname"] = "Clear"
            mItem.elements["dmx"] = "0"

            setVColor(Color.WHITE)
        }

        tvName.text = getItem(mItem.elements, "gelname", "Clear")
    }

    private fun initListener() {
        vColor.setOnClickListener {
            showGelSelectPop()
        }
    }

    private fun showGelSelectPop() {
        // The popup is built once and reused, but its list and listeners are set again on every
        // tap.
        if (gelSelectPop == null) {
            gelSelectPop = GelSelectPop(tvName.context, mDevice.rvHeight)
            gelSelectPop!!.iniUi()
        }

        // Source 0 lists papers from the config root and skips refreshing the list when that is
        // null; other sources list ColorPaperInfoDb.list and only react to apply.
        when (mDevice.source) {
            0 -> {
                FullCmdUtil.getConfigRoot().coloredPaper?.let { cp ->
                    gelSelectPop!!.paperList.clear()
                    gelSelectPop!!.paperList.addAll(cp)

                    gelSelectPop!!.setOnColorPaperApply {
                        refreshGel(it)
                    }

                    // Selecting a paper sends its sn right away as a preview; cancelling resends
                    // the sn still stored in elements, so the device goes back to the saved gel.
                    gelSelectPop!!.setOnColorPaperSelected {
                        MessageHelper.sendNormalCmd(mDevice, "76", it.sn)
                    }

                    gelSelectPop!!.setOnCancel {
                        MessageHelper.sendNormalCmd(
                            mDevice,
                            "76",
                            getItem(mItem.elements, "sn", 0)
                        )
                    }

                    gelSelectPop!!.notifyData()
                }
            }

            else -> {
                gelSelectPop!!.paperList.clear()
                gelSelectPop!!.paperList.addAll(ColorPaperInfoDb.list)

                gelSelectPop!!.setOnColorPaperApply {
                    refreshGel(it)
                }
                gelSelectPop!!.notifyData()
            }

        }

        gelSelectPop!!.showAsDropDown(tvName, 0, 0)
    }

    /**
     * The view, the command value and the device are updated before elements is overwritten, and
     * the undo/redo step is registered last.
     */
    private fun refreshGel(gel: ColorPaper) {
        setVColor(gel.cursorColor)
        tvName.text = gel.name

        FullCmdUtil.setCmdValue("OPT_GEL_NUM", gel.sn)
        MessageHelper.sendNormalCmd(mDevice, "76", gel.sn)

        mItem.elements["rgb"] = gel.rgb
        mItem.elements["gelname"] = gel.name
        mItem.elements["sn"] = gel.sn.toString()
        mItem.elements["dmx"] = gel.dmx

        val fastOptionStep = FastOptionStep()
        // On apply, newItem's sn, name, rgb and dmx are copied into oldItem, the swatch and name
        // are repainted, and the sn is sent to the device again.
        fastOptionStep.doOnApply = { newItem, oldItem ->
            FullCmdUtil.setCmdValue("OPT_GEL_NUM", getItem(newItem.elements, "sn", 0))

            oldItem.elements["sn"] = getItem(newItem.elements, "sn", 0).toString()

            oldItem.elements["gelname"] = getItem(newItem.elements, "gelname", "Clear")
            oldItem.elements["rgb"] = getItem(newItem.elements, "rgb", "255,255,255")
            oldItem.elements["dmx"] = getItem(newItem.elements, "dmx", "0")

            val rgb = getItem(mItem.elements, "rgb", "")
            if (rgb != "") {
                val rgbList = rgb.split(",")
                if (rgbList.size == 3) {
                    val color =
                        Color.rgb(rgbList[0].toInt(), rgbList[1].toInt(), rgbList[2].toInt())
                    setVColor(color)
                } else {
                    setVColor(Color.WHITE)
                }
            } else {
                setVColor(Color.WHITE)
            }

            tvName.text = getItem(newItem.elements, "gelname", "Clear")
            MessageHelper.sendNormalCmd(
                mDevice,
                "76",
                getItem(newItem.elements, "sn", 0)
            )
        }

        // Both calls are skipped when the device has no redoAndUndoManger; resetTemp receives the
        // config root after OPT_GEL_NUM was set.
        mDevice.redoAndUndoManger?.onFastCommand(mItem, fastOptionStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    /**
     * Paints the swatch with a 6-corner rounded drawable and picks white name text for dark colors
     * and cDark3 otherwise.
     */
    private fun setVColor(@ColorInt int: Int) {
        quickDrawable
            .corner(6)
            .color(int)
            .into(vColor)
        if (ColorUtil.isDarkColor(Color.red(int), Color.green(int), Color.blue(int))){
            tvName.setTextColor(ContextCompat.getColor(tvName.context, R.color.colorWhite))
        } else {
            tvName.setTextColor(ContextCompat.getColor(tvName.context, R.color.cDark3))
        }
    }
}
