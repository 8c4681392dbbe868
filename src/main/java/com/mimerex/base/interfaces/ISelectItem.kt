package com.mimerex.base.interfaces

/**
 *<pre>
 *  desc   : 可选择的item
 *</pre>
 */
interface ISelectItem {

    /**
     * Text shown for this item when it appears in a selection list.
     */
    fun getSelectItemText(): String

    /**
     * Id identifying this item within its selection list.
     */
    fun getSelectItemId(): Int
}
