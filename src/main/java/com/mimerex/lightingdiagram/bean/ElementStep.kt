/*
 * Keeps a before and after value; current picks which one applyData returns.
 */
package com.mimerex.lightingdiagram.bean

class ElementStep {
    var current = 1

    lateinit var beforeComponent: String
    lateinit var afterComponent: String
    var doOnApply: ((String) -> Unit)? = null

    /**
     * Any current other than 0, including the default 1, returns afterComponent.
     */
    val applyData: String
        get() = if (current == 0) {
            beforeComponent
        } else {
            afterComponent
        }


}
