/*
 * Search screen over scenes and scene groups, both held in the view model's shared list.
 * `initData` sets up the list and observers, loads the full scene list and the order config, and
 * then wires the controls. A search starts from the keyboard's search action or the search button.
 * The key is trimmed, and a lone "-", "." or "+" is replaced by "-1000" before it goes to both the
 * adapter and `searchScene`. Tapping an item opens the group or device page by its type. The
 * option icon opens a scene or group operator, which refreshes the list with the same key mapping
 * when it reports 1.
 */
package com.mimerex.index.ui

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.index.R
import com.mimerex.index.adapter.SceneAdapter
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.databinding.ActivitySceneSearchBinding
import com.mimerex.index.operator.SceneGroupOperator
import com.mimerex.index.operator.SceneOperator
import com.mimerex.index.viewmodel.SceneSearchViewModel

class SceneSearchAty : BaseViewBAty<ActivitySceneSearchBinding, SceneSearchViewModel>() {
    private val pagerDelegate = PagerDelegate()
    private var quickDrawable = QuickDrawable()
    private lateinit var adp: SceneAdapter
    override fun initUI() {
        super.initUI()
        // One `QuickDrawable` is reused, with radius 17 for both views and only the colour
        // changed.
        quickDrawable.corner(17).color(ContextCompat.getColor(this, R.color.cDark1)).into(binding.etSearch)
        quickDrawable.corner(17).color(ContextCompat.getColor(this, R.color.colorBaseBlue)).into(binding.tvSearch)
    }


    override fun initData() {
        super.initData()
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initRecycler() {
        // The adapter renders `viewModel.list` directly.
        adp = SceneAdapter(viewModel.list);
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this);
        adp.setOnItemChildClickListener { adapter, view, i ->
            onItemChildClick(i, view)
        }
        adp.setOnItemClickListener { adapter, view, i ->
            onItemClick(i)
        }
    }

    private fun initRequest() {
        // The pager is told how many items arrived in each emission of `sceneData`.
        viewModel.sceneData.observe(this, androidx.lifecycle.Observer { pagerDelegate.loadSuccess(it.size) })
        getSceneList()
        // Requested after the scene list; nothing in this screen observes its result.
        viewModel.getOrderConfig()
    }

    private fun getSceneList(
    ) {
        viewModel.getSceneList_2()
    }

    private fun onItemChildClick(position: Int, view: View) {
        when (view.id) {
            R.id.iv_option -> {//操作
                // The list mixes `Scene` and `SceneGroup` items, so the type picks the operator;
                // any other type does nothing.
                if (viewModel.list[position] is Scene) {
                    SceneOperator(this@SceneSearchAty, lifecycleScope).initItem(viewModel.list[position] as Scene).success {
                        // Only a result of 1 refreshes the list. The key is re-read from the
                        // field, so " lamp " refreshes with "lamp" and "+" refreshes with "-1000".
                        if (it == 1) {
                            val trim = binding.etSearch.text.toString().trim()
                            viewModel.refreshList(if (trim == "-" || trim == "." || trim == "+") {
                                "-1000"
                            } else {
                                trim
                            })
                        }
                    }.showOption()
                } else if (viewModel.list[position] is SceneGroup) {
                    // Same refresh rule as for scenes, applied to groups.
                    SceneGroupOperator(this@SceneSearchAty, lifecycleScope).initItem(viewModel.list[position] as SceneGroup).success {
                        if (it == 1) {
                            val trim = binding.etSearch.text.toString().trim()
                            viewModel.refreshList(if (trim == "-" || trim == "." || trim == "+") {
                                "-1000"
                            } else {
                                trim
                            })
                        }
                    }.showOption()
                }
            }
        }
    }

    private fun onItemClick(position: Int) {
        val multiItemEntity = viewModel.list[position]
        if (multiItemEntity is SceneGroup) {
            // Groups open the group page with the group's name and id.
            RouterUtil.getActivity("/index/scenegroup").withString("title", multiItemEntity.groupName).withInt("id", multiItemEntity.id).navigation()
        } else if (multiItemEntity is Scene) {
            // Scenes open the device page with the scene's name, id, code and address.
            RouterUtil.getActivity("/index/device").withString("title", multiItemEntity.sceneName).withInt("id", multiItemEntity.id).withInt("code", multiItemEntity.sceneCode).withInt("sceneAddr", multiItemEntity.sceneAddr).navigation()
        }
    }

    private fun initListener() {
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearch()
            }
            // Returning false leaves the editor action unconsumed, so the keyboard's default
            // handling still runs.
            false
        }
        binding.ivClose.setOnClickListener { onClose() }
        binding.ivReturn.setOnClickListener { finish() }
        binding.tvSearch.setOnClickListener { onSearch() }
    }

    private fun onSearch() {
        val key = binding.etSearch.text.toString().trim()
        // a key of only "-", "." or "+" is searched as "-1000"
        val sKey = if(key == "-" ||key == "." || key == "+"){
            "-1000"
        }else{
            key
        }
        // The adapter and the search both receive the mapped key, not the raw text.
        adp.keyWord = sKey
        viewModel.searchScene(sKey)
    }

    private fun onClose() {
        // Only clears the text; the shown results stay until the next search.
        binding.etSearch.setText("")
    }


}
