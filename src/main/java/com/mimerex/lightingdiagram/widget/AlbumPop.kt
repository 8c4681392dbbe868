/*
 * Shows a full-screen popup that lists album images from ImageUtil in a four-column grid and
 * reports the one the user picks. iniUi must run first because it binds the views and builds the
 * adapter that iniScheme and iniData use. iniData then reloads the images and clears any earlier
 * selection. Tapping an item shows the Ok button and stores its index in the adapter. Ok passes
 * the matching Uri to onConfirm and closes the popup, while Cancel only closes it.
 */
package com.mimerex.lightingdiagram.widget

import android.content.Context
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.AlbumAdapter
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.uitls.ImageUtil

class AlbumPop(context: Context) : BasePopWindow(context) {
    private lateinit var rv: RecyclerView
    private lateinit var adp: AlbumAdapter
    /**
     * The adapter holds this same list, so refilling it in iniData and calling
     * notifyDataSetChanged updates the grid without a new adapter.
     */
    private var list: MutableList<Uri> = mutableListOf()
    private lateinit var tvOk: TextView
    private lateinit var tvCancel: TextView
    private lateinit var clBg: ConstraintLayout
    private var quickDrawable = QuickDrawable()
    /**
     * Called once per Ok tap, and only when an item is selected.
     */
    var onConfirm: ((uri: Uri) -> Unit)? = null


    override fun getLayoutId(): Int {
        return R.layout.view_album
    }

    override fun createView() {
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = 0//不要动画
    }


    fun iniUi() {
        tvCancel = findViewById(R.id.tv_cancel)
        tvOk = findViewById(R.id.tv_ok)
        clBg = findViewById(R.id.cl_bg)
        iniRv()

        tvCancel.setOnClickListener {
            dismiss()
        }
        tvOk.setOnClickListener {
            // A selectIndex of -1 means nothing is picked, so Ok then only dismisses.
            if (adp.selectIndex > -1) {
                onConfirm?.invoke(list[adp.selectIndex])
            }
            dismiss()
        }

        iniScheme()
    }

    fun iniScheme() {
        val drawable = quickDrawable.corner(14).color(ColorManger.getColor(context, 101))
        drawable.into(clBg)
        tvCancel.setTextColor(ColorManger.getColor(context, 105))
    }

    fun iniData() {
        val ls = ImageUtil.getAlbumImages(context)
        list.clear()
        list.addAll(ls)
        // Resetting the selection and hiding Ok keeps an old index from pointing into the reloaded
        // list.
        adp.selectIndex = -1
        tvOk.visibility = View.INVISIBLE
        adp.notifyDataSetChanged()
        LogUtil.d("ls=$ls")
    }

    fun iniRv() {
        rv = findViewById(R.id.rv)
        adp = AlbumAdapter(list)
        rv.layoutManager = GridLayoutManager(context, 4)
        rv.adapter = adp
        adp.setOnItemClickListener { adapter, view, position ->
            tvOk.visibility = View.VISIBLE
            adp.selectIndex = position
            adp.notifyDataSetChanged()
        }
    }

    override fun mergeWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun mergeHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

}
