/*
 * Holds one control's state from before and after an edit; applying the step passes one of those
 * two snapshots, along with the live control that has the same uuid, to a callback.
 */
package com.mimerex.index.bean.control

import com.mimerex.nanlinksdk.msg.NanMessage

open class FastOptionStep : OptionStep() {

    lateinit var beforeControl: Control//操作前控制项
    lateinit var afterControl: Control//操作后控制项
    var msg: NanMessage? = null
    // Set as a property and through setDoOnApply; the JVM names keep the two apart.
    @get:JvmName("doOnApplyValue")
    @set:JvmName("doOnApplyValue")
    var doOnApply: ((Control, Control) -> Unit)? = null

    fun setDoOnApply(block: ((Control, Control) -> Unit)?) {
        doOnApply = block
    }

    override fun apply(configRoot: ConfigRoot) {
        // The live control is matched by beforeControl's uuid; if nothing matches, or doOnApply is
        // null, the step does nothing.
        val control = findControl(configRoot.selectedFlm, beforeControl.uuid)
        if (control != null) {
            if (current == 0) {
                doOnApply?.invoke(beforeControl, control)
            } else {
                doOnApply?.invoke(afterControl, control)
            }
        }
    }

}
