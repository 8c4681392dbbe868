/*
 * Per-mode preset contract: build a label from a saved mode, and test whether that mode fits the
 * current fixture.
 */
package com.mimerex.index.nanhelper.preset

import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode

interface IPreset {
    fun getParamsText(mode: FlmMode): String
    fun checkEnable(root: ConfigRoot, config: FlmMode, map: Map<String, Control>): Boolean
}
