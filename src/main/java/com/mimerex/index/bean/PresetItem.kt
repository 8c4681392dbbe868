/*
 * Mutable entry holding an item, an icon and an action code, which is a device preset or a scene
 * preset.
 */
package com.mimerex.index.bean

import com.mimerex.index.R

data class PresetItem(
    var item: Int,
    var action: Int,
    var icon: Int = R.drawable.ic_setting_right
) {
    companion object {
        const val ACTION_DEVICE_PRESET = 0
        const val ACTION_SCENE_PRESET = 1
    }
}
