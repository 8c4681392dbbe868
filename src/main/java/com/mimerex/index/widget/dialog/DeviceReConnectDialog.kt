/*
 * Shows a reconnect message with one cancel button. The dialog is marked non-cancelable in
 * initView, so it closes through that button or through the HostDeleter completion. Each show
 * creates a HostDeleter on the given scope, and its complete callback dismisses the dialog.
 */
package com.mimerex.index.widget.dialog

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.index.R
import com.mimerex.index.nanhelper.HostDeleter
import kotlinx.coroutines.CoroutineScope

class DeviceReConnectDialog(val scope: CoroutineScope) : NormalDialog<DeviceReConnectDialog>() {

    private lateinit var tvCancel: TextView
    private val quickDrawable = QuickDrawable()

    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_device_reconnect
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
        cancelable(false)
    }

    private fun init(contentView: View) {
        tvCancel = contentView.findViewById(R.id.tv_cancel)

        val tvContent = contentView.findViewById<TextView>(R.id.tv_content)
        tvContent.text = tvContent.context.resources.getString(R.string.reconnect)

        tvCancel.setOnClickListener {
            dismiss()
        }

        // The cancel button gets a transparent fill, a 1-unit cDark3 border and corner radius 19.
        val corner =
            quickDrawable.color(Color.TRANSPARENT).border(1).corner(19)
                .borderColor(ContextCompat.getColor(contentView.context, R.color.cDark3))
        corner.into(tvCancel)
    }

    override fun showInActivity(activity: Activity?): Boolean {
        // The completion is registered before waitReConnect starts, and the dialog is shown only
        // after that call returns.
        HostDeleter(scope).complete {
            dismiss()
        }.waitReConnect()
        return super.showInActivity(activity)
    }

}
