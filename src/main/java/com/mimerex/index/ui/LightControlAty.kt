/*
 * Controls one light or fixture group through a staged load. initRequest asks the store for the
 * target; its answer (sta or groupSta) prepares viewModel.targetDevice, syncs with the fixture and
 * then fetches the config. A loaded config sets up the fan, the drawer menu and the pan-tilt read,
 * and configData rebuilds the control list. Every handler reads and changes viewModel.config and
 * targetDevice, and redoAndUndo records each mode or effect switch. The config is saved on pause
 * and on finish once it has loaded.
 */
package com.mimerex.index.ui

import android.view.View
import androidx.core.view.GravityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.SlideMenuNaviBean
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.common.netrix.NetrixLightSdk
import com.mimerex.common.netrix.DataBehavior
import com.mimerex.common.netrix.KeyLight
import com.obritro.foundation.ProtocolKey
import com.obritro.foundation.utils.byteArrayToInt
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.common.widget.SlideDrawerView
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.SetAddrDialog
import com.mimerex.index.R
import com.mimerex.index.adapter.DevicePresetAdapter
import com.mimerex.index.adapter.IndicateTabAdapter
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.adapter.PresetPageAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.bean.LinkStaStatus
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmModeUtil
import com.mimerex.index.bean.control.FullDataOptionStep
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.common.LightControlMenu
import com.mimerex.index.common.OnlineStatusManger
import com.mimerex.index.databinding.ActivityLightControlBinding
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.GroupConfigDialog
import com.mimerex.index.nanhelper.GroupSyncConnector
import com.mimerex.index.nanhelper.HostManger
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.RedoAndUndoManger
import com.mimerex.index.nanhelper.SingleDeviceSyncConnector
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.command.CommandSenderFactory
import com.mimerex.index.nanhelper.fan.FanFactory
import com.mimerex.index.nanhelper.preset.PresetApply
import com.mimerex.index.operator.DevicePresetOperator
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.viewmodel.ControlViewModel
import com.mimerex.index.viewmodel.LightControlViewModel
import com.mimerex.index.widget.FlmSelectPop
import com.mimerex.index.widget.SlmSelectPop
import com.mimerex.index.widget.dialog.DeviceReConnectDialog
import com.mimerex.index.widget.dialog.FresnelControlDialog
import com.mimerex.index.widget.view.RulerView
import com.mimerex.nanlinksdk.utils.to2Byte
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Control of one light, or of one fixture group when isGroup (/index/lightcontrol). The router
 * fills the fields below from the extras the scene screen sends (the light's or group's id, its
 * scene and what it knows of the fixture); the light's state and config come from the store
 * (ControlViewModel), as for the control panel.
 *
 * The page shows the light mode (FLM) and, in effect modes, the effect (SLM) on two tabs, the
 * controls of the mode as a list (process v1), undo and redo, saving the state as a fixture preset,
 * applying a fixture preset (the "preset" entry of the mode pop-up), the fan and resending the
 * effect. The drawer menu has the channel, the Fresnel lens, the fan, the group's manager and link
 * mode, restarting effects and deleting. A moving head (config control CTRL_YOKE) gets a second
 * page for pan and tilt.
 */
class LightControlAty : BaseViewBAty<ActivityLightControlBinding, ControlViewModel>() {

    /**
     * The autowired class sets these fields from the route's extras; keys a route does not send
     * keep the values written here.
     */
    @JvmField var id: Int = 0
    /**
     * When true, id names a fixture group, and the group paths are used: groupSta, group commands
     * and the group menu.
     */
    @JvmField var isGroup: Boolean = false
    @JvmField var code: Int = 0
    @JvmField var sceneId: Int = 0
    @JvmField var sceneAddr: Int = 0
    @JvmField var name: String = ""
    @JvmField var ch: String = ""
    @JvmField var address: String = ""
    @JvmField var deviceType: String = ""
    @JvmField var type: Int = 0
    @JvmField var groupCode: Int = 0
    @JvmField var meshAddress: Int = 0
    @JvmField var deviceCount: Int = 0
    @JvmField var linkType: Int = 0
    @JvmField var lightType: Int = 0
    @JvmField var lightDim: Int = 0
    @JvmField var lightDimL: String = ""
    @JvmField var lightDimDelay: String = ""
    /**
     * Luminance used when the route sends none.
     */
    @JvmField var luminance: String = "LT_100"
    @JvmField var protocolVersion: Int = 0
    @JvmField var has24g: Int = 0
    @JvmField var supportStatusCmd: Int = 0
    @JvmField var accessoryList: String = ""
    @JvmField var fresnelLensAccessoryGroupNum: Int = 0
    @JvmField var lensAngle: Int = 0
    @JvmField var minAngle: Int = 0
    @JvmField var maxAngle: Int = 0
    @JvmField var maxPower: Int = 0
    @JvmField var netrixCount: Int = 0
    @JvmField var identifyId: String = ""
    @JvmField var updateStatusTag: String = "0"
    @JvmField var updateStatusTagMap: String = ""
    @JvmField var isShowPowerDevice: Boolean = false
    @JvmField var isShowLensControlMenu: Boolean = false

    /**
     * Second view model, for fixture presets (list, save, delete) and for deleting the light or
     * group.
     */
    private lateinit var extra: LightControlViewModel
    /**
     * Replaced on every configData; undo and redo redraw through it.
     */
    private var adp: LightControlAdapter? = null
    /**
     * Created on first use and kept, so later openings reuse the same pop-up and its click
     * handler.
     */
    private var flmPop: FlmSelectPop? = null
    private var slmPop: SlmSelectPop? = null
    private val menu = LightControlMenu()
    private val redoAndUndo = RedoAndUndoManger()
    /**
     * Only one of device and group gets set, by the sta or groupSta observer depending on isGroup.
     */
    private var device: Device? = null
    private var group: DeviceGroup? = null
    /**
     * Created once and reused by both the delete dialog and the signal-lost dialog.
     */
    private var operRequestHelper: OperRequestHelper? = null
    /**
     * Becomes true once a config has loaded; saving the state and the group reload on event 515
     * both wait for it.
     */
    private var isConfigLoaded = false
    /**
     * Becomes true in onTargetReady; onDestroy touches targetDevice only after that.
     */
    private var isTargetReady = false

    /** pages of the preset view: all, white light, colour, effects */
    private val presetAdapters = mutableListOf<DevicePresetAdapter>()
    private lateinit var tabAdapter: IndicateTabAdapter

    override fun initUI() {
        super.initUI()
        EventBus.getDefault().register(this)
        // Must exist before initData, whose preset pages read its lists.
        extra = ViewModelProvider(this)[LightControlViewModel::class.java]
        binding.tvNaviTitle.text = name
        binding.tvNaviTitleYoke.text = name
        showChannel()
        // The power badge shows only for a known rating: maxPower 60 shows "60W", while 0 hides
        // the badge and its divider.
        if (maxPower > 0) {
            binding.tvNaviPower.text = "${maxPower}W"
        } else {
            binding.tvNaviPower.visibility = View.GONE
            binding.vNaviPower.visibility = View.GONE
        }
        // shown once the config says the fixture is a moving head
        binding.ivNaviType.visibility = View.GONE
        binding.vNaviType.visibility = View.GONE
        // Undo and redo start disabled at 40% opacity; the step callback set in onTargetReady
        // turns them on.
        binding.ivUndo.isEnabled = false
        binding.ivRedo.isEnabled = false
        binding.ivUndo.alpha = 0.4f
        binding.ivRedo.alpha = 0.4f
        // The effect tab stays hidden until showSlm finds an effect mode.
        showSlmTab(false)
    }

    override fun initData() {
        super.initData()
        // Two columns: a normal row spans 2, and a half-width row spans 1 (see updAdapter).
        binding.rv.layoutManager = GridLayoutManager(this, 2)
        // Runs before initRequest so the presetSta observer has adapters to redraw.
        initPresetPages()
        initRequest()
        initListener()
        initMenu()
        // Registers the pan-tilt listener that onDestroy removes.
        initYoke()
    }

    private fun showChannel() {
        // A group shows its light count. A light shows its channel padded to three digits when it
        // is numeric: "7" gives "CH: 007", and "A1" stays "CH: A1".
        val text = if (isGroup) {
            resources.getString(R.string.device_num) + ": $deviceCount"
        } else {
            "CH: " + (ch.toIntOrNull()?.let { "%03d".format(it) } ?: ch)
        }
        binding.tvNaviCh.text = text
        binding.tvNaviChYoke.text = text
    }

    // ---------------------------------------------------------------- loading

    private fun initRequest() {
        // For a light: prepare the target, then sync with the fixture before asking for its
        // config.
        viewModel.sta.observe(this) { d: Device ->
            device = d
            onTargetReady()
            SingleDeviceSyncConnector(this, lifecycleScope, d).complete {
                // a 2.4G light is reached only through a transmitter box
                if (TransmitterManger.current == null && d.type == 1) {
                    showSignalLostDialog()
                } else {
                    viewModel.getConfig(d.id, false, this)
                }
            }.fail {
                // A failed sync records the light as offline in OnlineStatusManger, then offers a
                // reconnect.
                d.onlineStatus = Device.STATUS_OFFLINE
                OnlineStatusManger.setOnlineStatus(d)
                showSignalLostDialog()
            }.start()
        }
        viewModel.groupSta.observe(this) { g: DeviceGroup ->
            group = g
            onTargetReady()
            // A group syncs with needSubscribe(true), then fetches its config as a group.
            GroupSyncConnector(this, lifecycleScope, g, code).needSubscribe(true)
                .complete {
                    viewModel.getConfig(g.id, true, this)
                }.start()
        }
        // A value of 1 means the config loaded; any other value is treated as a lost signal.
        viewModel.loadConfigSta.observe(this) {
            if (it == 1) {
                isConfigLoaded = true
                onConfigLoaded()
            } else {
                showSignalLostDialog()
            }
        }
        // Each new config list replaces the adapter.
        viewModel.configData.observe(this) { updAdapter(it.toMutableList()) }
        viewModel.flmData.observe(this) { binding.tvFlm.setText(it) }
        viewModel.flmIcon.observe(this) { binding.ivFlm.setImageResource(it) }
        // An icon or text of 0 leaves the fan view as it is.
        viewModel.fanSta.observe(this) { icon ->
            if (icon != 0) binding.ivFan.setImageResource(icon)
        }
        viewModel.fanTextSta.observe(this) { text ->
            if (text != 0) binding.ivFan.visibility = View.VISIBLE
        }
        viewModel.refreshVisibleSta.observe(this) { sta ->
            // effects of a group can be restarted together
            binding.ivResendCommand.visibility =
                if (sta != null && sta != 0) View.VISIBLE else View.GONE
        }
        viewModel.linkSta.observe(this) { updLinkSta(it) }
        viewModel.showLoading.observe(this) { showLoadingAsTime(it) }
        // An online status of 0 opens the signal-lost dialog.
        viewModel.onlineSta.observe(this) {
            if (it == 0) showSignalLostDialog()
        }
        extra.presetSta.observe(this) {
            presetAdapters.forEach { a -> a.notifyDataSetChanged() }
        }
        // A value of 0 means the preset was saved; any other value means the name is already
        // taken.
        extra.saveSta.observe(this) {
            if (it == 0) {
                ToastUtil.show(resources.getString(R.string.preset_save_success))
            } else {
                ToastUtil.show(resources.getString(R.string.preset_name_exist))
            }
        }
        // After a delete: close the confirm helper, post 515 so the scene screen reloads its list,
        // and leave.
        extra.deleteSta.observe(this) {
            operRequestHelper?.dismiss()
            EventBus.getDefault().post(NormalEventBean(515, ""))
            afterDelete()
        }
        // Starts the load that the sta or groupSta observer continues.
        if (isGroup) viewModel.getGroupInfo(id) else viewModel.getDeviceInfo(id)
        extra.getPresets()
    }

    /**
     * The view model has built the target from the store; the screen adds undo and redo.
     */
    private fun onTargetReady() {
        // Values from the route fill only what the store left empty or zero: a stored lensAngle of
        // 25 stays, while a stored 0 takes the route's lensAngle. netrixCount always comes from
        // the route.
        val target = viewModel.targetDevice
        isTargetReady = true
        target.redoAndUndoManger = redoAndUndo
        target.rvHeight = binding.rv.height
        if (target.accessoryList.isEmpty()) target.accessoryList = accessoryList
        if (target.lensAngle == 0) target.lensAngle = lensAngle
        if (target.minAngle == 0) target.minAngle = minAngle
        if (target.maxAngle == 0) target.maxAngle = maxAngle
        if (target.fresnelLensAccessoryGroupNum == 0) {
            target.fresnelLensAccessoryGroupNum = fresnelLensAccessoryGroupNum
        }
        target.netrixCount = netrixCount
        // The manager's callback is moved onto the UI thread before touching the buttons. A button
        // with nothing to undo or redo is disabled and dimmed to 0.4.
        redoAndUndo.setOnStepChange { hasLast, hasNext ->
            runOnUiThread {
                binding.ivUndo.isEnabled = hasLast
                binding.ivRedo.isEnabled = hasNext
                binding.ivUndo.alpha = if (hasLast) 1f else 0.4f
                binding.ivRedo.alpha = if (hasNext) 1f else 0.4f
            }
        }
        // The stored name replaces the name that came with the route.
        device?.let { binding.tvNaviTitle.text = it.name; binding.tvNaviTitleYoke.text = it.name }
        group?.let { binding.tvNaviTitle.text = it.name; binding.tvNaviTitleYoke.text = it.name }
    }

    private fun onConfigLoaded() {
        // initFan and buildMenu need the config, so they run here rather than in initUI.
        val config = viewModel.config ?: return
        initFan()
        buildMenu()
        // a moving head gets its pan and tilt page
        if (config.control.contains("CTRL_YOKE")) {
            binding.ivNaviType.visibility = View.VISIBLE
            binding.vNaviType.visibility = View.VISIBLE
            // Asks the fixture for its pan and tilt; the answer arrives in the listener registered
            // in initYoke.
            requestPanTilt()
        }
    }

    // ---------------------------------------------------------------- control list

    private fun updAdapter(list: MutableList<MultiItemEntity>) {
        val target = viewModel.targetDevice
        // half counts the direction and symmetry rows that will show; symmetry is not counted for
        // a group of fewer than 3 lights in FLM_GROUP_EFFECT. Only when half reaches 2 do those
        // rows take span 1 of 2; otherwise every row takes the full width. For example, direction
        // plus symmetry in a 4-light group gives half 2 and one shared row.
        val newAdp = LightControlAdapter(target, list)
        // direction and symmetry share a row when both are shown, as on the preset editor
        val half = list.count {
            it is Control && (it.controlName == "OPT_DIRECTION" || (it.controlName == "OPT_SYMMETRY" &&
                    !(target.deviceCount < 3 && target.isGroup && target.currentFlmModeName == "FLM_GROUP_EFFECT")))
        }
        newAdp.setSpanSizeLookup { _, position ->
            val entity = list[position]
            if (entity is Control && (entity.controlName == "OPT_DIRECTION" || entity.controlName == "OPT_SYMMETRY") && half >= 2) 1 else 2
        }
        target.selectSlm = -1
        adp = newAdp
        binding.rv.adapter = newAdp
        // Whether the list intercepts touches follows the selected mode's canIntercept.
        viewModel.config?.let { binding.rv.isIntercept = it.selectedFlm.canIntercept() }
        // rvHeight is read again, since the list may have been laid out after onTargetReady.
        target.rvHeight = binding.rv.height
        showSlm()
    }

    /**
     * The effect tab shows the chosen effect of an effect mode; other modes hide it.
     */
    private fun showSlm() {
        val config = viewModel.config ?: return
        val flm = config.selectedFlm
        // The effect comes from the mode's first control group at its selectIndex. An index out of
        // range keeps the old name and icon but still shows the tab.
        if (flm.isEffect() && flm.firstControls.isNotEmpty()) {
            val first = flm.firstControls[0]
            val slm = first.controls.getOrNull(first.selectIndex)
            if (slm != null) {
                binding.tvSlm.setText(SlmModeUtil.getModeName(slm.controlName))
                val icon = SlmModeUtil.getSlmModeIcon(slm.controlName)
                if (icon != 0) binding.ivSlm.setImageResource(icon)
            }
            showSlmTab(true)
        } else {
            showSlmTab(false)
        }
    }

    private fun showSlmTab(show: Boolean) {
        // INVISIBLE keeps the tab's space so the header does not shift; mtv gets the flag and is
        // redrawn.
        val v = if (show) View.VISIBLE else View.INVISIBLE
        binding.vSlm.visibility = v
        binding.ivSlm.visibility = v
        binding.tvSlm.visibility = v
        binding.mtv.isSlmShow = show
        binding.mtv.invalidate()
    }

    private fun showPresetPage(show: Boolean) {
        // INVISIBLE rather than GONE keeps the list laid out, so binding.rv.height stays valid for
        // the pop-ups and for target.rvHeight.
        binding.clPreset.visibility = if (show) View.VISIBLE else View.GONE
        binding.rv.visibility = if (show) View.INVISIBLE else View.VISIBLE
        binding.mtv.changeSelect(0)
        if (show) {
            binding.tvFlm.setText(R.string.flm_preset)
            showSlmTab(false)
            // Opening the preset page reloads the presets every time.
            extra.getPresets()
        }
    }

    /**
     * A switch of mode or effect is one undo step over the whole config.
     */
    private fun saveFullDataStep() {
        val config = viewModel.config ?: return
        // Undoing this step calls selectMode with the stored index and true, which re-selects the
        // whole mode. resetTemp then gives the manager the current config as the new base for
        // control steps.
        val step = FullDataOptionStep()
        step.doOnApply = { index -> viewModel.selectMode(index, true) }
        redoAndUndo.onFullDataCommand(step)
        redoAndUndo.resetTemp(config)
    }

    private fun showFlmPop() {
        val config = viewModel.config ?: return
        if (flmPop == null) {
            flmPop = FlmSelectPop(this, binding.rv.height)
            // Entries 0 to flmList.size - 1 are modes, and index flmList.size is the preset entry.
            flmPop!!.onItemClick = { index ->
                flmPop!!.dismiss()
                if (index >= viewModel.flmList.size) {
                    // the last entry is the fixture presets
                    showPresetPage(true)
                } else {
                    showPresetPage(false)
                    // Choosing the mode already selected only closes the preset page. A new mode
                    // posts event 534, selects the mode, resets the effect and records one undo
                    // step.
                    if (index != config.childIndex) {
                        EventBus.getDefault().post(NormalEventBean(534, ""))
                        viewModel.selectMode(index)
                        viewModel.selectSlm(false)
                        saveFullDataStep()
                    }
                }
            }
        }
        flmPop!!.setData(viewModel.flmList)
        // While the preset page is open the preset entry is marked; otherwise the current mode is.
        flmPop!!.changeSelectIndex(if (binding.clPreset.visibility == View.VISIBLE) viewModel.flmList.size else config.childIndex)
        binding.mtv.changeSelect(0)
        flmPop!!.showAsDropDown(binding.mtv, 0, 0)
    }

    private fun showSlmPop() {
        val config = viewModel.config ?: return
        // Only effect modes have an effect list, so other modes ignore the tap.
        if (!config.selectedFlm.isEffect()) return
        if (slmPop == null) {
            slmPop = SlmSelectPop(this, binding.rv.height)
            // Picking an effect posts 534, selects it, updates the tab and records one undo step,
            // just as a mode switch does.
            slmPop!!.onItemClick = { index ->
                slmPop!!.dismiss()
                EventBus.getDefault().post(NormalEventBean(534, ""))
                viewModel.setSlmSelect(index)
                viewModel.selectSlm(true)
                showSlm()
                saveFullDataStep()
            }
            // Closing the pop-up without a choice moves the header's highlight back to the mode
            // tab.
            slmPop!!.onDismiss = { binding.mtv.changeSelect(0) }
        }
        slmPop!!.setData(viewModel.slmList)
        // Marks the effect currently selected in the mode's first control group.
        slmPop!!.changeSelectIndex(config.selectedFlm.firstControls[0].selectIndex)
        binding.mtv.changeSelect(1)
        slmPop!!.showAsDropDown(binding.mtv, 0, 0)
    }

    private fun undo() {
        val config = viewModel.config ?: return
        // The manager works on the live config and returns the code that applyStepResult reads.
        applyStepResult(redoAndUndo.undo(config))
    }

    private fun redo() {
        val config = viewModel.config ?: return
        applyStepResult(redoAndUndo.redo(config))
    }

    /**
     * 2: a whole-config step has re-selected the mode (the list is new); 1: one control changed
     * (it sent its command), so the rows are bound again.
     */
    private fun applyStepResult(result: Int) {
        if (result == 1) {
            adp?.notifyDataSetChanged()
        }
        // After any step, the current config becomes the manager's new base.
        viewModel.config?.let { redoAndUndo.resetTemp(it) }
    }

    // ---------------------------------------------------------------- presets

    private fun initPresetPages() {
        // The tab order matches the page order built below.
        val tabs = listOf(
            resources.getString(R.string.tab_all),
            resources.getString(R.string.tab_cct),
            resources.getString(R.string.tab_color),
            resources.getString(R.string.tab_effect)
        )
        tabAdapter = IndicateTabAdapter(tabs)
        binding.rvTab.layoutManager = GridLayoutManager(this, 4)
        binding.rvTab.adapter = tabAdapter
        // A tab click jumps to its page without animation; the page listener below keeps the tab
        // in step when swiping.
        tabAdapter.setOnItemClickListener { _, _, position ->
            tabAdapter.selectIndex = position
            tabAdapter.notifyDataSetChanged()
            binding.vpPreset.setCurrentItem(position, false)
        }
        val pages = mutableListOf<View>()
        // One list page per preset list of the extra view model; since the adapters hold those
        // lists, presetSta only has to redraw.
        listOf(extra.allList, extra.cctList, extra.colorList, extra.effectList).forEach { list ->
            val rv = RecyclerView(this)
            rv.layoutManager = LinearLayoutManager(this)
            val a = DevicePresetAdapter(list)
            // A tap applies the preset. The option button opens the preset's options and reloads
            // the presets after a change.
            a.setOnItemClickListener { _, _, position -> applyPreset(list[position]) }
            a.setOnItemChildClickListener { _, _, position ->
                DevicePresetOperator(this, lifecycleScope).initItem(list[position]).success {
                    extra.getPresets()
                }.showOption()
            }
            rv.adapter = a
            presetAdapters.add(a)
            pages.add(rv)
        }
        binding.vpPreset.adapter = PresetPageAdapter(pages)
        binding.vpPreset.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabAdapter.selectIndex = position
                tabAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Applies a fixture preset that fits this light: its mode and values go into the config and
     * the mode is selected (sent) again.
     */
    private fun applyPreset(preset: DevicePreset) {
        val config = viewModel.config ?: return
        val apply = PresetApply(config)
        apply.init()
        // A preset this light cannot take shows a toast and changes nothing.
        if (!apply.checkEnable(preset)) {
            ToastUtil.show(resources.getString(R.string.preset_unsupported))
            return
        }
        apply.apply(preset)
        // The target's dim takes the preset's dim before the mode is selected again with it.
        viewModel.targetDevice.lightDim = config.dimItem
        showPresetPage(false)
        viewModel.selectMode(config.childIndex, true)
        viewModel.selectSlm(false)
        saveFullDataStep()
        // Records the scene as last used now.
        viewModel.updSceneLastTime(sceneId)
    }

    private fun collectPreset() {
        val config = viewModel.config ?: return
        val dialog = InputDialog().title(resources.getString(R.string.preset_save))
            .confirmText(resources.getString(R.string.ok))
            .empty(resources.getString(R.string.preset_name_empty_tip))
            .maxLength(18)
            .cancelable(false)
        // Saves the name with the current config; saveSta reports the result as a toast. Names are
        // capped at 18 characters.
        dialog.setOnConfrim {
            extra.savePreset(it, config)
            dialog.dismiss()
        }
        dialog.showInActivity(this)
    }

    // ---------------------------------------------------------------- fan, resend, link

    private var isFanInit = false

    private fun initFan() {
        // Runs once per screen, so later config loads do not reset the fan.
        if (isFanInit) return
        isFanInit = true
        val config = viewModel.config ?: return
        // The fan button appears only for more than one gear, and starts at gear 0 with that
        // gear's icon.
        if (config.fan.size > 1) {
            FanFactory.createFan(config.fan.size)?.let { fan ->
                binding.ivFan.visibility = View.VISIBLE
                val icon = fan.getFanGearIcon(0)
                if (icon != 0) binding.ivFan.setImageResource(icon)
                viewModel.fanGearPos = 0
            }
        }
    }

    private fun nextFanGear() {
        val config = viewModel.config ?: return
        if (config.fan.isEmpty()) return
        // Cycles through the gears: with 3 gears, position 2 steps to 3 and wraps to 0.
        viewModel.fanGearPos++
        if (viewModel.fanGearPos >= config.fan.size) viewModel.fanGearPos = 0
        setFanGear(config.fan[viewModel.fanGearPos])
    }

    private fun setFanGear(gear: String) {
        // Maps the gear name to the command code the view model sends; an unknown name sends
        // nothing but still sets the position.
        when (gear) {
            "FAN_SMART" -> viewModel.sendFanCmd(6)
            "FAN_OFF" -> viewModel.sendFanCmd(3)
            "FAN_FULL" -> viewModel.sendFanCmd(1)
            "FAN_HALF" -> viewModel.sendFanCmd(2)
        }
        // The position follows the chosen gear, so a menu choice and the fan button stay in step;
        // a gear not in the list gives position 0.
        viewModel.config?.let { viewModel.fanGearPos = it.fan.indexOf(gear).coerceAtLeast(0) }
        viewModel.updFanStaByGear(gear)
    }

    /**
     * Sends the mode's full command again (with the current dim) and restarts the scene's effect.
     */
    private fun reSendCommand() {
        val target = viewModel.targetDevice
        // toMutableList makes a new list, so FullCmdUtil.cmdList itself is not changed.
        val cmd = FullCmdUtil.cmdList.toMutableList()
        // Element 1 becomes the current dim as 4 hex digits: dim 500 gives "01f4". An LT_1000
        // fixture converts the dim with toLt1000Dim first. With a dim of 0, or a list of one
        // element, the commands go as stored.
        if (cmd.size > 1 && FullCmdUtil.dim > 0) {
            cmd[1] = if (target.luminance == "LT_1000") {
                String.format("%04x", toLt1000Dim(FullCmdUtil.dim))
            } else {
                String.format("%04x", FullCmdUtil.dim)
            }
        }
        MessageHelper.sendFullCmd(target, cmd, target.commandGapTime.toInt())
        // Besides the full command, the scene's effect restarts, and netrix lights get their own
        // restart.
        NanCmd.reStartEffect(target.sceneAddr, target.sceneCode)
        if (target.netrixCount > 0) NetrixCmd.reStartEffect()
        var time = 0L
        if (cmd.isNotEmpty()) {
            // Element 0 is read as a hex count. Above 13, a loading dialog covers 400 ms per
            // started group of 8: "20" is 32, (32 + 7) / 8 = 4, so 1600 ms. A count of 13 or an
            // unreadable one shows no dialog.
            val count = cmd[0].toIntOrNull(16) ?: 0
            if (count > 13) time = (count + 7) / 8 * 400L
        }
        showLoadingAsTime(time)
    }

    private fun showLoadingAsTime(time: Long) {
        // A time of 0 or less shows nothing.
        if (time > 0) {
            CircleLoadingDialog().cancelable(false).showAsTime(this, time)
        }
    }

    private fun updLinkSta(linkSta: LinkStaStatus) {
        val target = viewModel.targetDevice
        // Only a target in a group has a link mode; for any other target nothing happens.
        val g = target.group ?: return
        viewModel.updSceneLastTime(sceneId)
        viewModel.updLinkWay(linkSta.linkSta)
        val devices = ArrayList<Device>()
        devices.addAll(g.devices)
        // The sender for the fixture's protocol version gets a group built with this screen's id,
        // the target's mesh address and a copy of the group's lights.
        val tempGroup = DeviceGroup(id, "", target.meshAddress, g.groupCode, 0, devices)
        CommandSenderFactory.create(target.protocolVersion)
            .switchLinkWay(this, code, linkSta.linkSta, lifecycleScope, tempGroup, target, linkSta)
    }

    private fun switchLinkType() {
        val config = viewModel.config ?: return
        val target = viewModel.targetDevice
        // Toggles the link type between 0 and 1 and sends it with the current mode's name.
        target.linkType = if (target.linkType == 0) 1 else 0
        updLinkSta(LinkStaStatus(target.linkType, config.flmModeList[config.childIndex].modeName))
    }

    // ---------------------------------------------------------------- drawer menu

    private fun initMenu() {
        binding.sdl.onItemClickListener = object : SlideDrawerView.OnItemClickListener {
            override fun onClick(pos: Int, item: MultiItemEntity) {
                when (item) {
                    is SlideMenuItemBean -> onMenuItemClick(item)
                    // the back arrow of the fan menu
                    is SlideMenuNaviBean -> buildMenu()
                }
            }
        }
    }

    private fun buildMenu() {
        val config = viewModel.config ?: return
        // The lens entry shows when the route said so or when the target itself has a Fresnel
        // lens.
        val hasLens = isShowLensControlMenu || viewModel.targetDevice.hasFresnelLens()
        val list = if (isGroup) {
            // A group's menu depends on the selected mode and on whether the fan has more than one
            // gear.
            menu.buildGroupMenu(config.selectedFlm.modeName, config.fan.size > 1, hasLens)
        } else {
            menu.buildDeviceMenu(config.fan, hasLens)
        }
        binding.sdl.setMenuList(list)
    }

    private fun onMenuItemClick(item: SlideMenuItemBean) {
        val config = viewModel.config
        when (item.action) {
            SlideMenuItemBean.ACTION_GROUP_MANGER -> {
                closeDrawer()
                // With no group loaded (a light, or before groupSta arrives), the drawer still
                // closes but nothing opens.
                val g = group ?: return
                RouterUtil.getActivity("/index/groupmange")
                    .withInt("id", g.id)
                    .withInt("meshAddr", g.groupAddr)
                    .withInt("groupCode", g.groupCode)
                    .withInt("sceneId", g.sceneId)
                    .withInt("code", code)
                    .withString("title", g.name)
                    .navigation()
            }
            SlideMenuItemBean.ACTION_GROUP_MODE -> {
                closeDrawer()
                switchLinkType()
            }
            SlideMenuItemBean.ACTION_CHANGE_CHANNEL -> {
                closeDrawer()
                showChangeChannel()
            }
            SlideMenuItemBean.ACTION_fresnel_control -> {
                closeDrawer()
                showFresnelDialog()
            }
            SlideMenuItemBean.ACTION_FAN_CONTROL -> {
                // The fan entry swaps in a submenu with the current gear checked: FAN_FULL 0,
                // FAN_HALF 1, FAN_OFF 2, FAN_SMART 3, anything else -1. The drawer stays open.
                if (config != null) {
                    val check = when (config.fan.getOrNull(viewModel.fanGearPos)) {
                        "FAN_FULL" -> 0
                        "FAN_HALF" -> 1
                        "FAN_OFF" -> 2
                        "FAN_SMART" -> 3
                        else -> -1
                    }
                    binding.sdl.setMenuList(menu.buildFanControlMenu(config.fan, check))
                }
            }
            SlideMenuItemBean.ACTION_FAN_FULL -> fanFromMenu("FAN_FULL")
            SlideMenuItemBean.ACTION_FAN_HALF -> fanFromMenu("FAN_HALF")
            SlideMenuItemBean.ACTION_FAN_OFF -> fanFromMenu("FAN_OFF")
            SlideMenuItemBean.ACTION_FAN_SMART -> fanFromMenu("FAN_SMART")
            SlideMenuItemBean.ACTION_RESTART_EFFECTS -> {
                closeDrawer()
                reSendCommand()
            }
            SlideMenuItemBean.ACTION_DELETE -> {
                closeDrawer()
                showDeleteDialog()
            }
        }
    }

    /**
     * Sets the gear, then rebuilds the main menu so the drawer shows the top level the next time
     * it opens.
     */
    private fun fanFromMenu(gear: String) {
        setFanGear(gear)
        buildMenu()
        closeDrawer()
    }

    private fun closeDrawer() {
        binding.dl.closeDrawer(GravityCompat.END)
    }

    private fun showChangeChannel() {
        // Only a single light has a channel; for a group nothing opens.
        val d = device ?: return
        val dialog = SetAddrDialog().cancelable(false)
        // Input that is not a number is ignored and the dialog stays open; "012" becomes 12 and is
        // stored as "12".
        dialog.setOnConfrim { input ->
            val newCh = input.toIntOrNull() ?: return@setOnConfrim
            // Netrix lights are addressed by MAC; others by the target's address and type, along
            // with the old channel.
            if (d.deviceType == "netrix") {
                NetrixCmd.setCh(d.mac, newCh.toString())
            } else {
                NanCmd.setCh(viewModel.targetDevice.address, d.deviceType, viewModel.targetDevice.lightType,
                    newCh.toString(), d.channel.toIntOrNull() ?: 0)
            }
            // The new channel goes to the light, the target, the field and the header. It is then
            // stored through the repository and posted as 515 so the scene screen reloads.
            d.channel = newCh.toString()
            viewModel.targetDevice.ch = d.channel
            ch = d.channel
            showChannel()
            viewModel.sqlLaunch({ viewModel.deviceRepository.updDevice(d) })
            EventBus.getDefault().post(NormalEventBean(515, ""))
            dialog.dismiss()
        }
        dialog.showInActivity(this)
        // The name and the current channel are set after showInActivity.
        dialog.setName(d.name)
        dialog.content = d.channel
    }

    private fun showFresnelDialog() {
        val target = viewModel.targetDevice
        // If the target has no range or angle, the dialog falls back to 15, 46 and 30.
        FresnelControlDialog.Builder(lifecycleScope)
            .setMinAngle(if (target.minAngle > 0) target.minAngle else 15)
            .setMaxAngle(if (target.maxAngle > 0) target.maxAngle else 46)
            .setCurrentAngle(if (target.lensAngle > 0) target.lensAngle else 30)
            .setOnAngleValueChangeListener(object : RulerView.OnAngleValueChangeListener {
                // Sends every change while dragging, and the final value once more.
                override fun onChange(angle: Int) {
                    sendLensAngle(angle)
                }

                override fun onChangeFinished(angle: Int) {
                    sendLensAngle(angle)
                }
            })
            .create()
            .showInActivity(this)
    }

    private fun sendLensAngle(angle: Int) {
        val target = viewModel.targetDevice
        // The angle is kept on the target so the next dialog opens at it; a group's command also
        // carries its mesh address.
        target.lensAngle = angle
        val accessory = target.getFresnelLensAccessoryNum()
        if (target.isGroup) {
            NanCmd.lensAngleControlGroup(target.address, target.deviceType, target.lightType, angle, target.meshAddress, accessory)
        } else {
            NanCmd.lensAngleControl(target.address, target.deviceType, target.lightType, angle, accessory)
        }
    }

    private fun showDeleteDialog() {
        // Confirming runs delete(); extra.deleteSta then finishes the screen.
        if (operRequestHelper == null) operRequestHelper = OperRequestHelper(this)
        operRequestHelper!!.title(resources.getString(R.string.delete))
            .operMsg(resources.getString(if (isGroup) R.string.group_control_delete else R.string.light_control_delete))
            .confirm(resources.getString(R.string.delete))
            .titleColor(R.color.colorRed)
            .confirmColor(R.color.colorRed)
            .request { delete() }
    }

    private fun delete() {
        val g = group
        // A group deselects all its lights and lets GroupConfigDialog take them out. The group
        // itself is deleted only on success; on failure the confirm helper closes.
        if (g != null) {
            // the lights leave the group first, then the group goes
            g.devices.forEach { it.isSelected = false }
            GroupConfigDialog(g.id, g.groupAddr, g.groupCode, code, this, lifecycleScope)
                .initList(g.devices)
                .success { extra.deleteGroup(g) }
                .fail { operRequestHelper?.dismiss() }
                .startGroupOperate()
            return
        }
        // A light is deleted directly, and deleteSta follows.
        device?.let { extra.deleteDevice(it) }
    }

    private fun afterDelete() {
        val d = device
        // Removing the light the app is connected through needs a new connection.
        if (d != null && d.type == 0 && HostManger.isHost(d.mac)) {
            // For a type 0 light that is the current host: disconnect, offer a reconnect, and
            // close the screen 500 ms later.
            HostManger.disconnect()
            DeviceReConnectDialog(lifecycleScope).showInActivity(this)
            binding.root.postDelayed({ finish() }, 500)
        } else {
            finish()
        }
    }

    // ---------------------------------------------------------------- pan and tilt

    private var lastPanTiltTime = 0L
    /**
     * Key of the pan-tilt message listener; onDestroy removes it.
     */
    private val PAN_TILT = "/index/lightcontrol/pantilt"

    private fun initYoke() {
        // Both inputs take whole degrees from 0 to the view's maximum and start at the view's
        // current values.
        binding.editPan.setValueRange(0, binding.panTiltView.maxPan, 1, binding.panTiltView.pan)
        binding.editTilt.setValueRange(0, binding.panTiltView.maxTilt, 1, binding.panTiltView.tilt)
        binding.editPan.setUnit("°")
        binding.editTilt.setUnit("°")
        binding.panTiltView.setOnPanTiltChange { pan, tilt, isUp ->
            binding.editPan.setValue(pan, false)
            binding.editTilt.setValue(tilt, false)
            // While dragging, a send goes out at most every 200 ms, and lifting the finger always
            // sends. A move 150 ms after the last send is shown but not sent.
            if (isUp || System.currentTimeMillis() - lastPanTiltTime > 200) {
                lastPanTiltTime = System.currentTimeMillis()
                sendPanTilt(pan, tilt)
            }
        }
        binding.editPan.setOnValueChangeListener {
            binding.panTiltView.setPanTilt(it, binding.panTiltView.tilt)
            // Sends the view's pan and tilt after setting them, not the raw input.
            sendPanTilt(binding.panTiltView.pan, binding.panTiltView.tilt)
        }
        binding.editTilt.setOnValueChangeListener {
            binding.panTiltView.setPanTilt(binding.panTiltView.pan, it)
            sendPanTilt(binding.panTiltView.pan, binding.panTiltView.tilt)
        }
        binding.btnRecenter.setOnClickListener {
            // Recenter uses half of each range: a maxPan of 540 gives pan 270.
            val pan = binding.panTiltView.maxPan / 2
            val tilt = binding.panTiltView.maxTilt / 2
            binding.panTiltView.setPanTilt(pan, tilt)
            binding.editPan.setValue(pan, false)
            binding.editTilt.setValue(tilt, false)
            sendPanTilt(pan, tilt)
        }
        binding.btnEnter.setOnClickListener {
            val pan = binding.editPan.getValue()
            val tilt = binding.editTilt.getValue()
            binding.panTiltView.setPanTilt(pan, tilt)
            sendPanTilt(binding.panTiltView.pan, binding.panTiltView.tilt)
        }
        // The header icons switch between the control page and the pan-tilt page.
        val toYoke = View.OnClickListener { showYoke(true) }
        binding.ivNaviType.setOnClickListener(toYoke)
        binding.vNaviType.setOnClickListener(toYoke)
        val toControl = View.OnClickListener { showYoke(false) }
        binding.ivNaviTypeYoke.setOnClickListener(toControl)
        binding.vNaviTypeYoke.setOnClickListener(toControl)
        binding.ivNaviLeftYoke.setOnClickListener(toControl)
        // the answer to requestPanTilt (DB_GET_IE_RE): the light's angles, pan (2) and tilt (2)
        MessageServer.addNetrixMsgListener(PAN_TILT, object : MessageServer.INetrixMessageListener {
            override fun onDataReceive(mac: String, msg: MutableList<ProtocolKey>, dataField: Int, dataBehavior: Int) {
                // Only a 4-byte pan-tilt key in a reply to the read counts. For a single light the
                // sender's MAC must match its own, ignoring case; a group accepts any sender.
                val key = msg.firstOrNull { it.keyName == KeyLight.KL_PAN_TILT.keyName && it.keyContent.size == 4 }
                if (dataBehavior != DataBehavior.DB_GET_IE_RE || key == null || (!isGroup && !mac.equals(device?.mac, true))) return
                // The 4 bytes split into two 2-byte values, pan first, then tilt.
                val (pan, tilt) = key.keyContent.chunked(2) { byteArrayToInt(it.toByteArray()) }
                runOnUiThread {
                    // The inputs copy whatever values the view holds after setting.
                    binding.panTiltView.setPanTilt(pan, tilt)
                    binding.editPan.setValue(binding.panTiltView.pan, false)
                    binding.editTilt.setValue(binding.panTiltView.tilt, false)
                }
            }
        })
    }

    private fun showYoke(show: Boolean) {
        binding.consYoke.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Pan and tilt go as two 2-byte values through the host protocol.
     */
    private fun sendPanTilt(pan: Int, tilt: Int) {
        // Pan bytes first, then tilt bytes.
        val data = mutableListOf<Byte>()
        data.addAll(pan.to2Byte())
        data.addAll(tilt.to2Byte())
        // A group is addressed by groupCode and a light by its MAC; nothing is sent before the
        // light has loaded.
        if (isGroup) {
            NetrixLightSdk.sendGroupPanTiltControl(groupCode, data)
        } else {
            val d = device ?: return
            NetrixLightSdk.sendPanTiltControl(d.mac, data)
        }
    }

    private fun requestPanTilt() {
        if (isGroup) {
            // Uses the same addressing as sendPanTilt.
            NetrixLightSdk.sendGetPanTiltGroup(groupCode)
        } else {
            device?.let { NetrixLightSdk.sendGetPanTilt(it.mac) }
        }
    }

    // ---------------------------------------------------------------- listeners, events

    private fun initListener() {
        binding.ivNaviLeft.setOnClickListener { finish() }
        binding.ivNaviRight.setOnClickListener { binding.dl.openDrawer(GravityCompat.END) }
        // Three views on each tab open the same pop-up.
        val flmClick = View.OnClickListener { showFlmPop() }
        binding.vFlm.setOnClickListener(flmClick)
        binding.ivFlm.setOnClickListener(flmClick)
        binding.tvFlm.setOnClickListener(flmClick)
        val slmClick = View.OnClickListener { showSlmPop() }
        binding.vSlm.setOnClickListener(slmClick)
        binding.ivSlm.setOnClickListener(slmClick)
        binding.tvSlm.setOnClickListener(slmClick)
        binding.ivUndo.setOnClickListener { undo() }
        binding.ivRedo.setOnClickListener { redo() }
        binding.ivCollect.setOnClickListener { collectPreset() }
        binding.ivResendCommand.setOnClickListener { reSendCommand() }
        binding.ivFan.setOnClickListener { nextFanGear() }
    }

    private fun showSignalLostDialog() {
        // Confirming closes the dialog and restarts the load with the info request.
        if (operRequestHelper == null) operRequestHelper = OperRequestHelper(this)
        operRequestHelper!!.title(resources.getString(R.string.signal_lost))
            .operMsg(resources.getString(R.string.signal_lost_tip))
            .titleColor(R.color.colorRed)
            .confirmColor(R.color.colorBaseBlue)
            .confirm(resources.getString(R.string.reconnect))
            .request {
                operRequestHelper?.dismiss()
                if (isGroup) viewModel.getGroupInfo(id) else viewModel.getDeviceInfo(id)
            }
    }

    /**
     * 536: keep a colour as a recent HSI colour; 515: the lights of the group changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        when (event.type) {
            // An event whose data is anything else is ignored.
            536 -> (event.data as? com.mimerex.index.bean.HsiColorPreset)?.let { viewModel.saveHsiColorPreset(it) }
            // Only a group whose config has loaded reloads its info.
            515 -> if (isGroup && isConfigLoaded) viewModel.getGroupInfo(id)
        }
    }

    private fun saveState() {
        // A screen whose config never loaded saves nothing.
        if (!isConfigLoaded) return
        viewModel.saveConfig(id)
    }

    override fun onPause() {
        super.onPause()
        saveState()
    }

    override fun finish() {
        saveState()
        // Sends the dim to the scene screen as event 528, which reloads its lights.
        EventBus.getDefault().post(NormalEventBean(528, FullCmdUtil.dim))
        super.finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Removes the control message listener and the pan-tilt listener by their keys.
        MessageServer.removeListener("/index/control")
        MessageServer.removeNetrixListener(PAN_TILT)
        if (isTargetReady) viewModel.targetDevice.onDestroy()
        super.onDestroy()
    }
}
