package com.mimerex.common.widget.controlv2

/**
 * icon and iconSelect are drawable resource ids, where 0 means none. text is used by
 * MultiBlockTextView.
 */
data class MultiBlockItem(
    var icon: Int = 0,
    var iconSelect: Int = 0,
    var text: String = ""
) {
    /** A text block; title is its text. */
    constructor(title: String) : this(text = title)
}
