/*
 * Applies a whole saved config by handing it, together with the target ConfigRoot, to doOnApply,
 * where current 0 selects beforeConfig and any other value selects afterConfig.
 */
package com.mimerex.index.bean.control

import com.mimerex.nanlinksdk.msg.NanMessage

class RootOptionStep : OptionStep() {
    lateinit var beforeConfig: ConfigRoot
    lateinit var afterConfig: ConfigRoot
    var msg: NanMessage? = null

    // Set as a property and through setDoOnApply; the JVM names keep the two apart.
    @get:JvmName("doOnApplyValue")
    @set:JvmName("doOnApplyValue")
    var doOnApply:  ((sourceConfig: ConfigRoot, targeConfig: ConfigRoot) -> Unit)? = null

    fun getDoOnApply(): ((sourceConfig: ConfigRoot, targeConfig: ConfigRoot) -> Unit)? {
        return doOnApply
    }

    fun setDoOnApply(doOnApply: ((sourceConfig: ConfigRoot, targeConfig: ConfigRoot) -> Unit)?) {
        this.doOnApply = doOnApply
    }


    /**
     * No copying happens here. Once doOnApply is set, the chosen config must already be assigned,
     * or the lateinit read throws UninitializedPropertyAccessException.
     */
    override fun apply(configRoot: ConfigRoot) {
        if (current == 0) {
            doOnApply?.invoke(beforeConfig, configRoot)
        } else {
            doOnApply?.invoke(afterConfig, configRoot)
        }
    }
}
