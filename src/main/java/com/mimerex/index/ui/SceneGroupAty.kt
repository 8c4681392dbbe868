/*
 * id selects the group, and initRequest reads the group row and its scenes. Once the group row is
 * read, its name replaces the intent's title both in the bar and for the group-manager screen. One
 * SlideDrawerView is swapped between the group menu, the sort list and the setup list. Rename,
 * remark and delete are built on the loaded group, so they do nothing until it has been read. A
 * scene change reloads the list only on a result of 1, and coming back to the screen reloads it
 * too.
 */
package com.mimerex.index.ui

import android.view.View
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.R
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.SlideMenuNaviBean
import com.mimerex.common.router.path.IndexRouterPath
import com.mimerex.common.widget.SlideDrawerView
import com.mimerex.index.adapter.SceneAdapter
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.common.MenuListDb
import com.mimerex.index.databinding.ActivitySceneGroupBinding
import com.mimerex.index.operator.SceneGroupOperator
import com.mimerex.index.operator.SceneOperator
import com.mimerex.index.viewmodel.SceneGroupViewModel
import com.mimerex.index.viewmodel.SceneShareViewModel

/**
 * One scene group (/index/scenegroup, id and title): its scenes, opened like those of the scene
 * list. Its side menu picks the scenes of the group, makes a scene in it, sorts, and renames,
 * re-remarks or deletes the group.
 */
class SceneGroupAty : BaseViewBAty<ActivitySceneGroupBinding, SceneGroupViewModel>() {
    /**
     * Filled from the "id" extra; every query and every new scene on this screen uses it.
     */
    @JvmField
    var id: Int = 0

    @JvmField
    var title: String = ""

    private val pagerDelegate = PagerDelegate()
    private lateinit var adp: SceneAdapter
    private lateinit var shareViewModel: SceneShareViewModel
    private var group: SceneGroup? = null

    override fun initUI() {
        super.initUI()
        // The intent's title shows first; the groupData observer replaces it with the stored name
        // once the row is read.
        binding.navi.setTitle(title)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.setRightIcon(R.drawable.ic_menu_v2)
        binding.tvCreate.setText(R.string.new_scene)
    }

    override fun initData() {
        super.initData()
        shareViewModel = ViewModelProvider(this).get(SceneShareViewModel::class.java)
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initRecycler() {
        adp = SceneAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        adp.setOnItemClickListener { _, _, position ->
            (viewModel.list.getOrNull(position) as? Scene)?.let { openScene(it) }
        }
        adp.setOnItemChildClickListener { _, view, position ->
            val scene = viewModel.list.getOrNull(position) as? Scene
            // The options open only when both hold: the click was on the option icon and the row
            // is a scene.
            if (view.id == com.mimerex.index.R.id.iv_option && scene != null) {
                SceneOperator(this, lifecycleScope).initItem(scene).success { refresh(it) }.showOption()
            }
        }
    }

    private fun initRequest() {
        viewModel.sceneData.observe(this) {
            pagerDelegate.loadSuccess(it.size)
            binding.gEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.groupData.observe(this) {
            // group may be null if no row was found; then the title stays, and rename, remark and
            // delete do nothing.
            group = it
            it?.let { g -> binding.navi.setTitle(g.groupName) }
        }
        // The two reads do not depend on each other; both use the id from the intent.
        viewModel.getGroup(id)
        viewModel.getSceneList(id)
    }

    private fun initListener() {
        binding.navi.setLeftClick { finish() }
        binding.navi.setRightClick {
            // The group menu is set on every open, replacing any sort or setup list left from
            // before.
            binding.sdl.setMenuList(MenuListDb.groupMenuList)
            binding.dl.openDrawer(GravityCompat.END)
        }
        binding.ivCreate.setOnClickListener { createScene() }
        binding.tvCreate.setOnClickListener { createScene() }
        binding.sdl.onItemClickListener = object : SlideDrawerView.OnItemClickListener {
            override fun onClick(pos: Int, item: MultiItemEntity) {
                if (item is SlideMenuItemBean) {
                    onMenuClick(item)
                }
            }
        }
        binding.sdl.onItemChildClickListener = object : SlideDrawerView.OnItemChildClickListener {
            override fun onChildClick(pos: Int, view: View, item: MultiItemEntity) {
                // Only a child click on a SlideMenuNaviBean brings the group menu back; other
                // child clicks are ignored.
                if (item is SlideMenuNaviBean) {
                    binding.sdl.setMenuList(MenuListDb.groupMenuList)
                }
            }
        }
    }

    private fun onMenuClick(item: SlideMenuItemBean) {
        when (item.action) {
            SlideMenuItemBean.ACTION_GROUP_MANGER -> {
                // The group's current name is passed if it has been read, otherwise the title from
                // the intent.
                RouterUtil.getActivity(IndexRouterPath.SCENE_MANGER)
                    .withInt("id", id).withString("title", group?.groupName ?: title).navigation()
                closeMenu()
            }
            SlideMenuItemBean.ACTION_CREATE_SCENE -> {
                createScene()
                closeMenu()
            }
            SlideMenuItemBean.ACTION_SORT -> {
                // Sort keeps the drawer open and shows the sort list, with the item equal to
                // sortMode ticked.
                MenuListDb.groupSortList.forEach {
                    if (it is SlideMenuItemBean) {
                        it.iconRight =
                            if (it.action == viewModel.sortMode) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck
                    }
                }
                binding.sdl.setMenuList(MenuListDb.groupSortList)
            }
            // Setup also keeps the drawer open and only swaps in the setup list.
            SlideMenuItemBean.ACTION_SETUP -> binding.sdl.setMenuList(MenuListDb.sceneGroupSetupMenu)
            SlideMenuItemBean.ACTION_RENAME -> groupOperator()?.showRenameDialog()
            SlideMenuItemBean.ACTION_EDIT_REMARK -> groupOperator()?.showRemarkDialog()
            // Delete asks for an operator whose success finishes this screen instead of reading
            // the group again.
            SlideMenuItemBean.ACTION_DELETE_SCENE -> groupOperator(true)?.showDeleteDialog()
            in SlideMenuItemBean.SORT_CREATETIME_ASC..SlideMenuItemBean.SORT_NAME_DESC -> {
                // The view model sorts this group's scenes by the chosen code; the drawer then
                // closes.
                viewModel.sort(id, item.action)
                closeMenu()
            }
        }
    }

    /**
     * The operator for this group; after a delete the screen closes, otherwise the group is read
     * again.
     */
    private fun groupOperator(isDelete: Boolean = false): SceneGroupOperator? {
        // With no group read yet this returns null, the menu stays open, and the caller's ?. call
        // does nothing.
        val g = group ?: return null
        closeMenu()
        // The success callback ignores the value passed to it: any success closes the screen after
        // a delete, and otherwise reads the group again.
        return SceneGroupOperator(this, lifecycleScope).initItem(g).success {
            if (isDelete) {
                finish()
            } else {
                viewModel.getGroup(id)
            }
        }
    }

    private fun closeMenu() {
        binding.dl.closeDrawer(GravityCompat.END)
    }

    private fun createScene() {
        // Passing id creates the scene inside this group, and a result of 1 reloads the group's
        // list.
        SceneOperator(this, lifecycleScope).success { refresh(it) }.createScene(id)
    }

    private fun openScene(scene: Scene) {
        // The device list opens only after onSceneSwitch calls back, just as on the main scene
        // list.
        shareViewModel.onSceneSwitch(scene) {
            RouterUtil.getActivity(IndexRouterPath.DEVICE_LIST).withString("title", scene.sceneName)
                .withInt("id", scene.id).withInt("code", scene.sceneCode)
                .withInt("sceneAddr", scene.sceneAddr).navigation()
        }
    }

    private fun refresh(result: Int) {
        if (result == 1) {
            viewModel.getSceneList(id)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The group's scenes are read again on return, so changes made on the screens opened from
        // here show up.
        viewModel.getSceneList(id)
    }
}
