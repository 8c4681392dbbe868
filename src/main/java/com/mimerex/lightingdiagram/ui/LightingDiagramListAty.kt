/*
 * Shows the lighting diagrams of one scene as a list, with a slide drawer for sorting, entry
 * points for creating a diagram and per-item options, and a blocking progress dialog while
 * resources load. The scene fields are filled from the launching intent, and then initData wires
 * everything in a fixed order: database, drawer menu, adapter, LiveData observers, click listeners
 * and finally the resource load. The view model owns the list data, and the observers turn its
 * LiveData emissions into UI changes such as the empty view, the paging state, toasts and dialog
 * progress. An EventBus subscription, registered in initUI and unregistered in onDestroy, lets
 * other screens trigger a reload.
 */
package com.mimerex.lightingdiagram.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.RouterPath
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.util.DoubleClickLimit
import com.mimerex.common.widget.ConfigLoadingDialog
import com.mimerex.common.widget.SlideDrawerView
import com.mimerex.common.R as CommonR
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.LightingDiagramAdapter
import com.mimerex.lightingdiagram.common.MenuListDb
import com.mimerex.lightingdiagram.databinding.ActivityLdListBinding
import com.mimerex.lightingdiagram.operator.LightingDiagramOperator
import com.mimerex.lightingdiagram.room.DataBaseInstance
import com.mimerex.lightingdiagram.viewmodel.LightingDiagramListViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = RouterPath.LightingDiagram.PATH_LIGHTINGDIAGRAM_LIGHTINGDIAGRAM_LIST)
class LightingDiagramListAty : BaseViewBAty<ActivityLdListBinding, LightingDiagramListViewModel>() {

    /**
     * Assigned in initRecycler, so onMenuItemClick must not run before initData has reached that
     * step.
     */
    private lateinit var adp: LightingDiagramAdapter

    /**
     * These four fields are filled from intent extras by the ARouter injector class, and each
     * keeps its default when its extra is absent.
     */
    @JvmField var sceneName    = ""
    @JvmField var code         = 0
    @JvmField var sceneAddr         = 0
    @JvmField var sceneId = 0

    /**
     * Built on first use in showLoading, and not cancelable by the user, so only a loadSta
     * emission dismisses it.
     */
    private val loadingDialog by lazy {
        ConfigLoadingDialog(resources.getString(R.string.resource_loading)).cancelable(false)
    }

    private val pagerDelegate = PagerDelegate()

    private val quickDrawable = QuickDrawable()

    override fun initData() {
        super.initData()
        // Initialized before any other setup step in this method.
        DataBaseInstance.init(applicationContext)
        initMenu()
        initRecycler()
        initRequest()
        initListener()
        // Runs after initRequest so that the progress and completion observers are already
        // attached when the load reports back.
        loadResource()
    }

    private fun initMenu() {
        binding.sdl.setMenuList(MenuListDb.sortList)
    }

    private fun loadResource() {
        viewModel.loadResource(this, filesDir.absolutePath)
        showLoading()
    }

    private fun showLoading() {
        loadingDialog.showInActivity(this)
        // Progress is reset to zero each time the dialog is shown.
        loadingDialog.updProgress("0%")
        loadingDialog.updProgressValue(0)
    }

    override fun initUI() {
        // Registered before super.initUI and balanced by the unregister call in onDestroy.
        EventBus.getDefault().register(this)
        super.initUI()
        window.statusBarColor = ContextCompat.getColor(this, R.color.cPrimary)
        binding.navi.setBackgroudColor(ContextCompat.getColor(this, R.color.cPrimary))
        binding.navi.setTitle(sceneName)
        binding.navi.setLeftIcon(R.drawable.ic_ld_navi_back)
        binding.navi.setRight2Icon(R.drawable.ic_ld_add)
        binding.navi.setRightIcon(R.drawable.ic_menu_v2)
        binding.navi.hideLine()
        // Gives the create button a filled background with a corner value of 23.
        quickDrawable.color(ContextCompat.getColor(this, R.color.cDark1)).corner(23).into(binding.tvCreate)
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }

        binding.navi.setRight2Click {
            createLightingDiagram()
        }

        binding.navi.setRightClick {
            // The menu icon toggles the end-side drawer.
            if (binding.dl.isDrawerOpen(GravityCompat.END)) {
                binding.dl.closeDrawer(GravityCompat.END)
            } else {
                binding.dl.openDrawer(GravityCompat.END)
            }
        }

        // The toolbar add icon calls the same method without the DoubleClickLimit wrapper.
        binding.tvCreate.setOnClickListener(DoubleClickLimit{
            createLightingDiagram()
        })

        binding.sdl.setOnItemClickListener(object :SlideDrawerView.OnItemClickListener{
            override fun onClick(pos: Int, item: MultiItemEntity) {
                onMenuItemClick(pos, item)
            }
        })

        binding.sdl.setOnItemChildClickListener(object :SlideDrawerView.OnItemChildClickListener{
            override fun onChildClick(pos: Int, view: View, item: MultiItemEntity) {
                onMenuChildClick(pos, view, item)
            }
        })
    }

    private fun onMenuChildClick(pos: Int, view: View, item: MultiItemEntity) {
        when (view.id) {
            // Only the drawer's left icon is handled, by closing the drawer; clicks on any other
            // child view are ignored.
            CommonR.id.iv_left -> {
                // 处理左侧图标点击事件
                if (binding.dl.isDrawerOpen(GravityCompat.END)) {
                    binding.dl.closeDrawer(GravityCompat.END)
                }
            }
        }
    }

    private fun onMenuItemClick(pos: Int, item: MultiItemEntity) {
        // The sort check is updated before sortList runs, and then both the drawer adapter and the
        // list adapter refresh as a whole.
        setSortCheck(pos)
        viewModel.sortList()
        adp.notifyDataSetChanged()
    }

    private fun setSortCheck(pos: Int) {
        viewModel.setSortCheck(pos)
        binding.sdl.adp.notifyDataSetChanged()
    }

    private fun createLightingDiagram() {
        LightingDiagramOperator(this, sceneId, lifecycleScope)
            .success {
                // The list reloads only when the callback value is 1; any other value leaves it
                // unchanged.
                if (it == 1) {
                    viewModel.getLightingDiagram(sceneId)
                }
            }
            .createLightingDiagram()
    }

    private fun initRecycler() {
        // The adapter is built on viewModel.list, and the click handlers below index that same
        // list by adapter position.
        adp = LightingDiagramAdapter(viewModel.list)
        pagerDelegate.with(binding.rv,adp).linerLayoutManger(this).init(this)

        // Opens the diagram screen with the tapped item's id and title, plus the scene id, code
        // and address this screen received.
        adp.setOnItemClickListener { _, _, pos ->
            RouterUtil.getActivity("/lightingdiagram/lightingdiagram")
                .withInt("ldId", viewModel.list[pos].id)
                .withString("title", viewModel.list[pos].title)
                .withInt("sceneId", sceneId)
                .withInt("code", code)
                .withInt("sceneAddr", sceneAddr)
                .navigation()
        }
        adp.setOnItemChildClickListener { adapter, view, pos ->
            when (view.id) {
                R.id.iv_more->{
                    // Shows the options for the tapped item, and any success callback reloads the
                    // scene's list whatever value it carries.
                    LightingDiagramOperator(this, sceneId, lifecycleScope)
                        .initItem(viewModel.list[pos])
                        .success {
                            viewModel.getLightingDiagram(sceneId)
                        }
                        .showOption()
                }
                else -> {}
            }
        }
    }

    private fun initRequest() {
        // Any sta emission shows a toast and then refetches the list.
        viewModel.sta.observe(this) {
            ToastUtil.show("创建成功")
            viewModel.getLightingDiagram(sceneId)
        }

        viewModel.ldData.observe(this) {
            if (it.size>0) {
                // INVISIBLE, not GONE, keeps the empty view's layout space.
                binding.gEmpty.visibility = View.INVISIBLE
            } else {
                binding.gEmpty.visibility = View.VISIBLE
            }
            // The item count tells the pager delegate how many rows were loaded.
            pagerDelegate.loadSuccess(it.size)
        }

        // Any loadSta value closes the loading dialog.
        viewModel.loadSta.observe(this) {
            loadingDialog.dismiss()
        }

        viewModel.loadResourceProgressSta.observe(this){
            // Values above 100 are clamped, so 130 shows "100%" with a bar at 100; values of 100
            // or below, including negatives, pass through as they are.
            if (it>100) {
                loadingDialog.updProgress("100%")
                loadingDialog.updProgressValue(100)
            } else {
                loadingDialog.updProgress("$it%")
                loadingDialog.updProgressValue(it)
            }
        }

        // Initial fetch, made after all observers are attached.
        viewModel.getLightingDiagram(sceneId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        // Only event type 529 triggers a reload; other types are ignored.
        if (event.type == 529) {
            viewModel.getLightingDiagram(sceneId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Posts type 538 on close, before this screen stops receiving events.
        EventBus.getDefault().post(NormalEventBean(538, ""))
        EventBus.getDefault().unregister(this)
    }
}
