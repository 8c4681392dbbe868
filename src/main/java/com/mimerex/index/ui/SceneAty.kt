/*
 * initData decides everything. If an old database still has to be moved, it hands off to the move
 * screen and returns before any observer, listener or EventBus registration is made. Otherwise the
 * scenes and groups come from SceneViewModel.list through SceneAdapter, and SceneShareViewModel
 * handles share, import and the network switch that must finish before a scene opens. One
 * SlideDrawerView is swapped between the main menu and the sort list. Changes made through the
 * operators report a result code, and only 1 reloads the list.
 */
package com.mimerex.index.ui

import android.nfc.NfcAdapter
import android.view.View
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.R
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.common.DataCenter
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.router.path.DataTranslationRouterPath
import com.mimerex.common.router.path.IndexRouterPath
import com.mimerex.common.router.path.UserRouterPath
import com.mimerex.common.widget.SlideDrawerView
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.index.adapter.SceneAdapter
import com.mimerex.index.bean.Scene
import com.mimerex.index.bean.SceneGroup
import com.mimerex.index.common.MenuListDb
import com.mimerex.index.databinding.ActivitySceneBinding
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.ScannerHelper
import com.mimerex.index.operator.SceneGroupOperator
import com.mimerex.index.operator.SceneOperator
import com.mimerex.index.utils.PermissionUtil
import com.mimerex.index.viewmodel.SceneShareViewModel
import com.mimerex.index.viewmodel.SceneViewModel
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: the scenes in no group and the scene groups. Its side menu makes scenes and
 * groups, imports a shared scene, sorts, and leads to the NFC tool, the account, the settings and
 * about. Opening a scene first switches the mesh network to the scene's own one (scenes imported
 * from others bring theirs). The Bluetooth layer is started here once the permissions are given.
 */
class SceneAty : BaseViewBAty<ActivitySceneBinding, SceneViewModel>() {
    private val pagerDelegate = PagerDelegate()
    private lateinit var adp: SceneAdapter
    private lateinit var shareViewModel: SceneShareViewModel
    private var isBluetoothReady = false
    private var importDialog: InputDialog? = null
    private var tipDialog: TipDialog? = null

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.scene)
        binding.navi.setLeftIcon(R.drawable.ic_menu_v2)
        binding.navi.setRightIcon(com.mimerex.index.R.drawable.ic_search)
        binding.tvCreate.setText(R.string.new_scene)
        binding.tvPermissionTitle.setText(R.string.permission_bluetooth)
        binding.tvPermissionContent.setText(R.string.open_location_tip)
        // This runs before setMenuList, so the drawer is never built with the NFC entry on a
        // device that has no NFC adapter.
        if (NfcAdapter.getDefaultAdapter(this) == null) {
            MenuListDb.removeNfcConfig()
        }
        binding.sdl.setMenuList(MenuListDb.sceneMenuList)
        binding.sdl.showVersion()
    }

    override fun initData() {
        super.initData()
        // An older app's database not yet moved in (TranslationAty sets isTrans) is moved first.
        if (MMKV.defaultMMKV()?.getBoolean("isTrans", false) != true && getDatabasePath("db_light_control.db").exists()) {
            // finish plus return keeps initRecycler, the observers and the permission check from
            // running on a screen that is already closing.
            RouterUtil.startActivity(DataTranslationRouterPath.DATA_TRANSLATION_ATY)
            finish()
            return
        }
        // This must be set before initRequest, which observes it, and before any tap reaches
        // openScene or onOption.
        shareViewModel = ViewModelProvider(this).get(SceneShareViewModel::class.java)
        // Registered here and unregistered in onDestroy; onMessageEvent is only called while this
        // registration holds.
        EventBus.getDefault().register(this)
        initRecycler()
        initRequest()
        initListener()
        viewModel.initConfig()
        // This runs last, after the observers exist; if the permissions are already given, it
        // starts the Bluetooth layer at once.
        checkPermission()
    }

    private fun initRecycler() {
        adp = SceneAdapter(viewModel.list)
        // PagerDelegate binds the recycler and the adapter, and the sceneData observer reports
        // each loaded count to it through loadSuccess.
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        adp.setOnItemClickListener { _, _, position -> onItemClick(position) }
        // Only the option icon of a row opens its options; child clicks on any other view are
        // ignored.
        adp.setOnItemChildClickListener { _, view, position ->
            if (view.id == com.mimerex.index.R.id.iv_option) {
                onOption(position)
            }
        }
    }

    private fun initRequest() {
        // Each new list reports its size to the pager, and the empty group shows only when there
        // are neither scenes nor groups.
        viewModel.sceneData.observe(this) {
            pagerDelegate.loadSuccess(it.size)
            binding.gEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        shareViewModel.shareComplete.observe(this) {
            // The share code comes back as a string and is shown in a tip dialog titled with the
            // share-code label.
            showTip(resources.getString(R.string.share_code), it)
        }
        shareViewModel.shareFail.observe(this) {
            // A failure code of 3 shows the guest notice and any other code the generic failure;
            // importFail below follows the same rule.
            ToastUtil.show(if (it == 3) R.string.guest_tip else R.string.share_fail)
        }
        shareViewModel.importComplete.observe(this) {
            // A value of 1 means success, and only then is the list read again so the imported
            // scene appears; any other value shows the import failure.
            if (it == 1) {
                ToastUtil.show(R.string.import_success)
                viewModel.getSceneList()
            } else {
                ToastUtil.show(R.string.import_fail)
            }
        }
        shareViewModel.importFail.observe(this) {
            ToastUtil.show(if (it == 3) R.string.guest_tip else R.string.import_fail)
        }
        viewModel.getOrderConfig()
    }

    private fun initListener() {
        binding.navi.setLeftClick { openMenu() }
        binding.navi.setRightClick { RouterUtil.startActivity(IndexRouterPath.SCENE_SEARCH) }
        binding.ivCreate.setOnClickListener { createScene() }
        binding.tvCreate.setOnClickListener { createScene() }
        // Tapping the permission panel asks again, so a user who declined can retry without
        // leaving the screen.
        binding.clPermission.setOnClickListener { checkPermission() }
        binding.sdl.onItemClickListener = object : SlideDrawerView.OnItemClickListener {
            override fun onClick(pos: Int, item: MultiItemEntity) {
                if (item is SlideMenuItemBean) {
                    onMenuClick(item)
                }
            }
        }
        binding.sdl.onItemChildClickListener = object : SlideDrawerView.OnItemChildClickListener {
            // Any child click in the drawer puts the main menu back, whatever item it came from.
            override fun onChildClick(pos: Int, view: View, item: MultiItemEntity) {
                // the back arrow of the sort menu
                binding.sdl.setMenuList(MenuListDb.sceneMenuList)
            }
        }
    }

    /**
     * Starts the Bluetooth layer once the permissions are there; until then the permission panel
     * asks for them.
     */
    private fun checkPermission() {
        PermissionUtil.requestBluetooth(this, {
            binding.clPermission.visibility = View.GONE
            initBluetooth()
        }, {
            binding.clPermission.visibility = View.VISIBLE
        })
    }

    private fun initBluetooth() {
        // checkPermission can succeed many times (once per panel tap), so this flag makes the
        // Bluetooth layer start only once per screen.
        if (isBluetoothReady) {
            return
        }
        isBluetoothReady = true
        ScannerHelper.init()
        NetrixHostManger.init()
        MessageServer.init()
        HostManger.init()
        // reConnect runs only after every helper above has been initialised.
        HostManger.reConnect()
    }

    private fun openMenu() {
        // The main menu is set on every open, since the drawer may still hold the sort list from
        // the last time.
        binding.sdl.setMenuList(MenuListDb.sceneMenuList)
        binding.dl.openDrawer(GravityCompat.END)
    }

    private fun onMenuClick(item: SlideMenuItemBean) {
        when (item.action) {
            SlideMenuItemBean.ACTION_USER_SETTING -> {
                // Guests are sent to sign in instead of to the account screen.
                if (DataCenter.isGuest) {
                    RouterUtil.startActivity(UserRouterPath.LOGIN)
                } else {
                    RouterUtil.startActivity(UserRouterPath.SETTING_ACCOUNT)
                }
            }
            SlideMenuItemBean.ACTION_CREATE_SCENE -> createScene()
            SlideMenuItemBean.ACTION_CREATE_SCENE_GROUP -> {
                // As with scenes, the operator reports a result code and refresh reloads the list
                // only for 1.
                SceneGroupOperator(this, lifecycleScope).success { refresh(it) }.createGroup()
            }
            SlideMenuItemBean.ACTION_IMPORT_MESH -> showImportDialog()
            SlideMenuItemBean.NFC_CONFIG -> RouterUtil.startActivity(IndexRouterPath.NFC_CONFIG)
            SlideMenuItemBean.ACTION_SORT -> showSortMenu()
            SlideMenuItemBean.ACTION_SETUP -> RouterUtil.startActivity(UserRouterPath.SETTING)
            SlideMenuItemBean.ACTION_ABOUT -> RouterUtil.startActivity(UserRouterPath.ABOUT)
            in SlideMenuItemBean.SORT_CREATETIME_ASC..SlideMenuItemBean.SORT_NAME_DESC -> {
                // Sort items form a range of action codes from SORT_CREATETIME_ASC to
                // SORT_NAME_DESC. Choosing one stores the order and closes the drawer, and the
                // return skips the closing step below.
                viewModel.saveOrder(item.action)
                binding.dl.closeDrawer(GravityCompat.END)
                return
            }
            else -> return
        }
        // ACTION_SORT keeps the drawer open so the sort list it just put there can be seen. Every
        // other handled action closes the drawer, and unknown actions have already returned,
        // leaving it as it was.
        if (item.action != SlideMenuItemBean.ACTION_SORT) {
            binding.dl.closeDrawer(GravityCompat.END)
        }
    }

    /**
     * The sort menu with the current order ticked.
     */
    private fun showSortMenu() {
        // The right icon of each sort item is set again from sortMode every time, so the tick
        // always follows the last stored order.
        MenuListDb.sceneSortList.forEach {
            if (it is SlideMenuItemBean) {
                it.iconRight = if (it.action == viewModel.sortMode) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck
            }
        }
        binding.sdl.setMenuList(MenuListDb.sceneSortList)
    }

    private fun createScene() {
        SceneOperator(this, lifecycleScope).success { refresh(it) }.createScene()
    }

    private fun onItemClick(position: Int) {
        // getOrNull turns a position outside the list into null, and null matches neither branch,
        // so nothing happens.
        when (val item = viewModel.list.getOrNull(position)) {
            is SceneGroup -> RouterUtil.getActivity(IndexRouterPath.SCENE_GROUP)
                .withString("title", item.groupName).withInt("id", item.id).navigation()
            is Scene -> openScene(item)
        }
    }

    private fun openScene(scene: Scene) {
        // The device list opens only inside the callback, after onSceneSwitch is done. switched is
        // only logged, so the list opens whether or not the network actually changed.
        shareViewModel.onSceneSwitch(scene) { switched ->
            LogUtil.d("SceneAty-onSceneSwitch:$switched")
            RouterUtil.getActivity(IndexRouterPath.DEVICE_LIST).withString("title", scene.sceneName)
                .withInt("id", scene.id).withInt("code", scene.sceneCode)
                .withInt("sceneAddr", scene.sceneAddr).navigation()
        }
    }

    private fun onOption(position: Int) {
        // Scenes get a share action besides the common options; sharing sends the scene id
        // together with the screen's width and height in pixels.
        when (val item = viewModel.list.getOrNull(position)) {
            is Scene -> SceneOperator(this, lifecycleScope).initItem(item).success { refresh(it) }
                .share {
                    shareViewModel.sceneShare(
                        it.id, resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, this
                    )
                }.showOption()
            is SceneGroup -> SceneGroupOperator(this, lifecycleScope).initItem(item).success { refresh(it) }
                .showOption()
        }
    }

    private fun refresh(result: Int) {
        // The operators report 1 when something changed; any other value leaves the list as it is.
        if (result == 1) {
            viewModel.getSceneList()
        }
    }

    /**
     * Asks for a share code and imports the scene behind it.
     */
    private fun showImportDialog() {
        // The dialog is built once and kept, but its confirm handler is set again before every
        // show.
        if (importDialog == null) {
            importDialog = InputDialog().title(resources.getString(R.string.import_mesh))
                .confirmText(resources.getString(R.string.confirm))
                .empty(resources.getString(R.string.share_code_empty_tip))
                .maxLength(32)
                .cancelable(false)
        }
        importDialog!!.setOnConfrim {
            // The code is trimmed first, so spaces around a pasted code don't matter.
            shareViewModel.importScene(
                it.trim(), resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels
            )
            importDialog!!.dismiss()
        }
        importDialog!!.showInActivity(this)
    }

    private fun showTip(title: String, content: String) {
        // A new TipDialog is built for each message; the field only keeps the latest one so its
        // confirm button can dismiss it.
        tipDialog = TipDialog().title(title).content(content)
            .confirmText(resources.getString(R.string.confirm))
        tipDialog!!.setOnConfrim { tipDialog?.dismiss() }
        tipDialog!!.showInActivity(this)
    }

    override fun onRestart() {
        super.onRestart()
        // The list is read again on return, so changes made on the screens opened from here show
        // up.
        viewModel.getSceneList()
    }

    /**
     * 503: the session has ended and 516: the password changed, both lead to signing in again;
     * 517: the user's name changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        when (event.type) {
            503, 516 -> {
                // DataCenter is cleared before the login screen starts, and finish then takes this
                // screen off the stack.
                DataCenter.logout()
                RouterUtil.startActivity(UserRouterPath.LOGIN)
                finish()
            }
            517 -> {
                // The new name goes on the account entry of the main menu, and the drawer is set
                // again so it shows; if no such entry exists, only the redraw happens.
                MenuListDb.sceneMenuList.filterIsInstance<SlideMenuItemBean>()
                    .firstOrNull { it.action == SlideMenuItemBean.ACTION_USER_SETTING }
                    ?.text = DataCenter.userName
                binding.sdl.setMenuList(MenuListDb.sceneMenuList)
            }
        }
    }

    override fun onDestroy() {
        // Unregistering comes before super, so no event reaches a screen that is being destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
