/*
 * Screen listing the presets of one scene. `code`, `sceneId` and `sceneAddr` are copied into the
 * view model, and `sceneId` drives every load, apply and create call. `initData` builds the list,
 * attaches the observers and then starts the first load. Tapping a row marks it as selected and,
 * through `operRequestHelper`, updates the scene's last time and applies that preset; the helper
 * is dismissed when `applySta` emits. The option icon and the add icon both open a
 * `ScenePresetOperator`, whose success callback reloads the list. `TransmitterManger` is set not
 * ready while this screen exists and ready again in `onDestroy`.
 */
package com.mimerex.index.ui

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.common.R
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.index.adapter.ScenePresetAdapter
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.databinding.ActivityScenePresetBinding
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.operator.ScenePresetOperator
import com.mimerex.index.viewmodel.ScenePresetViewModel

class ScenePresetAty : BaseViewBAty<ActivityScenePresetBinding, ScenePresetViewModel>() {
    @JvmField
    var code: Int = 0;
    @JvmField
    var sceneAddr: Int = 0;
    @JvmField
    var sceneId: Int = 0;
    private lateinit var adp: ScenePresetAdapter;
    private val operRequestHelper = OperRequestHelper(this)
    private val pagerDelegate = PagerDelegate();
    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.scene_preset)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.setRightIcon(R.drawable.ic_add)
        // Paired with `setReady(true)` in `onDestroy`.
        TransmitterManger.setReady(false)
    }

    override fun initData() {
        super.initData()
        // Fields still hold 0 here if no extra was injected.
        viewModel.sceneCode = code
        viewModel.sceneId = sceneId
        viewModel.sceneAddr = sceneAddr
        // The recycler must exist before `initRequest`, because the `dataSta` observer feeds
        // `pagerDelegate`, and `getScenePreset` starts the first load.
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initRequest() {
        viewModel.dataSta.observe(this, Observer { pagerDelegate.loadSuccess(it) })
        viewModel.applySta.observe(this, Observer {
            operRequestHelper.dismiss()
        })
        getScenePreset()
    }

    private fun initRecycler() {
        // The adapter shows `viewModel.list` itself, so whatever the view model loads into it is
        // what gets displayed.
        adp = ScenePresetAdapter(viewModel.list);
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        adp.setOnItemClickListener { _, _, position -> onItemClick(position) }
        adp.setOnItemChildClickListener { adapter, view, i ->
            when (view.id) {
                com.mimerex.index.R.id.iv_option -> {
                    // Assumes every list entry is a `ScenePreset`; a successful option action
                    // reloads the presets.
                    ScenePresetOperator(sceneId, this@ScenePresetAty, lifecycleScope).initItem(viewModel.list[i] as ScenePreset).success {
                        getScenePreset()
                    }.showOption()
                }
            }
        }
    }

    private fun getScenePreset(
    ) {
        viewModel.getScenePreset(sceneId)
    }

    private fun onItemClick(position: Int) {
        adp.clearSelect();
        adp.selectIndex = position
        // Only the tapped row is notified, with a payload, after the adapter's selection is
        // cleared.
        adp.notifyItemChanged(position, "payload")
        // The helper stays shown until `applySta` emits and the observer dismisses it.
        operRequestHelper.request {
            viewModel.updSceneLastTime(sceneId)
            viewModel.applyPreset((viewModel.list[position] as ScenePreset).id)
        }

    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }
        binding.navi.setRightClick { createScenePreset() }
    }

    private fun createScenePreset() {
        // After a preset is created, the scene's last time is updated before the list is reloaded.
        ScenePresetOperator(sceneId, this@ScenePresetAty, lifecycleScope).success {
            viewModel.updSceneLastTime(sceneId)
            getScenePreset()
        }.createScenePreset()
    }

    override fun onDestroy() {
        super.onDestroy()
        TransmitterManger.setReady(true)
    }
}
