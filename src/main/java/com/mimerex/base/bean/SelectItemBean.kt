/*
 * As a data class, two entries with equal id and text are equal and hash alike. The ISelectItem
 * getters return the two properties.
 */
package com.mimerex.base.bean

import com.mimerex.base.interfaces.ISelectItem

/**
 * A plain entry of a selection list: its id and the text (a mode or control name) shown for it.
 */
data class SelectItemBean(
    val id: Int,
    val text: String
) : ISelectItem {

    override fun getSelectItemText(): String {
        return text
    }

    override fun getSelectItemId(): Int {
        return id
    }
}
