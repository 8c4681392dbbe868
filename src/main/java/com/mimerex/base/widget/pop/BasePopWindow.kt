/*
 * Base class for full-width popups. On construction it inflates the subclass layout, disables
 * clipping, takes width and height from overridable hooks, calls createView, then sets the content
 * view. Because this runs in the base initializer, subclass overrides execute before the
 * subclass's own properties are initialized.
 */
package com.mimerex.base.widget.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

abstract class BasePopWindow(val context: Context) : PopupWindow() {
    protected lateinit var containView: View

    init {
        init()
    }

    private fun init() {
        containView = LayoutInflater.from(context).inflate(getLayoutId(), null)
        isClippingEnabled = false
        mergeSize()

        createView()
        // This is assigned after createView, so subclasses finish wiring views before the popup
        // shows them.
        contentView = containView
    }

    //布局
    protected abstract fun getLayoutId(): Int

    private fun mergeSize() {
        width = mergeWidth()
        height = mergeHeight()
    }

    protected open fun mergeWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    protected open fun mergeHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    protected abstract fun createView()

    /**
     * Searches containView and throws if the id is not in the layout.
     */
    protected fun <T : View> findViewById(id: Int): T = containView.findViewById<T>(id)!!
}
