/*
 * Binds a colour-filter (gel) row: it paints a rounded swatch and a name label from the control's
 * "rgb" and "gelname" elements, and opens a drop-down popup when the swatch is tapped. The popup
 * list comes from the config root's coloredPaper when the device source is 0, and from
 * ColorPaperInfoDb.list otherwise. Applying an entry goes through refreshGel, which updates the
 * view, the OPT_GEL_NUM command value, the device and the element map, then registers an undoable
 * FastOptionStep. The element map is state shared by the view setup, the popup callbacks and that
 * undo step.
 */
package com.mimerex.index.adapter.processv2

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.getItem
import com.mimerex.common.util.ColorUtil
import com.mimerex.index.R
import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.ColorPaper
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.common.ColorPaperInfoDb
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.widget.GelSelectHorizonPop

/**
 *
 * 颜色区域
 */
class GelProcess : IControlProcess {
    /**
     * Its elements map holds the sn, rgb, gelname and dmx strings that the popup callbacks and the
     * undo step read back later.
     */
    private lateinit var mItem: Control
    private lateinit var mHelper: BaseViewHolder
    private lateinit var mDevice: TargetDevice
    private lateinit var tvName: TextView
    private lateinit var tvTitle: TextView
    private lateinit var vColor: View
    /**
     * Created lazily on the first tap and kept for later taps on this instance; its list and
     * callbacks are refilled on every show.
     */
    private var gelSelectPop: GelSelectHorizonPop? = null
    /**
     * A single drawable builder is reused for every swatch repaint.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * The fields must be assigned first, because initView reads mItem and initListener attaches to
     * the vColor found by initView.
     */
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

        // The value is expected as "r,g,b", so "255,128,0" paints Color.rgb(255,128,0), while a
        // value with two or four parts paints white.
        val rgb = getItem(mItem.elements, "rgb", "")
        //默认clear
        if (rgb != "") {
            val split = rgb.split(",")
            //正常逻辑
            if(split.size==3) {
                setVColor(
                    Color.rgb(
                        split?.get(0)?.toInt()!!,
                        split?.get(1)?.toInt()!!,
                        split?.get(2)?.toInt()!!
                    )
                )
            } else {
                setVColor(Color.WHITE)
            }

        } else {
            // With no stored colour, the Clear defaults are written into the control itself, so
            // later reads of sn by the cancel callback and the undo step find a value.
            mItem.elements.put("sn", "0")
            mItem.elements.put("rgb", "${255},${255},${255}")
            mItem.elements.put("gelname", "Clear")
            mItem.elements.put("dmx", "0")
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

        if (gelSelectPop == null) {
            // The popup height comes from mDevice.rvHeight at construction, and iniUi runs only
            // this once.
            gelSelectPop = GelSelectHorizonPop(tvName.context, mDevice.rvHeight)
            gelSelectPop!!.iniUi()
        }
        gelSelectPop!!.apply {
            //明细不同资源加载方法不同
            if (mDevice.source == 0) {
                // If coloredPaper is null, no list or callbacks are reset, and the popup is still
                // shown below with whatever it held before.
                val letColorPaper = FullCmdUtil.getConfigRoot().coloredPaper
                if (letColorPaper != null) {
                    paperList.clear()
                    paperList.addAll(letColorPaper)
                    setOnColorPaperApply {
                        refreshGel(it)
                    }
                    setOnColorPaperSelected {
                        // Choosing an entry only sends command 76 with its sn and saves nothing;
                        // cancelling sends the sn still stored in the element map.
                        MessageHelper.sendNormalCmd(mDevice, "76", it.sn)
                    }
                    setOnCancel {
                        MessageHelper.sendNormalCmd(
                            mDevice,
                            "76",
                            (getItem(mItem.elements, "sn", 0))
                        )
                    }
                    notifyData()
                }
            } else {
                // For other sources only the apply callback is set, so selecting or cancelling
                // sends no command from here.
                paperList.clear()
                paperList.addAll(ColorPaperInfoDb.list)
                setOnColorPaperApply {
                    refreshGel(it)
                }
                notifyData()
            }
            // The popup is anchored under the name label with no offset.
            showAsDropDown(tvName, 0, 0)
        }

    }

    /**
     * 刷新颜色
     */
    private fun refreshGel(colorPaper: ColorPaper) {
        // The view is updated first, then OPT_GEL_NUM, the device command and the four element
        // keys, before the undo step is built from that state.
        setVColor(colorPaper.cursorColor)
        tvName.text = colorPaper.name
        FullCmdUtil.setCmdValue("OPT_GEL_NUM", colorPaper.sn)
        MessageHelper.sendNormalCmd(mDevice, "76", colorPaper.sn)
        mItem.elements.put("rgb", colorPaper.rgb)
        mItem.elements.put("gelname", colorPaper.name)
        mItem.elements.put("sn", colorPaper.sn.toString())
        mItem.elements.put("dmx", colorPaper.dmx)

        val fastOptionStep = FastOptionStep()
        // On apply, it copies sn, gelname, rgb and dmx from control into oldControl with Clear
        // defaults, repaints from mItem's rgb, relabels from control, and resends control's sn.
        fastOptionStep.doOnApply = { control, oldControl ->
            FullCmdUtil.setCmdValue("OPT_GEL_NUM", getItem(control.elements, "sn", 0))
            oldControl.elements.put("sn", getItem(control.elements, "sn", 0).toString())
            oldControl.elements.put(
                "gelname",
                getItem(control.elements, "gelname", "Clear")
            )
            oldControl.elements.put(
                "rgb",
                getItem(control.elements, "rgb", "255,255,255")
            )
            oldControl.elements.put("dmx",(getItem(control.elements, "dmx", "0")))
            //刷新界面颜色显示
            //初始化显示
            val rgb = getItem(mItem.elements, "rgb", "")
            //正常初始化
            if (rgb != "") {
                val split = rgb.split(",")
                if(split.size==3){
                    setVColor(
                        Color.rgb(
                            split?.get(0)?.toInt()!!,
                            split?.get(1)?.toInt()!!,
                            split?.get(2)?.toInt()!!
                        )
                    )
                }else{
                    //默认白色
                    setVColor(Color.WHITE)
                }
            } else {
                //默认clear
                setVColor(Color.WHITE)
            }
            tvName.text = getItem(control.elements, "gelname", "Clear")
            MessageHelper.sendNormalCmd(mDevice, "76", getItem(control.elements, "sn", 0))
        }

        // Both calls are skipped when the device has no redo/undo manager; resetTemp runs after
        // the step is recorded.
        mDevice.redoAndUndoManger?.onFastCommand(mItem, fastOptionStep)
        mDevice.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
    }

    private fun setVColor(color: Int) {
        quickDrawable.corner(6).color(color).into(vColor)
        // The channels are taken from the ARGB int: 0xFF3366CC gives red 0x33 = 51, green 0x66 =
        // 102 and blue 0xCC = 204.
        val red = color shr 16 and 0xFF
        val green = color shr 8 and 0xFF
        val blue = color and 0xFF
        // A dark swatch gets a white label, and any other gets cDark3, so the name stays readable
        // on the swatch.
        if (ColorUtil.isDarkColor(red, green, blue)) {
            tvName.setTextColor(ContextCompat.getColor(tvName.context, R.color.colorWhite))
        } else {
            tvName.setTextColor(ContextCompat.getColor(tvName.context, R.color.cDark3))
        }

    }
}
