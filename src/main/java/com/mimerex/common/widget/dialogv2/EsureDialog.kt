/*
 * A confirmation dialog built on NormalDialog. Builder-style methods store the texts and the title
 * color before display. initView then looks up the layout's views, fills in defaults, shows the
 * optional extra texts, wires both buttons and paints rounded backgrounds. The set* methods change
 * views that are already built, and they do nothing until initView has run.
 */
package com.mimerex.common.widget.dialogv2

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat

import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.common.R

class EsureDialog:NormalDialog<EsureDialog>() {
    private var title = ""
    private var content = ""
    private var confimText = ""
    private var sceondContent = ""
    private var subContent = ""
    private var cancelText = ""
    private lateinit var tvTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var tvContent:TextView
    private lateinit var tvSubContent:TextView
    private lateinit var tvSceondContent:TextView
    /**
     * Holds a color resource id, not a color value; init and setTitleColor resolve it with
     * ContextCompat.getColor.
     */
    private var titleColor = R.color.colorWhite

    private lateinit var contentView:View

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_ensure_v2
    }

    /**
     * The builder fields are read only in init, so calling these after the dialog's views exist
     * has no visible effect; use the set* methods then.
     */
    fun title(tit:String):EsureDialog{
        title = tit
        return this
    }
    fun titleColor(titleColor:Int):EsureDialog{
        this.titleColor = titleColor
        return this
    }

    fun content(text:String):EsureDialog{
        content = text
        return this
    }
    fun confirmText(text:String):EsureDialog{
        confimText = text
        return this
    }
    fun sceondContent(content:String):EsureDialog{
        sceondContent = content
        return this
    }
    fun subContent(content:String):EsureDialog{
        subContent = content
        return this
    }

    fun cancel(text:String):EsureDialog{
        cancelText = text
        return this
    }


    private var onCancel:(() -> Unit)? = null

    fun setOnCancel(onCancel: (() -> Unit)?) {
        this.onCancel = onCancel
    }

    private var onConfrim:(() -> Unit)? = null

    fun setOnConfrim(onConfrim: (() -> Unit)?) {
        this.onConfrim = onConfrim
    }


    private val quickDrawable = QuickDrawable()

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView:View){
        this.contentView = contentView
        tvTitle = contentView.findViewById(R.id.tv_title)
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        tvContent = contentView.findViewById(R.id.tv_content)
        tvSubContent = contentView.findViewById(R.id.tv_subcontent)
        tvSceondContent = contentView.findViewById(R.id.tv_sceondcontent)
        // An empty string means the value was not given: the confirm button falls back to
        // R.string.ok and the title to R.string.tip, while the cancel button keeps its layout
        // text.
        if (confimText == ""){
            confimText = contentView.context.resources.getString(R.string.ok)
        }
        if (title == ""){
            title = contentView.context.resources.getString(R.string.tip)
        }
        // The sub content and second content views are made visible only when text was supplied;
        // otherwise they keep the visibility the layout gives them.
        if (subContent != ""){
            tvSubContent.visibility = View.VISIBLE
            tvSubContent.text = subContent
        }
        if (sceondContent != ""){
            tvSceondContent.visibility = View.VISIBLE
            tvSceondContent.text = sceondContent
        }
        if (cancelText != ""){
            tvCancel.text = cancelText
        }
        tvTitle.text = title
        tvContent.text = content
        tvConfrim.text = confimText
        tvTitle.setTextColor(ContextCompat.getColor(contentView.context,titleColor))
        // Cancel dismisses the dialog before it runs the callback.
        tvCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        // Confirm does not dismiss the dialog, so the onConfrim callback must close it if needed.
        tvConfrim.setOnClickListener {
            confrim()
        }
        // One QuickDrawable is reused for all three views, and color and corner are set again
        // before each into call.
        quickDrawable.color(ContextCompat.getColor(contentView.context,R.color.cDark3))
                .corner(19)
                .into(tvCancel)
        quickDrawable.color(ContextCompat.getColor(contentView.context,R.color.colorBaseBlue))
                .corner(19)
                .into(tvConfrim)

        quickDrawable.color(ContextCompat.getColor(contentView.context,R.color.cDark2))
                .corner(14)
                .into(contentView)

    }

    private fun confrim(){
        onConfrim?.invoke()
    }

    fun setTitle(content: String) {
        // This guard avoids an exception before initView runs; an early call is simply dropped and
        // is not stored for init.
        if (::tvTitle.isInitialized)
            tvTitle.text = content
    }
    fun setTitleColor(titleColor: Int) {
        if (::tvTitle.isInitialized)
            // This relies on contentView, which init assigns together with tvTitle.
            tvTitle.setTextColor(ContextCompat.getColor(contentView.context,titleColor))
    }


    fun setConfirmText(confirmText: String) {
        if (::tvConfrim.isInitialized)
            tvConfrim.text = confirmText
    }

    fun setConetent(content:String){
        if (::tvContent.isInitialized)
            tvContent.text = content

    }

    fun setSceondContent(content:String){
        if (::tvSceondContent.isInitialized)
            tvSceondContent.text = content
    }
    /**
     * Unlike the other setters, this one also makes the view visible.
     */
    fun setSubContent(content:String){
        if (::tvSubContent.isInitialized){
            tvSubContent.text = content
            tvSubContent.visibility = View.VISIBLE
        }
    }

    /**
     * GONE also frees the title's space in the layout.
     */
    fun hideTitle(){
        if (::tvTitle.isInitialized)
            tvTitle.visibility = View.GONE
    }

}
