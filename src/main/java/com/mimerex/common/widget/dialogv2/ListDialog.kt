/*
 * Shows a titled list of DialogItemBean rows in a RecyclerView on a rounded dark background. The
 * list, title, titleColor and dialogWidth setters only store values, which init reads when the
 * base class calls initView. There the adapter is built from the stored list, a blank title
 * becomes the setting string resource, and titleColor is resolved as a colour resource. Tapping a
 * row passes its position to onItemClick and then dismisses the dialog.
 */
package com.mimerex.common.widget.dialogv2

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.R
import com.mimerex.common.adapter.DialogListV2Adapter
import com.mimerex.common.bean.DialogItemBean

class ListDialog: NormalDialog<ListDialog>()  {
    var onItemClick: ((Int) -> Unit)? = null
    private var lst:List<DialogItemBean> = ArrayList()
    private lateinit var rv:RecyclerView
    private lateinit var adp: DialogListV2Adapter

    private var title: String = ""
    private var tvTitle:TextView? = null
    private val quickDrawable =QuickDrawable()
    private var dWidth:Int = 0
    /**
     * Holds a colour resource id, not a colour value; init resolves it through
     * ContextCompat.getColor.
     */
    private var titleColor = R.color.colorWhite

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_list
    }

    /**
     * Must be called before initView, because the adapter is built from this list there and later
     * calls do not reach it.
     */
    fun list(lst:List<DialogItemBean>): ListDialog {
        this.lst = lst
        return this
    }

    fun title(tit:String): ListDialog {
        title = tit
        return this
    }

    fun titleColor(titleColor :Int): ListDialog {
        this.titleColor = titleColor
        return this
    }

    fun dialogWidth(w:Int): ListDialog {
        dWidth = w
        return this
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvTitle = contentView.findViewById(R.id.tv_title)
        rv = contentView.findViewById(R.id.rv)
        adp = DialogListV2Adapter(
            lst
        )

        rv.layoutManager = LinearLayoutManager(contentView.context)
        rv.adapter = adp

        if (title == "") {
            title = contentView.context.resources.getString(R.string.setting)
        }
        tvTitle?.text = title
        tvTitle?.setTextColor(ContextCompat.getColor(contentView.context,titleColor))
        // The callback gets the clicked position, an index into the list passed to list(), and
        // runs before dismiss.
        adp.setOnItemClickListener { adapter, view, i ->
            onItemClick?.invoke(i)
            dismiss()
        }

        quickDrawable.color(ContextCompat.getColor(contentView.context, R.color.cDark2)).corner(14).into(contentView)
    }

    /**
     * Does nothing before init because tvTitle is still null. It changes only the view, not the
     * stored title field.
     */
    fun setTitle(str: String) {
        tvTitle?.text = str
    }

    /**
     * Zero, the default, defers to the base width; any other value, for example 600, is returned
     * unchanged.
     */
    override fun provideDialogWidth(): Int {
        return if (dWidth == 0) super.provideDialogWidth() else dWidth
    }
}
