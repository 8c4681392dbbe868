/*
 * Drop-down popup that lists language options in a RecyclerView and reports the tapped position
 * through onItemClick. setData copies the items into the popup's own list and builds a new
 * adapter. rv is assigned only in createView, so createView must run before setData. Calls to
 * dismiss run onDismiss before the popup closes.
 */
package com.mimerex.user.widget.dialog

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.user.R
import com.mimerex.user.adapter.LoginLanguageAdapter
import com.mimerex.user.bean.SettingItemBean

class LanguageDialog(context: Context) : BasePopWindow(context) {
    private var list = mutableListOf<SettingItemBean>()
    private lateinit var adp: LoginLanguageAdapter
    private lateinit var rv: RecyclerView

    var onDismiss: (() -> Unit)? = null
    var onItemClick: ((Int) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.view_language
    }

    override fun createView() {
        rv = findViewById(R.id.rv)

        // Focus plus outside-touchable lets a tap outside close the popup, and a tap on
        // containView closes it too.
        setFocusable(true)
        isOutsideTouchable = true

        containView.setOnClickListener { dismiss() }
        QuickDrawable()
            .corner(0, 0, 6, 6).color(ContextCompat.getColor(context, R.color.cDark1))
            .into(rv)
        // An animation style of 0 shows and hides the popup with no window animation.
        animationStyle = 0
    }

    override fun dismiss() {
        onDismiss?.invoke()
        super.dismiss()
    }

    /**
     * The items are copied into list rather than kept as lst, and each call rebuilds the layout
     * manager and adapter, so the position sent to onItemClick is an index into that copy.
     */
    fun setData(lst: List<SettingItemBean>) {
        list.clear()
        list.addAll(lst)
        adp = LoginLanguageAdapter(list)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = adp
        adp.setOnItemClickListener { _, _, pos ->
            onItemClick?.invoke(pos)
        }
    }

    override fun mergeWidth(): Int {
        return LinearLayout.LayoutParams.MATCH_PARENT
    }

    override fun mergeHeight(): Int {
        return LinearLayout.LayoutParams.WRAP_CONTENT
    }

    /**
     * The caller's yoff is ignored: the popup is always raised by 1dp, converted with the system
     * display density and truncated (e.g. density 3.0 gives -3 px), so it overlaps the anchor's
     * bottom edge.
     */
    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
        super.showAsDropDown(
            anchor,
            xoff,
            -TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
    }
}
