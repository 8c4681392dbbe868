/*
 * Builds a tip dialog with an optional title, a message and one confirm button on top of
 * NormalDialog. The chained setters only store text before any view exists. When initView receives
 * the inflated content view, init looks up the three TextViews, fills them from the stored values
 * and paints the rounded backgrounds. setTitle and setContent then change the live views, and a
 * tap on confirm runs the onConfrim callback.
 */
package com.mimerex.common.widget.dialogv2

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.R

class TipDialog : NormalDialog<TipDialog>() {

    /**
     * An empty string means "not set": an empty title hides the title view in init, and an empty
     * confirm text is replaced there by the ok string.
     */
    private var title = ""
    private var content = ""
    private var confimText = ""
    private var titleColor=R.color.colorWhite
    private var confirmColor=R.color.colorWhite
    fun title(tit: String) :TipDialog{
        title=tit
        return this
    }
    fun titleColor(titleColor:Int):TipDialog{
        this.titleColor=titleColor
        return this
    }
    fun content(text: String):TipDialog {
        content=text
        return this
    }
    fun confirmText(text: String):TipDialog {
        confimText=text
        return this
    }
    fun confirmColor(confirmColor:Int):TipDialog{
        this.confirmColor=confirmColor
        return this
    }
    /**
     * Unlike title(), this writes straight to the TextView, so it must only run after initView;
     * before that, tvTitle is an uninitialized lateinit and throws. It never changes visibility,
     * so a title hidden in init stays hidden.
     */
    fun setTitle(tit: String){
        title=tit
        tvTitle.text=title
    }
    fun setContent(text: String){
        content=text
        tvContent.text=content
    }

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_tip_v2
    }
    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private lateinit var tvTitle: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var tvContent: TextView
    /**
     * The setter is renamed on the JVM so it does not clash with setOnConfrim below, which has the
     * same signature.
     */
    var onConfrim: (() -> Unit)? = null
        @JvmName("onConfrimSet") set

    fun setOnConfrim(onConfrim: (() -> Unit)?) {
        this.onConfrim = onConfrim
    }
    private lateinit var contentView: View
    private val quickDrawable= QuickDrawable()
    private fun init(contentView: View) {
        this.contentView = contentView
        tvTitle = contentView.findViewById(R.id.tv_title)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        tvContent= contentView.findViewById(R.id.tv_content)
        if (confimText=="")
            confimText=contentView.context.resources.getString(R.string.ok)
        if(title=="")
            tvTitle.visibility=View.GONE
        tvTitle.text=title
        tvContent.text= content
        tvConfrim.text= confimText
        // The dialog stays open after the tap, because confrim only runs the callback.
        tvConfrim.setOnClickListener {
            confrim()
        }
        quickDrawable.color(ContextCompat.getColor(contentView.context,R.color.colorBaseBlue)).corner(19).into(tvConfrim!!)
        quickDrawable.color(ContextCompat.getColor(contentView.context,R.color.cDark2)).corner(14).into(contentView!!)
    }

    override fun dismiss(): Boolean {
        return super.dismiss()
    }

    private fun confrim() {
        onConfrim?.invoke()
    }

}
