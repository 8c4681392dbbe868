/*
 * Provides a showToast method that takes a context, a view and a message; its body is empty.
 */
package com.mimerex.lightingdiagram.widget.dialog

import android.content.Context
import android.view.View

@Suppress("unused")
class ElementToast
{
    fun showToast(context: Context, view: View, message: CharSequence) {
    }
}
