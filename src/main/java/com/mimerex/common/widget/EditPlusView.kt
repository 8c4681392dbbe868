/*
 * Builds a compound input row by inflating a layout with a text field and two icons into itself.
 * It exposes those views both as public fields and through getters. The remaining methods forward
 * to those views to set the icon images, enabled state, visibility and text.
 */
package com.mimerex.common.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mimerex.common.R

class EditPlusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    @JvmField val editText: EditText
    @JvmField val iconRight2: ImageView
    @JvmField val iconRight: ImageView

    init {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_edit_plus, this, true)
        editText = findViewById(R.id.edit_text)
        iconRight2 = findViewById(R.id.icon_right2)
        iconRight = findViewById(R.id.icon_right)
    }

    fun getEditText() = editText
    fun getIconRight2() = iconRight2
    fun getIconRight() = iconRight

    fun setIconRight2Drawable(drawable: Drawable?) {
        iconRight2.setImageDrawable(drawable)
    }

    fun setIconRightDrawable(drawable: Drawable?) {
        iconRight.setImageDrawable(drawable)
    }

    /**
     * The first flag sets iconRight2's enabled state and the second sets iconRight's.
     */
    fun setIconSubAndAddEnable(subEnable: Boolean, addEnable: Boolean) {
        iconRight2.isEnabled = subEnable
        iconRight.isEnabled = addEnable
    }

    fun getText(): String = editText.text.toString()
    fun setText(value: String) {
        editText.setText(value)
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    fun setIconRightVisiable(visiable: Int) {
        iconRight.visibility = visiable
    }

    fun setIconRight2Visiable(visiable: Int) {
        iconRight2.visibility = visiable
    }
}
