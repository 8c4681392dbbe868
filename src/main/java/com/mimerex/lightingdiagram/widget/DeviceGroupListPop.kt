package com.mimerex.lightingdiagram.widget

import android.content.Context
import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.DeviceGroupChildAdapter
import com.mimerex.lightingdiagram.bean.DiagramDeviceGroup
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger

/**
 * Popup listing the lights of one device group in the fixture picker (its "details" button):
 * the group name as title and one row per light with its channel and online state.
 */
class DeviceGroupListPop(context: Context) : BasePopWindow(context) {

    private lateinit var rv: RecyclerView
    private lateinit var adp: DeviceGroupChildAdapter
    private lateinit var tvTitle: TextView
    private lateinit var ivClose: ImageView
    private lateinit var clBg: ConstraintLayout
    private val quickDrawable = QuickDrawable()
    private val list = mutableListOf<DiagramElement>()

    override fun getLayoutId(): Int = R.layout.view_device_group_list

    override fun createView() {
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = 0
    }

    /**
     * Must run once before iniData.
     */
    fun iniUi() {
        rv = findViewById(R.id.rv)
        tvTitle = findViewById(R.id.tv_title)
        ivClose = findViewById(R.id.iv_close)
        clBg = findViewById(R.id.cl_bg)
        adp = DeviceGroupChildAdapter(list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adp
        ivClose.setOnClickListener {
            dismiss()
        }
        iniScheme()
    }

    fun iniScheme() {
        quickDrawable.corner(14).color(ColorManger.getColor(context, 101)).into(clBg)
        tvTitle.setTextColor(ColorManger.getColor(context, 106))
        ivClose.imageTintList = ColorStateList.valueOf(ColorManger.getColor(context, 104))
    }

    fun iniData(deviceGroup: DiagramDeviceGroup) {
        tvTitle.text = deviceGroup.gName
        list.clear()
        list.addAll(deviceGroup.elements)
        adp.notifyDataSetChanged()
    }

    override fun mergeWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun mergeHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
}
