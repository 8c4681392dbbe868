/*
 * Binds a mixed list of device groups, single devices and dividers to item layouts, and animates
 * opening and closing a group's nested device list. convert picks a branch by itemType and fills
 * the row's views from the bean. Group and device rows share the brightness, color swatch and yoke
 * handling. A tap on a group's count or shrink button goes to onExpand, which animates the arrow
 * and calls showRecyclerView to animate the nested list's height. The adapter-wide isInAnimation
 * flag lets notifyData skip full refreshes while a height animation runs.
 */
package com.mimerex.index.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.common.BaseConfig
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.util.XClickUtil
import com.mimerex.common.util.getImage
import com.mimerex.common.widget.DimView
import com.mimerex.common.widget.VerticalTextView
import com.mimerex.common.widget.ViewWrapper
import com.mimerex.index.R
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.SceneDividerBean
import com.mimerex.index.common.OnlineStatusManger
import com.mimerex.index.utils.LightColorUtil
import kotlin.math.abs

/**
 * Each entry's itemType must be one of the companion constants; convert casts the item to the bean
 * for that type, so a mismatched type and class throws ClassCastException.
 */
class DeviceAdapter(data: MutableList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * Both bitmaps load lazily on the first color lookup, then every row's LightColorUtil call
     * reuses them.
     */
    private val bitmap: Bitmap by lazy { mContext.resources.getImage(183, com.mimerex.common.R.drawable.im_temperature) }
    private val xyBitmap: Bitmap by lazy { mContext.resources.getImage(993, com.mimerex.common.R.drawable.im_xy) }
    /**
     * One builder is reused for every drawable, so each call sets color, corner and border again.
     */
    private val quickDrawable= QuickDrawable()

    /**
     * Receives the outer adapter position of the group row, the position inside the group's nested
     * list, and the id of the child view that was clicked.
     */
    var onGroupChildClick:((Int,Int,Int)->Unit)? = null

    /**
     * These values must match the itemType returned by the beans, because init maps them to
     * layouts and convert branches on them.
     */
    companion object {
        const val ITEM_DEVICE = 20
        const val ITEM_DIVIDER = 12
        const val ITEM_GROUP = 21
    }

    /**
     * Registers each item type's layout; an item whose type is not registered here has no layout
     * to inflate.
     */
    init {
        addItemType(ITEM_DEVICE, R.layout.item_device)
        addItemType(ITEM_GROUP, R.layout.item_device_group)
        addItemType(ITEM_DIVIDER, R.layout.item_device_divider)
    }

    /**
     * True from the start of a group height animation until its onAnimationEnd runs; notifyData
     * reads it to hold back rebinds.
     */
    private var isInAnimation = false
    /**
     * Rebinds every view on each call because holders are recycled, so each visibility and image
     * set in one branch must also be reset in the other branches.
     */
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (item.itemType) {
            ITEM_GROUP -> {
                item as DeviceGroup
                helper.setText(R.id.tv_name, item.name)
                val tvCount = helper.getView<TextView>(R.id.tv_count)
                val ivExpand = helper.getView<ImageView>(R.id.iv_expand)
                helper.setText(R.id.tv_count, mContext.resources.getString(com.mimerex.common.R.string.ld_fixture_count)+": ${item.devices.size}")
                // A non-null, non-zero tempLightDim overrides getDim; e.g. getDim 0 and
                // tempLightDim 300 give dim 300, the lit icon and the bar at 300.
                var dim = item.getDim()
                if (item.tempLightDim!=null && item.tempLightDim!=0) {
                    dim = item.tempLightDim!!
                }
                if (dim > 0) {
                    helper.setImageResource(R.id.iv_light, R.drawable.ic_light)
                } else {
                    helper.setImageResource(R.id.iv_light, R.drawable.ic_light_off)
                }
                val dimView = helper.getView<DimView>(R.id.v_dim)
                dimView.dim = dim
                // Only the exact "LT_100" level gives a 100-step bar; any other value, including
                // an empty one, uses 1000 steps.
                val maxDim=if(item.luminance=="LT_100") 100 else 1000
                dimView.maxDim = maxDim
                dimView.invalidate()
                //组灯亮度
                val lightDimStr = if (item.getLuminanceLevel() == "LT_1000") String.format("%.1f", (abs(item.lightDim) / 10f)) else abs(item.lightDim).toString()
                // The label shows the absolute lightDim. At level LT_1000, 755 becomes "75.5%"; at
                // any other level it stays whole, e.g. 75 becomes "75%". The text is white only
                // when dim is above zero.
                helper.getView<VerticalTextView>(R.id.tv_dim)
                    .setText(
                        "$lightDimStr%",
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            8F,
                            Resources.getSystem().displayMetrics
                        ),
                        if (dim > 0) Color.WHITE else ContextCompat.getColor(
                            mContext,
                            R.color.cDark5
                        )
                    )
                // The effect icon and swatch are reset first so a recycled holder does not keep
                // the previous row's effect state.
                helper.setVisible(R.id.iv_effect, false)
                helper.setVisible(R.id.v_color, true)
                // Yoke groups hide every brightness and color view. The swatch shown just above is
                // hidden again here, although the lastCmdList block may still paint it.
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
                // The last command is split on commas for the color lookup; an empty command
                // paints a plain white swatch instead.
                if (item.lastCmdList != "") {
                    var bgColor = LightColorUtil.getLightColor(
                        bitmap, xyBitmap, item.lastCmdList.split(",")
                    )
                    // A null color means no swatch color could be derived, so the effect icon
                    // replaces the swatch.
                    if (bgColor==null){
                        helper.setVisible(R.id.iv_effect, true)
                        helper.setVisible(R.id.v_color, false)
                    }else{
                        quickDrawable.color(bgColor).border(0).corner(2).into(helper.getView(R.id.v_color))
                    }
                } else {
                    quickDrawable.color(Color.WHITE).border(0).corner(2).into(helper.getView(R.id.v_color))
                }
                // A new layout manager and a new GroupDeviceAdapter are attached on every bind, so
                // the nested list always reflects the group's current devices.
                val rvDevices = helper.getView<RecyclerView>(R.id.rv)
                rvDevices.layoutManager = LinearLayoutManager(mContext)
                val adapter = GroupDeviceAdapter(item, item.devices)
                rvDevices.adapter = adapter
                // Taps within 600 ms of the last one are ignored, and a group with no devices
                // never expands from here.
                tvCount.setOnClickListener {
                    if(!XClickUtil.isFastDoubleClick(it,600L)){
                        if (item.devices.size>0){
                            onExpand(item, ivExpand, rvDevices, helper)
                        }
                    }
                }

                // This button is only visible while the group is expanded, so a tap here collapses
                // it through the same toggle.
                helper.getView<ImageView>(R.id.iv_shrink).setOnClickListener {
                    onExpand(item, ivExpand, rvDevices, helper)
                }

                if (item.isExpand) {
                    ivExpand.rotation = 180f
                    // Target height is 58 dp per device plus 15 dp. With 3 devices at density 2.0
                    // this is 3*116 + 30 = 378 px, the same end value that showRecyclerView
                    // animates to.
                    val expandHeight = 1 * item.devices.size * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 58F, Resources.getSystem().displayMetrics).toInt()  + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics).toInt()
                    if (rvDevices.layoutParams.height != expandHeight) {
                        rvDevices.layoutParams.height =expandHeight
                    }
                    rvDevices.visibility = View.VISIBLE
                    helper.setVisible(R.id.iv_shrink, true)
                } else {
                    ivExpand.rotation = 0f
                    // A collapsed list is held at 1 px and made invisible. The check skips the
                    // work when the holder is already in that state.
                    if (rvDevices.layoutParams.height != 1) {
                        rvDevices.layoutParams.height = 1
                        rvDevices.visibility = View.INVISIBLE
                    }
                    helper.setVisible(R.id.iv_shrink, false)
                }

                // Both positions must be above -1, the value RecyclerView uses for no position, so
                // a click during removal or rebinding is dropped.
                adapter.setOnItemChildClickListener { _, view, position ->
                    if (helper.absoluteAdapterPosition>-1 && position>-1){
                        onGroupChildClick?.invoke(helper.absoluteAdapterPosition,position,view.id)
                    }
                }
                helper.addOnClickListener(R.id.iv_option)
                helper.addOnClickListener(R.id.iv_light)


                // The shared builder keeps earlier settings, so each call sets border and corner
                // again. The count label gets a 1 px outline, the row a filled rounded background,
                // and the shrink button an outline.
                quickDrawable.color(Color.TRANSPARENT)
                    .border(1)
                    .borderColor(ContextCompat.getColor(mContext, R.color.cDark3))
                    .corner(4).into(tvCount)

                quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).border(0).corner(9).into(helper.itemView)

                quickDrawable.color(Color.TRANSPARENT).corner(8).border(1).borderColor(ContextCompat.getColor(mContext, R.color.cDark3)).into(helper.getView(R.id.iv_shrink))
            }
            ITEM_DIVIDER -> {
                item  as SceneDividerBean
                // The title is used as a string resource. A title of 0 means none, so the text is
                // cleared and v1 and v2 are hidden.
                if (item.title != 0) {
                    helper.setText(R.id.tvDesc, item.title)
                    helper.setVisible(R.id.v1, true)
                    helper.setVisible(R.id.v2, true)
                } else {
                    helper.setText(R.id.tvDesc, "")
                    helper.setVisible(R.id.v1, false)
                    helper.setVisible(R.id.v2, false)
                }
            }
            ITEM_DEVICE -> {
                item as Device
                // In test builds the name also shows "(主)" for the host device and the last six
                // hex digits of the MAC without colons, e.g. "AA:BB:CC:DD:EE:FF" shows "DDEEFF".
                if (BaseConfig.isTest){
                    val name = if(item.mac==NetrixHostManger.hostMac) item.name+"(主)" else item.name
                    helper.setText(R.id.tv_name, name+":"+item.mac.replace(":","").takeLast(6))
                }else{
                    helper.setText(R.id.tv_name, item.name)
                }
                helper.setImageResource(R.id.iv_type, item.getTypeIcon())
                // A non-empty newAddr takes priority over channel, and either is padded to three
                // digits, e.g. "7" shows "CH: 007". A non-numeric value throws
                // NumberFormatException from toInt.
                if (item.newAddr!=""){
                    val ch=String.format("%03d", item.newAddr.toInt())
                    helper.setText(R.id.tv_ch,"CH: $ch" )
                }else{
                    val ch=String.format("%03d", item.channel.toInt())
                    helper.setText(R.id.tv_ch,"CH: $ch" )
                }
                // The icon and text color follow getDim, while the bar below is given lightDim
                // directly.
                if (item.getDim() > 0) {
                    helper.setImageResource(R.id.iv_light, R.drawable.ic_light)
                } else {
                    helper.setImageResource(R.id.iv_light, R.drawable.ic_light_off)
                }
                val dimView = helper.getView<DimView>(R.id.v_dim)
                dimView.dim = item.lightDim
                val maxDim=if(item.luminance=="LT_100") 100 else 1000
                dimView.maxDim = maxDim
                dimView.invalidate()
                //灯珠亮度
                val lightDimStr =  if(item.getLuminanceLevel()=="LT_1000") String.format("%.1f",(abs(item.lightDim)/10f)) else abs(item.lightDim).toString()
                helper.getView<VerticalTextView>(R.id.tv_dim)
                    .setText(
                        "$lightDimStr%",
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            8F,
                            Resources.getSystem().displayMetrics
                        ),
                        if (item.getDim() > 0) Color.WHITE else ContextCompat.getColor(
                            mContext,
                            R.color.cDark5
                        )
                    )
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
                if (item.lastCmdList != "") {
                    var bgColor = LightColorUtil.getLightColor(
                        bitmap, xyBitmap, item.lastCmdList.split(",")
                    )
                    if (bgColor==null){
                        helper.setVisible(R.id.iv_effect, true)
                        helper.setVisible(R.id.v_color, false)
                    }else{
                        quickDrawable.color(bgColor).border(0).corner(2).into(helper.getView(R.id.v_color))
                    }
                } else {
                    quickDrawable.color(Color.WHITE).border(0).corner(2).into(helper.getView(R.id.v_color))
                }

                // The online status is refreshed before the checks below read onlineStatus and
                // isQuitMesh.
                OnlineStatusManger.refreshOnlineStatus(item)
                // Both power views start hidden, so only the two branches below can show them.
                helper.setVisible(R.id.iv_power, false)
                helper.setVisible(R.id.v_power, false)
                // && binds before ||. A "netrix" device counts as offline when isQuitMesh is
                // non-zero; any other device type counts as offline when onlineStatus is 2.
                if (item.deviceType=="netrix" && item.isQuitMesh!=0 || item.deviceType!="netrix" && item.onlineStatus == 2) {
                    helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_offline)
                    helper.setVisible(R.id.iv_power, true)
                    helper.setVisible(R.id.v_power, true)
                }else if (item.supportStatusCmd == 1 && item.onlineStatus == 1) { //支持状态指令且在线时显示电量
                    // powerType "00" always shows the DC icon, whatever the power level.
                    if (item.powerType == "00") {
                        helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_dc)
                    } else {
                        // Battery levels map in quarters, e.g. 40 gives ic_power_2 and 80 gives
                        // ic_power_4. A level of 0 or outside 1..1000 matches no range, so no
                        // image is set here.
                        if (item.power in 1..25) {
                            helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_1)
                        } else if (item.power in 26..50) {
                            helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_2)
                        } else if (item.power in 51..75) {
                            helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_3)
                        } else if (item.power in 76..1000) {
                            helper.setImageResource(R.id.iv_power, com.mimerex.common.R.drawable.ic_power_4)
                        }
                    }
                    helper.setVisible(R.id.iv_power, true)
                    helper.setVisible(R.id.v_power, true)
                }
                helper.addOnClickListener(R.id.iv_option)
                helper.addOnClickListener(R.id.iv_light)
                quickDrawable.color(ContextCompat.getColor(mContext, R.color.cDark1)).border(0).corner(9).into(helper.itemView)
            }
        }
    }


    /**
     * Animates the arrow and the list height, then flips isExpand. The flip must come last because
     * showRecyclerView reads the old value to decide the direction.
     */
    private fun onExpand(
        item: DeviceGroup,
        ivExpand: View,
        rv: RecyclerView,
        helper: BaseViewHolder
    ) {
        if (!item.isExpand) {
            // ofFloat with a single value animates from the arrow's current rotation to 180
            // degrees.
            val animator = ObjectAnimator.ofFloat(ivExpand, "rotation", 180F)
            animator.start()
            showRecyclerView(item, rv, helper)
        } else {
            val animator = ObjectAnimator.ofFloat(ivExpand, "rotation", 0F)
            animator.start()
            showRecyclerView(item, rv, helper)
        }
        // convert later reads this flag to set the list's height and the arrow's rotation directly
        // when the row is rebound.
        item.isExpand = !item.isExpand
    }

    /**
     * Animates the nested list's height over 500 ms through ViewWrapper, because ObjectAnimator
     * looks for a setHeight method on its target for the "height" property.
     */
    private fun showRecyclerView(
        item: DeviceGroup,
        rv: RecyclerView,
        helper: BaseViewHolder
    ) {
        // While the group is not yet expanded, the list becomes visible first so its growth from 1
        // px can be seen.
        if (!item.isExpand) {
            rv.visibility = View.VISIBLE
            val objectAnimator = ObjectAnimator()
            objectAnimator.propertyName = "height"
            objectAnimator.target = ViewWrapper(rv) //为动画指定对象
            objectAnimator.duration = 500
            // The end height uses the same 58 dp per device plus 15 dp formula as convert, so a
            // rebind after the animation keeps the same size.
            objectAnimator.setIntValues(
                1,
                1 * item.devices.size * TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    58F,
                    Resources.getSystem().displayMetrics
                ).toInt() + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    15f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
            // The shrink button appears only when the opening animation ends, and the flag is
            // cleared there too. A cancelled animation leaves the flag set, because
            // onAnimationCancel does nothing.
            objectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    isInAnimation = false
                    helper.setVisible(R.id.iv_shrink, true)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
            objectAnimator.start()
            isInAnimation = true
        } else {
            // When collapsing, the height runs from the full size down to 1 px, and the list is
            // removed from layout at the end.
            var objectAnimator = ObjectAnimator()
            objectAnimator.propertyName = "height"
            objectAnimator.target = ViewWrapper(rv) //为动画指定对象
            objectAnimator.duration = 500
            objectAnimator.setIntValues(
                1 * item.devices.size * TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    58F,
                    Resources.getSystem().displayMetrics
                ).toInt() + TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    15f,
                    Resources.getSystem().displayMetrics
                ).toInt(), 1
            )
            objectAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    rv.visibility = View.GONE
                    isInAnimation = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }
            })
            objectAnimator.start()
            // The shrink button is hidden as soon as collapsing starts, not when the animation
            // ends.
            helper.setVisible(R.id.iv_shrink, false)
            isInAnimation = true
        }
    }

    /**
     * A full refresh while a height animation runs would rebind the row, and convert would set the
     * height straight to its end value; such calls are dropped, not queued.
     */
    fun notifyData() {
        if (!isInAnimation) {
            notifyDataSetChanged()
        }
    }

}
