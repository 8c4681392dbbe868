/*
 * Shows one scene and routes to everything that acts on it. initData gives the scene's id, code
 * and sceneAddr to the preset view model, registers for EventBus events, builds both lists, hooks
 * up the observers and menus, then starts the transmitter and status updates. Both adapters show
 * lists owned by DeviceViewModel (list and presetList), so the observers only redraw, and every
 * click reads its item from those same lists by position. Other screens report changes through
 * EventBus events and onRestart, which reload the lights.
 */
package com.mimerex.index.ui

import android.view.View
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.R
import com.mimerex.common.bean.DialogItemBean
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.SlideMenuNaviBean
import com.mimerex.common.router.path.IndexRouterPath
import com.mimerex.common.router.path.LightingDiagramRouterPath
import com.mimerex.common.router.path.OtaRouterPath
import com.mimerex.common.util.v2.OperRequestHelper
import com.mimerex.common.widget.SlideDrawerView
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.ListDialog
import com.mimerex.index.adapter.DeviceAdapter
import com.mimerex.index.adapter.FastScenePresetAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.common.MenuListDb
import com.mimerex.index.databinding.ActivityDeviceBinding
import com.mimerex.index.operator.SceneOperator
import com.mimerex.index.viewmodel.DeviceViewModel
import com.mimerex.index.viewmodel.ScenePresetViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One scene (/index/device: id, title, code, sceneAddr): its fixture groups and lights with their
 * level, colour and online state, and its scene presets to apply at a tap. A light or group opens
 * its control screen; the bulb switches it off and on; its options rename or delete it (a group
 * also leads to its lights). The side menu adds lights and groups, sorts, and leads to the
 * transmitter boxes, the lighting diagrams, the console, the presets and the scene's settings
 * (firmware update, rename, remark, delete).
 */
class DeviceAty : BaseViewBAty<ActivityDeviceBinding, DeviceViewModel>() {
    /**
     * The autowired class sets id, code, sceneAddr and title from the route's extras; they keep 0
     * or "" when an extra is absent. Every route out of this screen passes them on.
     */
    @JvmField
    var id: Int = 0

    @JvmField
    var code: Int = 0

    @JvmField
    var sceneAddr: Int = 0

    @JvmField
    var title: String = ""

    /**
     * Drives the paged list of lights and groups; loadSuccess is given the count each time
     * deviceData arrives.
     */
    private val pagerDelegate = PagerDelegate()
    private lateinit var adp: DeviceAdapter
    private lateinit var presetAdp: FastScenePresetAdapter
    private lateinit var presetViewModel: ScenePresetViewModel
    /**
     * A new helper is made for each preset apply or delete; the applySta observer dismisses
     * whichever one is current.
     */
    private var operRequestHelper: OperRequestHelper? = null
    private var inputDialog: InputDialog? = null
    private var optionDialog: ListDialog? = null

    override fun initUI() {
        super.initUI()
        // The title from the extras shows until sceneData brings the stored scene name.
        binding.navi.setTitle(title)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.setRightIcon(R.drawable.ic_menu_v2)
        binding.tvCreate.setText(R.string.add_device)
    }

    override fun initData() {
        super.initData()
        // The preset view model must know the scene before initRecycler wires the preset clicks
        // that call it.
        presetViewModel = ViewModelProvider(this).get(ScenePresetViewModel::class.java)
        presetViewModel.sceneId = id
        presetViewModel.sceneCode = code
        presetViewModel.sceneAddr = sceneAddr
        // Paired with unregister in onDestroy; while registered, onMessageEvent reloads the list.
        EventBus.getDefault().register(this)
        // initRecycler must run before initRequest, because the observers there use adp and
        // presetAdp, which are lateinit.
        initRecycler()
        initRequest()
        initListener()
        // The status updates started here run until stopStatus in onDestroy.
        viewModel.initTransmitter(code, sceneAddr)
        viewModel.startStatus()
    }

    private fun initRecycler() {
        // The adapter shows viewModel.list itself, so changes the view model makes need only a
        // redraw through notifyData.
        adp = DeviceAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        // getOrNull drops a click whose position no longer exists in the list.
        adp.setOnItemClickListener { _, _, position -> viewModel.list.getOrNull(position)?.let { openControl(it) } }
        adp.setOnItemChildClickListener { _, view, position ->
            val item = viewModel.list.getOrNull(position) ?: return@setOnItemChildClickListener
            when (view.id) {
                com.mimerex.index.R.id.iv_light -> {
                    // The view model switches the light, then notifyData redraws the row with its
                    // new state.
                    viewModel.toggleLight(item)
                    adp.notifyData()
                }
                com.mimerex.index.R.id.iv_option -> showOption(item)
            }
        }
        // a light inside a group: the same as one in no group
        adp.onGroupChildClick = { groupPos, childPos, viewId ->
            val device = (viewModel.list.getOrNull(groupPos) as? DeviceGroup)?.devices?.getOrNull(childPos)
            if (device != null) {
                // Reached only when groupPos holds a DeviceGroup with a light at childPos; any
                // other click is dropped. A tap elsewhere on the child row (else) opens the
                // light's control screen.
                when (viewId) {
                    com.mimerex.index.R.id.iv_light -> {
                        viewModel.toggleLight(device)
                        adp.notifyData()
                    }
                    com.mimerex.index.R.id.iv_option -> showOption(device)
                    else -> openControl(device)
                }
            }
        }

        // Shows viewModel.presetList directly, so the presetData observer only has to redraw.
        presetAdp = FastScenePresetAdapter(viewModel.presetList)
        binding.rvPreset.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvPreset.adapter = presetAdp
        // A tap applies that preset at once and highlights it first.
        presetAdp.setOnItemClickListener { _, _, position ->
            viewModel.presetList.getOrNull(position)?.let { preset ->
                presetAdp.selectIndex = position
                // request shows the helper and runs the block: it stores the scene's last-used
                // time, then applies the preset. applySta later dismisses this helper and reloads
                // the lights.
                operRequestHelper = OperRequestHelper(this)
                operRequestHelper!!.request {
                    presetViewModel.updSceneLastTime(id)
                    presetViewModel.applyPreset(preset.id)
                }
            }
        }
    }

    private fun initRequest() {
        // A null scene keeps the current title.
        viewModel.sceneData.observe(this) { scene -> scene?.let { binding.navi.setTitle(it.sceneName) } }
        viewModel.deviceData.observe(this) {
            // Tells the pager how many items came; an empty result also shows the empty view.
            pagerDelegate.loadSuccess(it.size)
            binding.gEmpty.visibility = if (it.isEmpty()) View.VISIBLE else View.GONE
        }
        viewModel.presetData.observe(this) {
            presetAdp.notifyDataSetChanged()
            // The preset row appears only when the scene has presets.
            binding.vPreset.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
        // refreshSta redraws the rows from the same shared list.
        viewModel.refreshSta.observe(this) { adp.notifyData() }
        // A group just created from the side menu opens its group manager at once, with the same
        // extras openGroupManage sends.
        viewModel.groupCreated.observe(this) { group ->
            RouterUtil.getActivity(IndexRouterPath.GROUP_MANGE).withInt("id", group.id)
                .withInt("meshAddr", group.groupAddr).withInt("groupCode", group.groupCode)
                .withInt("code", code).withInt("sceneId", id).withString("title", group.name).navigation()
        }
        // Fires when a preset from the row has been applied: it closes the helper and reloads the
        // lights so they show their new state.
        presetViewModel.applySta.observe(this) {
            operRequestHelper?.dismiss()
            viewModel.getDevice()
        }
        // Loads the scene, the saved sort order and the presets; the observers above receive the
        // results.
        viewModel.getScene(id)
        viewModel.getOrderConfig()
        viewModel.getScenePreset()
    }

    private fun initListener() {
        binding.navi.setLeftClick { finish() }
        // Each opening starts from the main menu, even if a submenu (sort or setup) was showing
        // when the drawer closed.
        binding.navi.setRightClick {
            binding.sdl.setMenuList(MenuListDb.deviceMenuList)
            binding.dl.openDrawer(GravityCompat.END)
        }
        binding.ivCreate.setOnClickListener { addDevice() }
        binding.tvCreate.setOnClickListener { addDevice() }
        binding.vPresetCreate.setOnClickListener { openScenePreset() }
        binding.sdl.onItemClickListener = object : SlideDrawerView.OnItemClickListener {
            override fun onClick(pos: Int, item: MultiItemEntity) {
                if (item is SlideMenuItemBean) {
                    onMenuClick(item)
                }
            }
        }
        // The back arrow of a submenu returns to the main menu without closing the drawer.
        binding.sdl.onItemChildClickListener = object : SlideDrawerView.OnItemChildClickListener {
            override fun onChildClick(pos: Int, view: View, item: MultiItemEntity) {
                if (item is SlideMenuNaviBean) {
                    binding.sdl.setMenuList(MenuListDb.deviceMenuList)
                }
            }
        }
    }

    // ---------------------------------------------------------------- side menu

    private fun onMenuClick(item: SlideMenuItemBean) {
        when (item.action) {
            SlideMenuItemBean.ACTION_ADD_DEVICE -> navigate { addDevice() }
            SlideMenuItemBean.ACTION_CREATE_DEVICE_GROUP -> navigate { showNewGroupDialog() }
            // Sort and setup swap the drawer's list instead of closing it; picking a sort order
            // there then saves it.
            SlideMenuItemBean.ACTION_SORT -> {
                // Only the entry whose action equals the saved sortMode gets ic_sel_check; for
                // example, with SORT_NAME_ASC saved, every other entry shows ic_sel_uncheck.
                MenuListDb.deviceSortList.forEach {
                    if (it is SlideMenuItemBean) {
                        it.iconRight =
                            if (it.action == viewModel.sortMode) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck
                    }
                }
                binding.sdl.setMenuList(MenuListDb.deviceSortList)
            }
            SlideMenuItemBean.ACTION_TRANSMITTER_BOX -> navigate { RouterUtil.startActivity(IndexRouterPath.TRANSMITTER) }
            SlideMenuItemBean.ACTION_LIGHTING_DIAGRAM -> navigate {
                RouterUtil.getActivity(LightingDiagramRouterPath.LIGHTING_DIAGRAM_LIST).withInt("code", code)
                    .withInt("sceneAddr", sceneAddr).withString("sceneName", viewModel.scene?.sceneName ?: title)
                    .withInt("sceneId", id).navigation()
            }
            SlideMenuItemBean.ACTION_CONSOLE -> navigate {
                RouterUtil.getActivity(IndexRouterPath.CONSOLE).withInt("id", id).navigation()
            }
            SlideMenuItemBean.ACTION_PRESET -> navigate {
                RouterUtil.getActivity(IndexRouterPath.PRESET).withInt("code", code).withInt("sceneAddr", sceneAddr)
                    .withInt("sceneId", id).navigation()
            }
            SlideMenuItemBean.ACTION_SETUP -> binding.sdl.setMenuList(MenuListDb.deviceSetupMenu)
            SlideMenuItemBean.TEMP_ACTION_FRIMWARE -> navigate {
                RouterUtil.getActivity(OtaRouterPath.OTALIST_TEMP).withInt("id", id).navigation()
            }
            // Rename, remark and delete act on the scene itself; with no scene loaded,
            // sceneOperator returns null and nothing opens.
            SlideMenuItemBean.ACTION_RENAME -> navigate { sceneOperator()?.showRenameDialog() }
            SlideMenuItemBean.ACTION_EDIT_REMARK -> navigate { sceneOperator()?.showRemarkDialog() }
            SlideMenuItemBean.ACTION_DELETE_SCENE -> navigate { sceneOperator(true)?.showDeleteDialog() }
            // Any of the four sort orders is saved through the view model, and the drawer closes.
            SlideMenuItemBean.SORT_CHANNEL_ASC, SlideMenuItemBean.SORT_CHANNEL_DESC,
            SlideMenuItemBean.SORT_NAME_ASC, SlideMenuItemBean.SORT_NAME_DESC -> navigate {
                viewModel.saveDeviceOrder(item.action)
            }
        }
    }

    /**
     * Closes the side menu, then does block.
     */
    private fun navigate(block: () -> Unit) {
        // Every action that leaves the menu closes the drawer before it acts.
        binding.dl.closeDrawer(GravityCompat.END)
        block()
    }

    /**
     * The scene's own settings; after a delete the screen closes.
     */
    private fun sceneOperator(isDelete: Boolean = false): SceneOperator? {
        // Returns null until getScene has filled viewModel.scene.
        val scene = viewModel.scene ?: return null
        // On success, a delete closes the screen because the scene is gone; a rename or remark
        // reloads the scene so that sceneData refreshes the title.
        return SceneOperator(this, lifecycleScope).initItem(scene).success {
            if (isDelete) finish() else viewModel.getScene(id)
        }
    }

    /**
     * Lights added on that screen come back here through events 511 and 512.
     */
    private fun addDevice() {
        RouterUtil.getActivity(IndexRouterPath.DEVICE_ADD).withInt("id", id).withInt("code", code)
            .withInt("sceneAddr", sceneAddr).withString("title", title).navigation()
    }

    private fun openScenePreset() {
        RouterUtil.getActivity(IndexRouterPath.SCENE_PRESET).withInt("code", code).withInt("sceneAddr", sceneAddr)
            .withInt("sceneId", id).navigation()
    }

    private fun showNewGroupDialog() {
        // The input starts empty; the trimmed text becomes the group's name, and groupCreated then
        // opens its manager.
        showInput(resources.getString(R.string.dialog_new_fixture_group), "") { viewModel.createGroup(it) }
    }

    // ---------------------------------------------------------------- lights and groups

    /**
     * The control screen of the light or group.
     */
    private fun openControl(item: MultiItemEntity) {
        // Extras shared by lights and groups; the keys match the fields that LightControlAty's
        // autowired class reads.
        val postcard = RouterUtil.getActivity(IndexRouterPath.LIGHT_CONTROL)
            .withInt("sceneId", id).withInt("code", code).withInt("sceneAddr", sceneAddr)
        // A light sends its own fixture data; a group sends summaries of its lights instead.
        // has24g is 1 when any light has type 1, and netrixCount counts lights whose deviceType is
        // "netrix". For example, two lights of type 1 plus one netrix light give has24g 1 and
        // netrixCount 1.
        when (item) {
            is Device -> postcard.withInt("id", item.id).withBoolean("isGroup", false)
                .withString("name", item.name).withString("ch", item.channel).withInt("type", item.type)
                .withInt("lightType", item.type).withString("deviceType", item.deviceType)
                .withString("address", item.mac).withInt("lightDim", item.lightDim)
                .withString("lightDimL", item.lightDimL).withString("lightDimDelay", item.lightDimDelay)
                .withString("luminance", item.getLuminanceLevel()).withString("accessoryList", item.accessoryList)
                .withInt("lensAngle", item.lensAngle).withInt("minAngle", item.minAngle)
                .withInt("maxAngle", item.maxAngle).withInt("supportStatusCmd", item.supportStatusCmd)
                .withInt("protocolVersion", item.protocolVersion).withInt("maxPower", item.maxPower)
                .withBoolean("isShowPowerDevice", item.isShowPowerDevice())
                .withBoolean("isShowLensControlMenu", item.hasFresnelLens())
                .withString("updateStatusTag", item.updateStatusTag).withString("identifyId", item.getIdentify())
                .navigation()
            is DeviceGroup -> postcard.withInt("id", item.id).withBoolean("isGroup", true)
                .withString("name", item.name).withInt("deviceCount", item.devices.size)
                .withInt("groupCode", item.groupCode).withInt("meshAddress", item.groupAddr)
                .withInt("linkType", item.linkType).withInt("lightDim", item.lightDim)
                .withString("lightDimL", item.lightDimL).withString("lightDimDelay", item.lightDimDelay)
                .withString("luminance", item.getLuminanceLevel())
                .withInt("has24g", if (item.devices.any { it.type == 1 }) 1 else 0)
                .withInt("netrixCount", item.devices.count { it.deviceType == "netrix" })
                .withBoolean("isShowLensControlMenu", item.hasFresnelLens())
                .withInt("fresnelLensAccessoryGroupNum", item.getFresnelLensAccessoryNum())
                .withInt("lensAngle", item.getCurrentLensAngle()).withInt("minAngle", item.getMinLensAngle())
                .withInt("maxAngle", item.getMaxLensAngle()).withString("identifyId", item.getIdentify())
                .navigation()
        }
    }

    /**
     * The options of a light (rename, delete) or a group (its lights, rename, delete).
     */
    private fun showOption(item: MultiItemEntity) {
        // The dialog reports a position, and the click handler maps it back through options, so
        // the order of this list decides the menu.
        val options = mutableListOf<DialogItemBean>()
        if (item is DeviceGroup) {
            options.add(DialogItemBean(R.string.group_manger, SlideMenuItemBean.ACTION_GROUP_MANGER))
        }
        options.add(DialogItemBean(R.string.rename, SlideMenuItemBean.ACTION_RENAME))
        options.add(DialogItemBean(R.string.delete, SlideMenuItemBean.ACTION_DELETE, R.color.colorRed))
        // Cancel carries action 0, which matches no branch of the when below.
        options.add(DialogItemBean(R.string.cancel, 0))
        // Converts 219 dp to pixels: at density 3.0 the dialog is 657 px wide.
        optionDialog = ListDialog().title(resources.getString(R.string.setting)).list(options)
            .dialogWidth((219 * resources.displayMetrics.density).toInt()).cancelable(false)
        optionDialog!!.onItemClick = { pos ->
            when (options.getOrNull(pos)?.action) {
                // Only a group gets this option; the as? cast yields null for a light.
                SlideMenuItemBean.ACTION_GROUP_MANGER -> (item as? DeviceGroup)?.let { openGroupManage(it) }
                SlideMenuItemBean.ACTION_RENAME -> rename(item)
                SlideMenuItemBean.ACTION_DELETE -> delete(item)
            }
        }
        optionDialog!!.showInActivity(this)
    }

    /**
     * Sends the same extras as the groupCreated route.
     */
    private fun openGroupManage(group: DeviceGroup) {
        RouterUtil.getActivity(IndexRouterPath.GROUP_MANGE).withInt("id", group.id)
            .withInt("meshAddr", group.groupAddr).withInt("groupCode", group.groupCode)
            .withInt("code", code).withInt("sceneId", id).withString("title", group.name).navigation()
    }

    /**
     * The current name fills the input, and the trimmed new name goes to the view model call for
     * that kind of item.
     */
    private fun rename(item: MultiItemEntity) {
        when (item) {
            is Device -> showInput(resources.getString(R.string.rename), item.name) { viewModel.renameDevice(item, it) }
            is DeviceGroup -> showInput(resources.getString(R.string.rename), item.name) { viewModel.renameGroup(item, it) }
        }
    }

    /**
     * Asks for confirmation with a red title and button; the title text says whether a group or a
     * light is being deleted.
     */
    private fun delete(item: MultiItemEntity) {
        val isGroup = item is DeviceGroup
        operRequestHelper = OperRequestHelper(this)
        operRequestHelper!!.title(resources.getString(if (isGroup) R.string.group_control_delete else R.string.light_control_delete))
            .operMsg(resources.getString(R.string.delete))
            .confirm(resources.getString(R.string.delete))
            .titleColor(R.color.colorRed)
            .confirmColor(R.color.colorRed)
            .request {
                // Calls the matching delete on the view model, then closes the helper straight
                // after.
                when (item) {
                    is Device -> viewModel.deleteDevice(item)
                    is DeviceGroup -> viewModel.deleteGroup(item)
                }
                operRequestHelper?.dismiss()
            }
    }

    /**
     * Shared input dialog for names of up to 18 characters, with a tip for an empty name. The text
     * is trimmed before block sees it, so "  Lamp " arrives as "Lamp", and the dialog closes after
     * block returns.
     */
    private fun showInput(title: String, content: String, block: (String) -> Unit) {
        inputDialog = InputDialog().title(title).content(content)
            .confirmText(resources.getString(R.string.confirm))
            .empty(resources.getString(R.string.ld_name_empty_tip))
            .maxLength(18)
            .cancelable(false)
        inputDialog!!.setOnConfrim {
            block(it.trim())
            inputDialog!!.dismiss()
        }
        inputDialog!!.showInActivity(this)
    }

    /**
     * Coming back from another screen reloads the lights and presets, since either may have
     * changed there.
     */
    override fun onRestart() {
        super.onRestart()
        viewModel.getDevice()
        viewModel.getScenePreset()
    }

    /**
     * 511, 512: lights were added; 515: lights or groups changed; 528: a light's level changed on
     * its control screen; 513: a transmitter box was added.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        // Other event types are ignored.
        when (event.type) {
            511, 512, 515, 528 -> viewModel.getDevice()
            513 -> viewModel.initTransmitter(code, sceneAddr)
        }
    }

    /**
     * Unregisters before teardown so no event reaches a dying screen, and stops the status updates
     * that initData started.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        viewModel.stopStatus()
        super.onDestroy()
    }
}
