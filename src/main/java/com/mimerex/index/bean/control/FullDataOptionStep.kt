/*
 * Holds the whole config from before and after an edit. Applying the step copies the chosen
 * snapshot's mode list and dimming fields into the live config, then reports through the
 * callbacks.
 */
package com.mimerex.index.bean.control

import com.mimerex.base.utils.LogUtil

class FullDataOptionStep : OptionStep() {

    lateinit var beforeConfig: ConfigRoot//操作前数据
    lateinit var afterConfig: ConfigRoot//操作后数据
    var doOnApply: ((Int) -> Unit)? = null
    var doOnApply1: ((Int) -> Unit)? = null

    override fun apply(configRoot: ConfigRoot) {
        // If current is 0, the before data is restored; any other value restores the after data.
        val addData = if (current == 0) {
            beforeConfig
        } else {
            afterConfig
        }
        val selectedFlm = addData.selectedFlm
        // When the child indices match, the SLM_CCT selection is also reported through doOnApply1.
        // Otherwise only the child index is reported.
        if (configRoot.childIndex == addData.childIndex) {
            //同一个子灯
            val slmControl = selectedFlm.firstControls[0]
            //首页面子灯、子灯以下的数据
            configRoot.flmModeList.clear()
            // Each mode is cloned so that later edits to the live config leave the stored snapshot
            // unchanged.
            addData.flmModeList.forEach {
                configRoot.flmModeList.add(it.clone())
            }
            configRoot.dimItem = addData.dimItem
            configRoot.dimDelay = addData.dimDelay
            LogUtil.d("FullDataOptionStep:apply:slm=${slmControl.selectIndex}")
            doOnApply?.invoke(addData.childIndex)
            selectedFlm.firstControls.forEach {
                if (it.controlName == "SLM_CCT") {
                    doOnApply1?.invoke(it.selectIndex)
                }
            }
        } else {
            //切换子灯
            configRoot.flmModeList.clear()
            //子灯以下的数据
            addData.flmModeList.forEach {
                configRoot.flmModeList.add(it.clone())
            }
            configRoot.dimItem = addData.dimItem
            configRoot.dimDelay = addData.dimDelay
            LogUtil.d("FullDataOptionStep:apply:flm=${addData.childIndex}")
            doOnApply?.invoke(addData.childIndex)
        }
    }

}
