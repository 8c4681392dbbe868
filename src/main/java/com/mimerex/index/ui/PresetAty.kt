/*
 * Shows the preset entries of PresetViewModel.list and sends a tap on to one of two screens,
 * chosen by the entry's action. The fixture-preset screen gets only sceneId, while the
 * scene-preset screen gets code, sceneAddr and sceneId. The fields are read when the tap happens,
 * so they only need to be filled before the user taps.
 */
package com.mimerex.index.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.index.R
import com.mimerex.index.adapter.PresetAdapter
import com.mimerex.index.bean.PresetItem
import com.mimerex.index.databinding.ActivityPresetBinding
import com.mimerex.index.viewmodel.PresetViewModel

/**
 * The preset hub of a scene (/index/preset): opens the fixture presets or the scene's presets.
 * code, sceneAddr and sceneId are filled by the router and handed on.
 */
class PresetAty : BaseViewBAty<ActivityPresetBinding, PresetViewModel>() {
    /**
     * Never read on this screen; it is only passed on to the scene-preset screen.
     */
    @JvmField
    var code: Int = 0

    @JvmField
    var sceneAddr: Int = 0

    @JvmField
    var sceneId: Int = 0

    private lateinit var adp: PresetAdapter

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.preset)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.hideLine()
    }

    override fun initData() {
        super.initData()
        // The adapter wraps viewModel.list itself, so the position the click handler indexes is
        // the row the user sees.
        adp = PresetAdapter(viewModel.list)
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adp
        // An action other than the two handled below matches no branch, so the tap does nothing.
        adp.setOnItemClickListener { _, _, position ->
            when (viewModel.list[position].action) {
                PresetItem.ACTION_DEVICE_PRESET -> RouterUtil.getActivity("/index/devicepreset")
                    .withInt("sceneId", sceneId)
                    .navigation()
                PresetItem.ACTION_SCENE_PRESET -> RouterUtil.getActivity("/index/scenepreset")
                    .withInt("code", code)
                    .withInt("sceneAddr", sceneAddr)
                    .withInt("sceneId", sceneId)
                    .navigation()
            }
        }
        binding.navi.setLeftClick { finish() }
    }
}
