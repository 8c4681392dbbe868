/*
 * A tap changes groupId on the loaded scene object in memory, and nothing is written until done is
 * pressed, so back leaves without saving. done hands the edited list to updSceneList, and the
 * screen closes itself only when the view model reports SUCCESS.
 */
package com.mimerex.index.ui

import android.graphics.Color
import androidx.core.content.ContextCompat
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.OperateMutableLiveData
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.common.R
import com.mimerex.index.adapter.SceneMangerAdapter
import com.mimerex.index.databinding.ActivitySceneMangerBinding
import com.mimerex.index.viewmodel.SceneMangerViewModel

/**
 * Picks the scenes of scene group id (/index/scenemanger, id and title): the scenes in no group
 * and those of this group are listed, a tap moves one in or out, done stores the choice.
 */
class SceneMangerAty : BaseViewBAty<ActivitySceneMangerBinding, SceneMangerViewModel>() {
    @JvmField
    var id: Int = 0

    @JvmField
    var title: String = ""

    private val pagerDelegate = PagerDelegate()
    private lateinit var adp: SceneMangerAdapter

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(title)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.btnDone.setText(R.string.done)
        QuickDrawable().corner(22).color(ContextCompat.getColor(this, R.color.colorBaseBlue)).into(binding.btnDone)
        binding.btnDone.setTextColor(Color.WHITE)
    }

    override fun initData() {
        super.initData()
        adp = SceneMangerAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        adp.setOnItemClickListener { _, _, position ->
            viewModel.list.getOrNull(position)?.let {
                // A scene whose groupId equals id goes to 0, and any other goes to id. For
                // example, with id 7, a scene at 0 becomes 7 and one at 7 becomes 0; a scene at 3
                // would also become 7.
                it.groupId = if (it.groupId == id) 0 else id
                adp.notifyItemChanged(position)
            }
        }
        viewModel.sceneData.observe(this) { pagerDelegate.loadSuccess(it.size) }
        // Any status other than SUCCESS keeps the screen open, so done can be pressed again.
        viewModel.sta.observe(this) {
            if (it == OperateMutableLiveData.SUCCESS) {
                finish()
            }
        }
        binding.navi.setLeftClick { finish() }
        binding.btnDone.setOnClickListener { viewModel.updSceneList() }
        // Loading starts only after the observers above are attached, so the first list reaches
        // the pager.
        viewModel.getSceneList(id)
    }
}
