/*
 * Binds a single-value seek row with a signed default range. mount casts the item and may link the
 * row's visibility to the device's source. initView then styles a SingleSeek and hands range, step
 * and start value to SeekDelegate, and initListener leaves all drag handling to
 * SeekDelegate.initListener. Visibility depends only on the "relation" element: when it is absent
 * or below 0 the row is left alone, 1 starts it hidden, and any value from 0 up lets source 0 show
 * it.
 */
package com.mimerex.index.adapter.process

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.control.SingleSeekView
import com.mimerex.index.R
import com.mimerex.index.adapter.process.util.SeekDelegate
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.nancomponent.view.SingleSeek

class GmProcess : IControlProcess {
    /**
     * Assigned in mount before anything else reads it; only the "relation" checks use it.
     */
    private lateinit var mItem: Control
    private lateinit var seek: SingleSeekView

    override fun mount(device: TargetDevice, helper: BaseViewHolder, item: MultiItemEntity) {
        // A non-Control item fails here with a ClassCastException before any view is touched.
        mItem = item as Control
        //仅在 relation 配置存在时生效
        if (getItem(mItem.elements, "relation", -1) > -1) {
            //relation 为 1 时初始化隐藏
            if (getItem(mItem.elements, "relation", -1) == 1) {
                // With relation 1 the row starts hidden until a source change shows it.
                helper.convertView.visibility = View.GONE
            }
            //同步切换
            device.onSourceChange = {
                if (it == 0) {
                    // Assigning onSourceChange replaces any callback set earlier on the same
                    // device, so only the last row mounted with a relation follows source changes.
                    helper.convertView.visibility = View.VISIBLE
                } else {
                    helper.convertView.visibility = View.GONE
                }
            }
        }
        initView(helper, item)
        // initListener fetches the seek view again by id, so it does not depend on the seek field
        // set in initView.
        initListener(device, helper, item)
    }

    private fun initView(helper: BaseViewHolder, item: Control) {
        // Kept in the field so the signed input type can be set on it after SeekDelegate.initView.
        seek = helper.getView(R.id.seekBar)
        // The track colours run from the red end through a pale middle to the green end, matching
        // the default range of -100 to 100.
        val singleSeek = SingleSeek().apply {
            initColorList(
                mutableListOf(
                    Color.parseColor("#F36B76"),
                    Color.parseColor("#E4F1FC"),
                    Color.parseColor("#63E182")
                ),
                mutableListOf()
            )
            // All four cursor sizes are 20dp, converted with the system display metrics.
            initCursorSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    20f,
                    Resources.getSystem().displayMetrics
                )
            )
            initProgressSize(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                ),
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    3f,
                    Resources.getSystem().displayMetrics
                )
            )
        }

        // Missing elements fall back to a -100 to 100 range, step 1 and starting value 0.
        SeekDelegate.initView(
            seek,
            mutableMapOf(
                "max" to getItem(item.elements, "max", 100),
                "min" to getItem(item.elements, "min", -100),
                "step" to getItem(item.elements, "step", 1),
                "item" to getItem(item.elements, "item", 0)
            ),
            pUnit,
            com.mimerex.common.R.string.ctl_gm,
            singleSeek
        )
        //带符号的数字输入
        seek.inputType = 0x00001002
    }

    private fun initListener(device: TargetDevice, helper: BaseViewHolder, item: Control) {
        //处理拖动之后改变
        val seek = helper.getView<SingleSeekView>(R.id.seekBar)
        // Dragging and input handling belong to SeekDelegate; this class adds no listener of its
        // own.
        SeekDelegate.initListener(helper, device, seek, item)
    }

    companion object {
        /**
         * Passed to SeekDelegate.initView as the unit, in the place where the dim range passes
         * "%".
         */
        private const val pUnit = ""
    }

}
