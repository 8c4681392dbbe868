/*
 * Applies a step's extra map through a callback: apply uses findControl to look up beforeControl's
 * uuid in the selected flm, then passes that control and extra to doOnApplyExtra.
 */
package com.mimerex.index.bean.control

class FastOptionExtraStep : FastOptionStep() {

    var extra: MutableMap<String, String> = mutableMapOf()

    var doOnApplyExtra: ((Control, Control, MutableMap<String, String>) -> Unit)? = null

    override fun apply(configRoot: ConfigRoot) {
        val flm = configRoot.selectedFlm
        val control = findControl(flm, beforeControl.uuid)
        if (control != null) {
            // When current is 0 the callback gets beforeControl, and for any other value it gets
            // afterControl; a missing control or an unset callback does nothing.
            if (current == 0) {
                doOnApplyExtra?.invoke(beforeControl, control, extra)
            } else {
                doOnApplyExtra?.invoke(afterControl, control, extra)
            }
        }
    }
}
