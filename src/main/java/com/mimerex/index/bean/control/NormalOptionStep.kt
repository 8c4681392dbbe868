/*
 * Replays one of two saved states onto a ConfigRoot. apply uses current to pick the before or
 * after config and control. Only when the target's childIndex matches the chosen config does it
 * copy that config's mode list and dim settings, then pass the chosen control to doOnApply.
 */
package com.mimerex.index.bean.control

import com.mimerex.base.utils.LogUtil

class NormalOptionStep : OptionStep() {
    lateinit var afterConfig: ConfigRoot
    lateinit var beforeConfig: ConfigRoot
    lateinit var beforeControl: Control
    lateinit var afterControl: Control

    // Set as a property and through setDoOnApply; the JVM names keep the two apart.
    @get:JvmName("doOnApplyValue")
    @set:JvmName("doOnApplyValue")
    var doOnApply: ((control: Control) -> Unit)? = null

    fun getDoOnApply(): ((control: Control) -> Unit)? {
        return doOnApply
    }

    fun setDoOnApply(doOnApply: ((control: Control) -> Unit)?) {
        this.doOnApply = doOnApply
    }

    override fun apply(configRoot: ConfigRoot) {
        val lastConfig: ConfigRoot = if (current == 0) {
            beforeConfig
        } else {
            afterConfig
        }
        val control = if (current == 0) {
            beforeControl
        } else {
            afterControl
        }
        val modeBk = lastConfig.selectedFlm
        // A target with a different childIndex is left untouched, and doOnApply is not called.
        if (configRoot.childIndex == lastConfig.childIndex) {
            val control1 = modeBk.firstControls[0] as Control
            // The list is cleared first so the copied modes replace it rather than extend it, and
            // each mode is added as its clone rather than the snapshot's own object.
            configRoot.flmModeList.clear()
            lastConfig.flmModeList.forEach {
                configRoot.flmModeList.add(it.clone())
            }
            configRoot.dimItem = lastConfig.dimItem
            configRoot.dimDelay = lastConfig.dimDelay
            LogUtil.d("FullDataOptionStep:apply:slm=${control1.selectIndex}")
            doOnApply?.invoke(control)
        }
    }
}
