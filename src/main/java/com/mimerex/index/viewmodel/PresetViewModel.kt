/*
 * Holds the two fixed entries of the preset hub, fixture presets and then scene presets, each
 * pairing a string resource with an action code from PresetItem.
 */
package com.mimerex.index.viewmodel

import com.mimerex.base.base.BaseViewModel
import com.mimerex.index.R
import com.mimerex.index.bean.PresetItem

/**
 * The entries of the preset hub: fixture presets and scene presets.
 */
class PresetViewModel : BaseViewModel() {
    val list = mutableListOf(
        PresetItem(R.string.fixture_preset, PresetItem.ACTION_DEVICE_PRESET),
        PresetItem(R.string.scene_preset, PresetItem.ACTION_SCENE_PRESET)
    )
}
