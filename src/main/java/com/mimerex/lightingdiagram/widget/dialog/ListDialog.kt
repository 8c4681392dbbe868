/*
 * Shows a titled list in a NormalDialog and reports which row was tapped. The chained setters only
 * store values, so they must run before initView, which reads them once to build the adapter, the
 * title and the item width. initScheme paints the title and a rounded background with ColorManger
 * colors, and it can run again later to re-theme the dialog. A tap passes the row position to
 * onItemClick and then closes the dialog.
 */
package com.mimerex.lightingdiagram.widget.dialog

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.bean.DialogItemBean
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.DialogListAdapter
import com.mimerex.lightingdiagram.common.ColorManger

class ListDialog : NormalDialog<ListDialog>() {
    /**
     * The adapter is given this list reference in init, so assigning a new list after initView
     * never reaches the adapter.
     */
    private var lst:MutableList<DialogItemBean> = mutableListOf()
    private var title:String = ""
    private var titleColor = R.color.colorWhite
    private lateinit var tvTitle:TextView
    private lateinit var rv:RecyclerView
    private lateinit var adp:DialogListAdapter
    /**
     * Zero means provideDialogWidth falls back to the base dialog width.
     */
    private var dWidth = 0
    /**
     * It may be null, and it runs before dismiss, so the dialog is still open when it runs.
     */
    var onItemClick:((Int)->Unit)? = null
    private val quickDrawable = QuickDrawable()
    private lateinit var contentView:View

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_list
    }

    fun list(lst:MutableList<DialogItemBean>):ListDialog{
        this.lst = lst
        return this
    }

    fun title(tit:String):ListDialog{
        this.title = tit
        return this
    }

    fun titleColor(titleColor:Int):ListDialog{
        this.titleColor = titleColor
        return this
    }

    fun dialogWidth(w:Int):ListDialog{
        dWidth = w
        return this
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        this.contentView = contentView
        init(contentView)
    }

    private fun init(contentView:View) {
        tvTitle = contentView.findViewById(R.id.tv_title)
        rv = contentView.findViewById(R.id.rv)
        adp = DialogListAdapter(lst)
        // Item width is dWidth minus 46dp in pixels, using system display metrics. For example,
        // dWidth 600 at density 2.0 gives 600 - 92 = 508.
        adp.setItemWidth(
            dWidth - TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                46f,
                Resources.getSystem().displayMetrics
            ).toInt()
        )
        rv.layoutManager = LinearLayoutManager(contentView.context)
        rv.adapter = adp
        // An empty title falls back to the setting string resource.
        if (title == "") {
            title = contentView.context.resources.getString(R.string.setting)
        }

        tvTitle.text = title
        // This must come after tvTitle is assigned here and contentView is assigned in initView,
        // because initScheme reads both lateinit fields.
        initScheme()
        adp.setOnItemClickListener { adapter, view, position ->
            onItemClick?.invoke(position)
            dismiss()

        }

    }

    /**
     * The adapter is refreshed only once it exists, so the same call works during init and when
     * re-theming later.
     */
    fun initScheme(){
        // 106: title text color, 100: dialog background color
        tvTitle.setTextColor(ColorManger.getColor(tvTitle.context, 106))
        // The same QuickDrawable instance is reused on every call.
        val drawable = quickDrawable
            .color(ColorManger.getColor(tvTitle.context, 100)).corner(14)
        drawable.into(contentView)
        if (::adp.isInitialized){
            adp.notifyDataSetChanged()
        }
    }

    /**
     * Before initView this call is silently ignored, unlike title(), which stores the value for
     * later.
     */
    fun setTitle(str:String){
        if (::tvTitle.isInitialized){
            tvTitle.text = str
        }
    }

    override fun provideDialogWidth(): Int {
        return if (dWidth == 0) super.provideDialogWidth() else dWidth
    }
}
