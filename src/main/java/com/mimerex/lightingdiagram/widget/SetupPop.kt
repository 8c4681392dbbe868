/*
 * Shows a full-screen settings menu with a vertical list of four fixed entries and passes the
 * chosen entry's action code to onItemClick. iniUi binds the views, fills the list, makes the
 * backdrop and the close icon dismiss the popup, and applies colors through initScheme, which can
 * be called again to recolor.
 */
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
import com.mimerex.lightingdiagram.adapter.SetupAdapter
import com.mimerex.lightingdiagram.bean.MenuItem
import com.mimerex.lightingdiagram.common.ColorManger

class SetupPop(context: Context) : BasePopWindow(context) {

    private lateinit var rv: RecyclerView
    private lateinit var adp: SetupAdapter

    private lateinit var clBg: ConstraintLayout

    private lateinit var tvTitle: TextView

    private lateinit var ivClose: ImageView

    private val quickDrawable = QuickDrawable()
    public var onItemClick: ((Int) -> Unit)? = null

    override fun createView() {
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = 0
    }

    override fun getLayoutId(): Int = R.layout.view_setup

    fun iniUi() {
        rv = findViewById(R.id.rv)
        tvTitle = findViewById(R.id.tv_title)
        ivClose = findViewById(R.id.iv_close)

        iniRv()
        clBg = findViewById(R.id.cl_bg)
        // A tap on containView dismisses the popup, just as the close icon does.
        containView.setOnClickListener {
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
        }
        initScheme()
    }

    /**
     * The refresh is skipped while the adapter does not exist yet; otherwise all rows are rebound
     * after the colors change.
     */
    public fun initScheme() {
        quickDrawable.corner(9, 0, 9, 0)
            .color(ColorManger.getColor(context, 133)).into(clBg)
        ivClose
            .imageTintList = ColorStateList.valueOf(ColorManger.getColor(context, 104))
        tvTitle.setTextColor(ColorManger.getColor(context, 106))
        if (::adp.isInitialized) {
            adp.notifyDataSetChanged()
        }
    }

    /**
     * Each entry carries a fixed action code from 43 to 46, so callers get that code rather than
     * the row index. For example, tapping the third row, image export, passes 45.
     */
    private fun iniRv() {

        list.add(
            MenuItem(
                43,
                icon = R.drawable.ic_ld_scheme_switch,
                text = R.string.ld_scheme_switch
            )
        )
        list.add(MenuItem(44, icon = R.drawable.ic_ld_bg_image, text = R.string.ld_bg_image))
        list.add(MenuItem(45, icon = R.drawable.ic_ld_image_export, text = R.string.ld_image_export))
        list.add(MenuItem(46, icon = R.drawable.ic_ld_save_as, text = R.string.ld_save_as))
        adp = SetupAdapter(list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adp
        // The popup is not dismissed here and no selection is stored, so the callback alone
        // decides what follows the tap.
        adp.setOnItemClickListener { adapter, view, position ->
            onItemClick?.let { it(list[position].action) }
        }
    }


    /**
     * The list is only appended to, never cleared, so each call to iniRv adds four more entries.
     */
    private val list = mutableListOf<MenuItem>()

    override fun mergeHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun mergeWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
}
