/*
 * Full-screen popup that lists six drawing layers in a RecyclerView and lets the user toggle each
 * layer's visibility, text and lock state and change its opacity. Taps and opacity changes arrive
 * as row positions. They are turned into the layer's type code and passed out through onItemChange
 * and onOpacityChange. setLayerStatus pushes state in from the caller. iniUi must run before
 * initScheme or setLayerStatus, because both use lateinit views and the adapter that iniUi
 * creates.
 */
package com.mimerex.lightingdiagram.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.LayerSetupAdapter
import com.mimerex.lightingdiagram.bean.LayerSetupBean
import com.mimerex.lightingdiagram.common.ColorManger

class LayerSetupPop(context: Context) : BasePopWindow(context) {
    private lateinit var rv: RecyclerView
    private lateinit var clBg: ConstraintLayout
    private lateinit var ivClose: ImageView
    private lateinit var tvTitle: TextView
    /**
     * The adapter is built on this same list instance, so edits made here show once a notify call
     * rebinds the rows; list order, not the type code, decides each row's position.
     */
    private val list = mutableListOf<LayerSetupBean>()
    private lateinit var adp: LayerSetupAdapter
    private var quickDrawable = QuickDrawable()

    // Arguments: layer type, changed flag (0 visible, 1 text, 2 lock), new value
    var onItemChange: ((Int, Int, Boolean) -> Unit)? = null
    /**
     * Receives the layer type and the new opacity value reported by a row in the adapter.
     */
    var onOpacityChange: ((Int, Int) -> Unit)? = null

    /**
     * Rows are added in display order, so type codes are not indices: row 2 holds type 5 and row 3
     * holds type 2.
     */
    init {
        list.add(LayerSetupBean(0, R.string.ld_fixture))
        list.add(LayerSetupBean(1, R.string.ld_accessory))
        list.add(LayerSetupBean(5, R.string.ld_camera))
        list.add(LayerSetupBean(2, R.string.ld_person))
        list.add(LayerSetupBean(3, R.string.ld_prop))
        list.add(LayerSetupBean(6, R.string.ld_building))
    }

    override fun mergeWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun mergeHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * Focusable plus outside-touchable lets the popup take input and close on a tap outside it;
     * animation style 0 gives the window no show or hide animation.
     */
    override fun createView() {
        setFocusable(true);
        setOutsideTouchable(true);
        setAnimationStyle(0)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_layer_setup
    }

    fun iniUi() {
        rv = findViewById(R.id.rv)
        ivClose = findViewById(R.id.iv_close)
        tvTitle = findViewById(R.id.tv_title)
        // iniRv must come before initScheme, which calls notifyDataSetChanged on the adapter that
        // iniRv creates.
        iniRv()
        clBg = findViewById(R.id.cl_bg)
        initScheme()
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Paints the rounded background and the title from ColorManger, then rebinds every row; clBg
     * and adp must already be set by iniUi.
     */
    fun initScheme() {
        quickDrawable.corner(9, 0, 9, 0).color(ColorManger.getColor(context, 101)).into(clBg)
        tvTitle.setTextColor(ColorManger.getColor(context, 106))
        adp.notifyDataSetChanged()
    }

    private fun iniRv() {
        adp = LayerSetupAdapter(list);
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adp
        // Each tap flips one flag on that row's bean, rebinds only that row with a payload, then
        // reports the layer type, the flag index and the new value; taps on any other child view
        // change nothing.
        adp.setOnItemChildClickListener { adapter, view, i ->
            if (view.id == R.id.iv_visible) {
                list[i].visible = !list[i].visible
                adp.notifyItemChanged(i, "payload")
                onItemChange?.invoke(list[i].type, 0, list[i].visible)
            } else if (view.id == R.id.iv_text) {
                list[i].textVisible = !list[i].textVisible
                adp.notifyItemChanged(i, "payload")
                onItemChange?.invoke(list[i].type, 1, list[i].textVisible)
            } else if (view.id == R.id.iv_lock) {
                list[i].isLock = !list[i].isLock
                adp.notifyItemChanged(i, "payload")
                onItemChange?.invoke(list[i].type, 2, list[i].isLock)
            }
        }

        // The adapter gives a row position, which is turned into a type code here, so position 2
        // is reported as type 5.
        adp.onOpacityChange = { i, i1 ->
            onOpacityChange?.invoke(list[i].type, i1)
        }
    }

    fun setLayerStatus(
        type: Int,
        visible: Boolean,
        textVisible: Boolean,
        isLock: Boolean,
        opacity: Int
    ) {
        // Looks the row up by type code rather than position; an unknown type leaves every bean
        // unchanged, but all rows are still rebound.
        val first: LayerSetupBean? = list.firstOrNull {
            it.type == type
        }
        first?.run {
            this.visible = visible
            this.textVisible = textVisible
            this.isLock = isLock
            this.opacity = opacity
        }
        adp.notifyDataSetChanged()
    }

}
