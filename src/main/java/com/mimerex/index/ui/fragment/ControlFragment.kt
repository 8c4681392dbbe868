/*
 * Drives a light-control screen for either a single device or a device group. The injected ids
 * decide which one is loaded. ViewModel LiveData callbacks then run a sync connector, fetch the
 * config, and rebuild both the control grid and the side list of sub-modes. The flm popup picks
 * the main mode. The slm RecyclerView shows HSI, RGBW or effect sub-options, with a camera colour
 * preview as the third HSI choice. Fan, link and restart buttons send commands through the
 * ViewModel and helper objects. EventBus messages 532 to 536 update the power switch, the fade
 * label and HSI presets, and the config is saved on pause and on close.
 */
package com.mimerex.index.ui.fragment

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBFragment
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.bean.SelectItemBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.nancmd.MessageServer
import com.mimerex.common.nancmd.NanCmd
import com.mimerex.common.nancmd.NetrixCmd
import com.mimerex.common.util.v2.OperRequestHelper
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.common.widget.dialogv2.EsureDialog
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlV2Adapter
import com.mimerex.index.adapter.SlmSelectAdapter
import com.mimerex.index.adapter.processv2.util.ColorPreViewDelegate
import com.mimerex.index.bean.Device
import com.mimerex.index.bean.DeviceGroup
import com.mimerex.index.bean.HsiColorPreset
import com.mimerex.index.bean.LinkStaStatus
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.databinding.FragmentControlBinding
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.index.nanhelper.GroupSyncConnector
import com.mimerex.index.nanhelper.MessageHelper
import com.mimerex.index.nanhelper.SingleDeviceSyncConnector
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.nanhelper.command.CommandSenderFactory
import com.mimerex.index.nanhelper.fan.FanFactory
import com.mimerex.index.common.OnlineStatusManger
import com.mimerex.index.utils.toLt1000Dim
import com.mimerex.index.viewmodel.ControlViewModel
import com.mimerex.index.widget.LdFlmSelectPop
import com.mimerex.index.widget.LdSlmSelectPop
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ControlFragment : BaseViewBFragment<FragmentControlBinding, ControlViewModel>() {

    /**
     * Device id to load when gid is 0; also the save key when the target is not a group.
     */
    @JvmField
    var did: Int = 0

    /**
     * Any non-zero value switches loading to getGroupInfo and group sync.
     */
    @JvmField
    var gid: Int = 0

    /**
     * Passed on to GroupSyncConnector and to switchLinkWay in updLinkSta.
     */
    @JvmField
    var code: Int = 0

    /**
     * Only used to update the scene's last time when the link state changes.
     */
    @JvmField
    var sceneId: Int = 0


    /**
     * One builder is reused for every background; each chain sets both the corner radii and the
     * colour before applying it with into.
     */
    private val quickDrawable = QuickDrawable()


    /**
     * Both popups are created lazily on their first show and then reused, so their click and
     * dismiss listeners are registered only once.
     */
    private var flmPop: LdFlmSelectPop? = null
    private var slmPop: LdSlmSelectPop? = null

    /**
     * Assigned in initRecycler; showSlmMenu and the observers use it, so they must not run before
     * initRecycler.
     */
    private lateinit var slmAdp: SlmSelectAdapter
    /**
     * Replaced with a new adapter every time configData emits.
     */
    private var adp: LightControlV2Adapter? = null


    /**
     * The order matters. The camera delegate must exist before slm clicks can open or close it.
     * The adapters must exist before the observers in initRequest fire. initRequest itself ends by
     * starting the device or group load.
     */
    override fun initData() {
        EventBus.getDefault().register(this)
        super.initData()
        initUI()
        initCameraPreView()
        initRecycler()
        initRequest()
        initListener()


    }

    /**
     * Panels get corners on selected sides, while the round buttons get a uniform radius of 9.
     */
    private fun initUI() {
        quickDrawable.corner(14, 0, 14, 0)
            .color(ContextCompat.getColor(activity as Activity, R.color.colorDark1))
            .into(binding.clFlm)

        quickDrawable.corner(0, 0, 14, 0)
            .color(
                ContextCompat.getColor(
                    activity as Activity,
                    R.color.colorDarkPrimary
                )
            )
            .into(binding.rvSlm)
        quickDrawable.color(ContextCompat.getColor(activity as Activity, R.color.colorDark1))
            .corner(9, 0, 9, 0).into(binding.clControl)

        quickDrawable.color(ContextCompat.getColor(activity as Activity, R.color.colorDark3))
            .corner(9).into(binding.tvFade)

        quickDrawable.corner(9)
            .color(ContextCompat.getColor(activity as Activity, R.color.colorDark3))
            .into(binding.ivFan)

        quickDrawable.corner(9)
            .color(ContextCompat.getColor(activity as Activity, R.color.colorDark3))
            .into(binding.ivLink)

        quickDrawable.corner(9)
            .color(ContextCompat.getColor(activity as Activity, R.color.colorDark3))
            .into(binding.ivRestart)
    }

    private fun initRecycler() {
        // Four columns: the span lookup in updAdapter gives most items all 4 and lets direction
        // and symmetry controls share a row at 2 each.
        binding.rv.layoutManager = GridLayoutManager(activity, 4)

        binding.rvSlm.layoutManager = LinearLayoutManager(activity)

        slmAdp = SlmSelectAdapter(viewModel.slmData)
        binding.rvSlm.adapter = slmAdp

        // For HSI modes, positions 0 and 1 are stored as the input choice and forwarded to
        // onHsiChange. Position 2 opens the camera preview without changing the stored index. RGBW
        // stores and forwards any position. Effect modes ignore the position and open the sub-mode
        // popup.
        slmAdp.setOnItemClickListener { adapter, view, position ->
            if (viewModel.config!!.selectedFlm.modeName == "FLM_HSI" || viewModel.config!!.selectedFlm.modeName == "FLM_HSIW") {
                for (control in viewModel.config!!.selectedFlm.firstControls) {
                    if (control.controlName == "OPT_HSI" || control.controlName == "OPT_HSIW") {
                        if (position != 2) {
                            control.selectIndex = position
                        }
                    }
                }
                if (position == 2) {
                    openCamera()
                } else {
                    //先关闭后更新选中
                    closeCamera()
                    viewModel.targetDevice.onHsiChange?.invoke(position)
                }
                // Passing the tapped position marks that row as current, even for position 2,
                // where the stored selectIndex still holds the previous choice.
                showSlmMenu(position)
            } else if (viewModel.config!!.selectedFlm.modeName == "FLM_RGBW") {
                for (control in viewModel.config!!.selectedFlm.firstControls) {
                    if (control.controlName == "OPT_RGBW") {
                        control.selectIndex = position
                    }
                }
                viewModel.targetDevice.onRgbwChange?.invoke(position)
                showSlmMenu(position)
            } else if (viewModel.config!!.selectedFlm.isEffect) {
                showSLmPop()
            }
        }
    }

    private fun initRequest() {

        // Shows a non-cancelable loading dialog for the emitted time; zero or less shows nothing.
        viewModel.showLoading.observe(this, {
            showLoadingAsTime(it)
        })

        // For a single device, the config is only requested after SingleDeviceSyncConnector
        // succeeds.
        viewModel.sta.observe(this, { sta: Device ->
            //加载名称
            binding.tvName.text = sta.name
            LogUtil.d("获取设备信息完成")
            lifecycleScope.launch {
                //单灯同步
                SingleDeviceSyncConnector(
                    activity as Activity, lifecycleScope, sta
                ).complete {
                    // Type 1 devices need a current transmitter; without one, the user is asked to
                    // connect one instead of the config being loaded.
                    if (TransmitterManger.current == null && sta.type == 1) {
                        showTransmitterDialog()
                    } else {
                        viewModel.getConfig(sta.id, false, activity as Activity)
                    }
                }.fail {
                    // On failure, type 1 devices get the transmitter prompt again. Other devices
                    // are marked with online status 2 and shown the signal-lost dialog.
                    if (sta.type == 1) {
                        showTransmitterDialog()
                    } else {
                        sta.onlineStatus = 2
                        OnlineStatusManger.setOnlineStatus(sta)
                        try {
                            showSignalLostDialog()
                        } catch (e: Exception) {
                        }
                    }
                }.start()
            }
        })

        viewModel.groupSta.observe(this, {
            //加载名称
            binding.tvName.text = it.name
            LogUtil.d("获取设备信息完成")
            // Groups sync with subscription enabled, and the config is requested only from the
            // complete callback.
            GroupSyncConnector(activity as Activity, lifecycleScope, it, code).needSubscribe(true)
                .complete {
                    viewModel.getConfig(it.id, true, activity as Activity)
                }.start()
        })

        // Each emission rebuilds the grid adapter from a mutable copy of the list. initFan acts
        // only on its first call.
        viewModel.configData.observe(this, {
            LogUtil.d("configData")
            updAdapter(it.toMutableList())
            initFan()

        })

        //当前lfm名称
        viewModel.flmData.observe(this, {
            binding.tvFlm.setText(it)
            binding.clFlm.visibility = View.VISIBLE
            binding.rvSlm.visibility = View.VISIBLE
            // Passing -1 makes the menu highlight the stored selectIndex rather than a tapped
            // position.
            showSlmMenu(-1)
        })
        viewModel.flmIcon.observe(this, {
            binding.ivFlm.setImageResource(it)
        })
        viewModel.fanTextSta.observe(this, { sta: Int ->
            updFanSta(sta)
        })
        viewModel.fanSta.observe(this, { sta: Int ->
            updFanIcon(sta)
        })
        // The restart button only applies to groups: null or a non-zero value shows it, and 0
        // hides it. For single devices the value is ignored.
        viewModel.refreshVisibleSta.observe(this, { sta: Int? ->
            if (viewModel.targetDevice.isGroup) {
                if (sta == null || sta != 0) {
                    showRestartEffect(true)
                } else showRestartEffect(false)
            }
        })

        viewModel.linkSta.observe(this, { sta: LinkStaStatus ->
            updLinkSta(sta)
        })

        // Null or a non-zero value shows the link button and 0 hides it, whether or not the target
        // is a group.
        viewModel.linkVisibleSta.observe(this, { sta: Int? ->
            if (sta == null || sta != 0) {
                showLinkType(true)
            } else showLinkType(false)
        })

        // gid 0 means single-device mode; either call starts the chain that makes sta or groupSta
        // emit.
        if (gid == 0) viewModel.getDeviceInfo(did)
        else {
            viewModel.getGroupInfo(gid)
        }
    }

    /**
     * Records the scene time and the new link way in the ViewModel. It then builds a DeviceGroup
     * from a copy of the target group's devices and hands it to a sender. targetDevice.group must
     * be non-null or the !! throws.
     */
    private fun updLinkSta(linkSta: LinkStaStatus) {
        val data = linkSta.linkSta
        viewModel.updSceneLastTime(sceneId)
        viewModel.updLinkWay(data)

        val deviceList = ArrayList<Device>()
        deviceList.addAll(viewModel.targetDevice.group!!.devices)
        val group = DeviceGroup(
            id, "", viewModel.targetDevice.meshAddress,
            viewModel.targetDevice.group!!.groupCode, 0, deviceList
        )
        // The sender is chosen by targetDevice.protocolVersion, so link switching follows the
        // device's protocol.
        val sender = CommandSenderFactory.create(viewModel.targetDevice.protocolVersion)

        sender.switchLinkWay(
            activity as Activity, code, data,
            lifecycleScope, group, viewModel.targetDevice, linkSta
        )
    }

    /**
     * 风扇状态
     */
    private var isFanInit = false
    /**
     * The flag is set before the config null check, so a call made while config is null still uses
     * up the single run. Only configs with more than one fan gear show the fan button, starting at
     * gear 0. The !! throws if FanFactory returns null for that gear count.
     */
    private fun initFan() {
        if (!isFanInit) {
            isFanInit = true
            val fan = viewModel.config ?: return
            if (fan.fan.size > 1) {
                val createFan = FanFactory.createFan(fan.fan.size)!!

                updFanSta(createFan.getFanGearTextByCode(0))
                updFanIcon(createFan.getFanGearIcon(0))
                viewModel.fanGearPos = 0
            }
        }
    }

    /**
     * Only reveals the fan views; a value of 0 leaves them as they are and never hides them.
     */
    private fun updFanSta(sta: Int) {
        if (sta != 0) {
            binding.vFan.visibility = View.VISIBLE
            binding.ivFan.visibility = View.VISIBLE
        }
    }

    /**
     * A value of 0 keeps the current icon.
     */
    private fun updFanIcon(icon: Int) {
        if (icon != 0) {
            binding.ivFan.setImageResource(icon)
        }
    }

    /**
     * 群组重启效果状态
     */

    private fun showRestartEffect(b: Boolean) {
        if (b) {
            binding.vRestart.visibility = View.VISIBLE
            binding.ivRestart.visibility = View.VISIBLE
        } else {
            binding.vRestart.visibility = View.GONE
            binding.ivRestart.visibility = View.GONE
        }
    }

    /**
     * linkType 0 shows the parallel icon; any other value shows the serial icon.
     */
    private fun showLinkType(b: Boolean) {
        if (b) {
            binding.vLink.visibility = View.VISIBLE
            binding.ivLink.visibility = View.VISIBLE
            if (viewModel.targetDevice.linkType == 0) {
                binding.ivLink.setImageResource(R.drawable.ic_parallel)
            } else binding.ivLink.setImageResource(R.drawable.ic_serial)
        } else {
            binding.vLink.visibility = View.GONE
            binding.ivLink.visibility = View.GONE
        }
    }

    private var operRequestHelper: OperRequestHelper? = null
    private var tipDialog: EsureDialog? = null

    /**
     * The dialog is built once and reused, but the confirm handler is set again on each call.
     * Confirm opens the transmitter screen and posts event 528 before dismissing.
     */
    fun showTransmitterDialog() {
        if (tipDialog == null) {
            tipDialog = EsureDialog().title(resources.getString(com.mimerex.common.R.string.transmitter_box))
                .content(resources.getString(com.mimerex.common.R.string.need_transmitter_tip))
                .confirmText(resources.getString(com.mimerex.common.R.string.connect))
                .cancelable(false)
        }
        tipDialog!!.setOnConfrim {
            RouterUtil.startActivity("/index/transmitter")
            EventBus.getDefault().post(NormalEventBean(528, ""))
            tipDialog?.dismiss()
        }
        tipDialog!!.showInActivity(activity as Activity)
    }

    /**
     * The helper is created once. Both callbacks post event 528, and only the second also
     * dismisses the helper.
     */
    fun showSignalLostDialog() {
        if (operRequestHelper == null) {
            operRequestHelper = OperRequestHelper(activity as Activity)
        }

        operRequestHelper!!.title(
            resources.getString(
                com.mimerex.common.R.string.signal_lost
            )
        ).operMsg(
            resources.getString(
                com.mimerex.common.R.string.signal_lost_tip
            )
        ).titleColor(
            com.mimerex.common.R.color.colorRed
        ).confirmColor(
            com.mimerex.common.R.color.colorBaseBlue
        ).confirm(
            resources.getString(
                com.mimerex.common.R.string.reconnect
            )
        ).request({
            EventBus.getDefault().post(NormalEventBean(528, ""))
        }, {
            operRequestHelper!!.dismiss()
            EventBus.getDefault().post(NormalEventBean(528, ""))
        })

    }


    /**
     * Set in initCameraPreView, which initData runs before initRecycler installs the slm click
     * handler.
     */
    private lateinit var colorPreViewDelegate: ColorPreViewDelegate

    /**
     * The callback runs when the preview closes by itself: it hides the preview, sends HSI input 0
     * and redraws the menu with the camera row marked.
     */
    private fun openCamera() {
        binding.clPreview.visibility = View.VISIBLE
        colorPreViewDelegate.start {
            //被动关闭
            binding.clPreview.visibility = View.INVISIBLE
            //选中第一个
            viewModel.targetDevice.onHsiChange?.invoke(0)
            showSlmMenu(2)
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the preview's layout space reserved.
     */
    private fun closeCamera() {
        colorPreViewDelegate.stop()
        binding.clPreview.visibility = View.INVISIBLE
    }

    private fun initCameraPreView() {
        colorPreViewDelegate = ColorPreViewDelegate(activity as Context, binding)
        colorPreViewDelegate.initUI()
        // A picked colour is sent as r, g, b through onColorSelected, and the menu then marks the
        // parameter row (1) as current. The preview stops after the colour is applied.
        colorPreViewDelegate.setOnColorSelected { r, g, b ->
            binding.clPreview.visibility = View.INVISIBLE
            viewModel.targetDevice.onColorSelected?.invoke(r, g, b)
            showSlmMenu(1)
            colorPreViewDelegate.stop()
        }
    }

    private fun initListener() {
        //预设选择
        binding.clFlm.setOnClickListener {
            showFlmPop()
        }
        //关闭
        binding.ivClose.setOnClickListener {
            //保存配置信息
            if (viewModel.targetDevice.isGroup)
                viewModel.saveConfig(gid)
            else
                viewModel.saveConfig(did)
            // Event 528 carries the current FullCmdUtil.dim as its data.
            EventBus.getDefault().post(NormalEventBean(528, FullCmdUtil.dim))
        }
        //电源开关
        binding.ivFade.setOnClickListener {
            onToggleClick()
        }
        //电源开关点击
        binding.tvFade.setOnClickListener {
            // The icon toggles power, while the text label forwards to onFadeClick.
            viewModel.targetDevice.onFadeClick?.invoke()
        }
        //风扇选择
        binding.ivFan.setOnClickListener {
            // Steps to the next configured gear and wraps to 0 past the end. For example, with
            // gears [FAN_OFF, FAN_FULL] at position 1, a tap moves to 0 and sends 3. Gear names
            // outside the four listed send no command but still update the status.
            viewModel.fanGearPos++
            if (viewModel.fanGearPos >= viewModel.config!!.fan.size) viewModel.fanGearPos = 0

            when (viewModel.config!!.fan[viewModel.fanGearPos]) {
                "FAN_SMART" -> {
                    viewModel.sendFanCmd(6)
                }
                "FAN_OFF" -> {
                    viewModel.sendFanCmd(3)
                }
                "FAN_FULL" -> {
                    viewModel.sendFanCmd(1)
                }
                "FAN_HALF" -> {
                    viewModel.sendFanCmd(2)
                }
            }
            viewModel.updFanStaByGear(viewModel.config!!.fan[viewModel.fanGearPos])
        }
        //效果重启
        binding.ivRestart.setOnClickListener {
            reSendCommand()
        }
        //链路切换
        binding.ivLink.setOnClickListener {
            //此时在并联
            if (viewModel.targetDevice.linkType == 0) {
                viewModel.targetDevice.linkType = 1
                updLinkSta(LinkStaStatus(1, viewModel.config!!.flmModeList[viewModel.config!!.childIndex].modeName))
                showLinkType(true)
            } else {
                viewModel.targetDevice.linkType = 0
                updLinkSta(LinkStaStatus(0, viewModel.config!!.flmModeList[viewModel.config!!.childIndex].modeName))
                showLinkType(true)
            }
        }
    }

    /**
     * 重启效果
     */
    private fun reSendCommand() {
        // Works on a copy, so the shared FullCmdUtil.cmdList is not changed. When dim is positive,
        // element 1 becomes the dim level as four hex digits, converted with toLt1000Dim first for
        // LT_1000 luminance. For example, dim 500 becomes 01f4. The list needs at least two
        // elements in that case.
        val cmd = FullCmdUtil.cmdList.toMutableList()
        if (FullCmdUtil.dim > 0 && viewModel.targetDevice.luminance == "LT_1000") {
            cmd[1] = String.format("%04x", toLt1000Dim(FullCmdUtil.dim))
        } else if (FullCmdUtil.dim > 0) {
            cmd[1] = String.format("%04x", FullCmdUtil.dim)
        }
        //重启
        MessageHelper.sendFullCmd(viewModel.targetDevice, cmd, viewModel.targetDevice.commandGapTime.toInt())
        // After the full command, a scene restart is sent, followed by a Netrix restart when the
        // target has Netrix devices.
        NanCmd.reStartEffect(viewModel.targetDevice.sceneAddr, viewModel.targetDevice.sceneCode)
        if (viewModel.targetDevice.netrixCount > 0)
            NetrixCmd.reStartEffect()
        // Element 0, read as hex, is a count; it must be valid hex or toInt throws. Above 13, the
        // count is rounded up to groups of 8 at 400 each. For example, "14" is 20, so (20 + 7) / 8
        // = 3 and the time is 1200. A count of 13 or less shows no loading dialog.
        var time: Long = 0
        if (FullCmdUtil.cmdList.isNotEmpty()) {
            val count = FullCmdUtil.cmdList[0].toInt(16)
            if (count > 13) {
                time = (count + 7) / 8 * 400L
            }
        }
        showLoadingAsTime(time)
    }

    private fun showLoadingAsTime(time: Long) {
        if (time > 0) {
            CircleLoadingDialog().cancelable(false).showAsTime(
                activity as Activity, time
            )
        }
    }

    private fun onToggleClick() {
        viewModel.targetDevice.onToggleClick?.invoke()
    }

    /**
     * The adapter is created over the list before the control with the fixed uuid is removed from
     * that same list, which the span lookup also indexes.
     */
    private fun updAdapter(list: MutableList<MultiItemEntity>) {
        adp = LightControlV2Adapter(viewModel.targetDevice, list)

        var hasColor: Control? = null
        for (item in list) {
            if (item is Control && "c58ef056-ca95-11ec-8c14-00163e1b6f58" == item.uuid) {
                hasColor = item
                break
            }
        }
        if (hasColor != null) {
            list.remove(hasColor)
        }
        // Counts direction controls plus symmetry controls. A symmetry control is skipped only for
        // a group in FLM_GROUP_EFFECT with fewer than 3 devices. When the count reaches 2, both
        // kinds get span 2 and share a row of 4; otherwise they take the full width. For example,
        // one direction plus one counted symmetry gives 2, so each is half-width.
        var spanSize = 0
        for (item in list) {
            if (item is Control) {
                if (item.controlName == "OPT_DIRECTION") {
                    spanSize++
                    continue
                }
                if (item.controlName == "OPT_SYMMETRY") {
                    if (viewModel.targetDevice.deviceCount >= 3 || !viewModel.targetDevice.isGroup || viewModel.targetDevice.currentFlmModeName != "FLM_GROUP_EFFECT") {
                        spanSize++
                    }
                }
            }
        }
        adp!!.setSpanSizeLookup { gridLayoutManager: GridLayoutManager?, position: Int ->
            val item = list[position]
            if (item is Control) {
                if ((item.controlName == "OPT_DIRECTION" || item.controlName == "OPT_SYMMETRY")
                ) {
                    if (spanSize >= 2) return@setSpanSizeLookup 2
                }
            }
            4
        }
        viewModel.targetDevice.selectSlm = -1
        binding.rv.adapter = adp
        // Whether the grid intercepts touches follows the selected mode's canIntercept.
        binding.rv.isIntercept = viewModel.config!!.selectedFlm.canIntercept()
        // Stores rv's current height, which is 0 before the first layout pass.
        viewModel.targetDevice.rvHeight = binding.rv.height
    }

    /**
     * 显示flm 弹窗
     */
    private fun showFlmPop() {
        if (flmPop == null) {
            flmPop = LdFlmSelectPop(activity as Activity)
            flmPop!!.iniUi()
            flmPop!!.setOnItemClick {
                flmPop!!.dismiss()
                //发送配置修改
                EventBus.getDefault().post(NormalEventBean(534, ""))
                closeCamera()

                viewModel.selectMode(it)

                // After a new mode is picked, the sub-mode selection is reset through
                // selectSlm(false).
                viewModel.selectSlm(false)

                quickDrawable.corner(14, 0, 14, 0)
                    .color(ContextCompat.getColor(activity as Activity, R.color.colorDark1))
                    .into(binding.clFlm)

            }
            flmPop!!.setOnDismiss {
                quickDrawable.corner(14, 0, 14, 0)
                    .color(ContextCompat.getColor(activity as Activity, R.color.colorDark1))
                    .into(binding.clFlm)
                binding.vFlm.visibility = View.VISIBLE
            }
        }
        quickDrawable.corner(14, 0, 14, 0)
            .color(ContextCompat.getColor(activity as Activity, R.color.colorDark1))
            .into(binding.clFlm)
        flmPop!!.showAtLocation(binding.clFlm, Gravity.RIGHT, 0, 0)
        flmPop!!.setData(viewModel.flmList)
        flmPop!!.changeSelectIndex(viewModel.config!!.childIndex)

        binding.vFlm.visibility = View.INVISIBLE
    }

    /**
     * While the popup is open, the colours of clFlm and rvSlm are swapped; they are restored on
     * item pick or on dismiss. It highlights firstControls[0].selectIndex, so the selected mode
     * needs at least one first control.
     */
    private fun showSLmPop() {
        if (slmPop == null) {
            slmPop = LdSlmSelectPop(activity as Activity)
            slmPop!!.iniUi()
            slmPop!!.setOnItemClick {
                slmPop!!.dismiss()
                //发送配置修改
                EventBus.getDefault().post(NormalEventBean(534, ""))
                viewModel.setSlmSelect(it)

                viewModel.selectSlm(true)

                // Rebuilds the single effect row to show the newly chosen sub-control.
                showSlmMenu(0)


                quickDrawable.corner(0, 0, 14, 0)
                    .color(
                        ContextCompat.getColor(
                            activity as Activity,
                            R.color.colorDarkPrimary
                        )
                    )
                    .into(binding.rvSlm)

                quickDrawable.corner(14, 0, 14, 0)
                    .color(ContextCompat.getColor(activity as Activity, R.color.colorDark1))
                    .into(binding.clFlm)

            }

            slmPop!!.setOnDismiss {

                quickDrawable.corner(14, 0, 14, 0)
                    .color(ContextCompat.getColor(activity as Activity, R.color.colorDark1))
                    .into(binding.clFlm)

                quickDrawable.corner(0, 0, 14, 0)
                    .color(
                        ContextCompat.getColor(
                            activity as Activity,
                            R.color.colorDarkPrimary
                        )
                    )
                    .into(binding.rvSlm)
                binding.vFlm.visibility = View.VISIBLE
            }
        }

        quickDrawable.corner(14, 0, 14, 0)
            .color(
                ContextCompat.getColor(
                    activity as Activity,
                    R.color.colorDarkPrimary
                )
            )
            .into(binding.clFlm)

        quickDrawable.corner(0, 0, 14, 0)
            .color(ContextCompat.getColor(activity as Activity, R.color.colorDark1))
            .into(binding.rvSlm)

        slmPop!!.showAtLocation(binding.clFlm, Gravity.RIGHT, 0, 0)
        slmPop!!.setData(viewModel.slmList)
        slmPop!!.changeSelectIndex(viewModel.config!!.selectedFlm.firstControls[0].selectIndex)

        binding.vFlm.visibility = View.INVISIBLE
    }

    /**
     * Rebuilds the side list from the selected mode. HSI and RGBW get fixed rows from helpers,
     * effect modes get one row naming the selected sub-control, and any other mode clears the
     * list. isEffect is false only for HSI and RGBW.
     */
    private fun showSlmMenu(pos: Int) {
        val controlList = viewModel.config!!.selectedFlm
        //show hsi
        if (controlList.modeName == "FLM_HSI" || controlList.modeName == "FLM_HSIW") {
            slmAdp.isEffect = false
            createHsiMenu(controlList, pos)
        } else if (controlList.modeName == "FLM_RGBW") {
            slmAdp.isEffect = false
            createRbgwMenu(controlList)
        } else if (controlList.isEffect) {
            viewModel.slmData.clear()
            // The first control's selectIndex picks which child name is shown, so it must fall
            // within controls.
            val data0 = controlList.firstControls[0] as Control
            viewModel.slmData.add(SelectItemBean(0, data0.controls[data0.selectIndex].controlName))
            slmAdp.isEffect = true
            slmAdp.notifyDataSetChanged()
        } else {
            slmAdp.isEffect = true
            viewModel.slmData.clear()
            slmAdp.notifyDataSetChanged()
        }
    }


    /**
     * 创建hsi菜单
     * @param flmMode FLM
     */
    private fun createHsiMenu(flmMode: FlmMode, pos: Int) {
        // Three rows start with _N names, and the current one is replaced by its _C name. pos -1
        // means the stored selectIndex is used, and any index other than 0 or 1 marks the camera
        // row. For example, pos -1 with selectIndex 1 gives APP_HSI_PARAM_C.
        viewModel.slmData.clear()
        viewModel.slmData.add(SelectItemBean(0, "APP_HSI_PICKER_N"))
        viewModel.slmData.add(SelectItemBean(1, "APP_HSI_PARAM_N"))
        viewModel.slmData.add(SelectItemBean(2, "APP_HSI_CAMERA_N"))


        flmMode.firstControls.forEach {
            if (it.controlName == "OPT_HSI" || it.controlName == "OPT_HSIW") {
                var selectIndex = it.selectIndex
                if (pos != -1) {
                    selectIndex = pos
                }
                when (selectIndex) {
                    0 -> {
                        viewModel.slmData[0] = SelectItemBean(0, "APP_HSI_PICKER_C")
                    }
                    1 -> {
                        viewModel.slmData[1] = SelectItemBean(1, "APP_HSI_PARAM_C")
                    }
                    else -> {
                        viewModel.slmData[2] = SelectItemBean(2, "APP_HSI_CAMERA_C")
                    }
                }
            }
        }
        slmAdp.notifyDataSetChanged()
    }

    /**
     * Unlike the HSI menu, this ignores the tapped position and uses only the stored index.
     */
    private fun createRbgwMenu(flmMode: FlmMode) {
        viewModel.slmData.clear()
        viewModel.slmData.add(SelectItemBean(0, "APP_RGBW_PICKER_N"))
        viewModel.slmData.add(SelectItemBean(1, "APP_HSI_PARAM_N"))

        flmMode.firstControls.forEach {
            if (it.controlName == "OPT_RGBW") {
                // selectIndex 1 marks row 0 (the picker), and any other value marks row 1.
                if (it.selectIndex == 1) {
                    viewModel.slmData[0] = SelectItemBean(0, "APP_RGBW_PICKER_C")
                } else {
                    viewModel.slmData[1] = SelectItemBean(1, "APP_HSI_PARAM_C")
                }
            }
        }
        slmAdp.notifyDataSetChanged()
    }

    /**
     * Runs on the main thread. Events 532 and 533 carry an Int time in seconds, where a negative
     * value hides the label. 534 hides both fade controls, 535 sets the label text, and 536
     * carries a preset to save. The casts throw if the data has another type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        //下发开灯
        if (event.type == 532) {
            changeSwitchStatus(true, event.data as Int)
        } else if (event.type == 533) {
            changeSwitchStatus(false, event.data as Int)
        } else if (event.type == 534) {
            binding.ivFade.visibility = View.GONE
            binding.tvFade.visibility = View.GONE
        } else if (event.type == 535) {
            binding.tvFade.text = "${event.data as Int}s"
        } else if (event.type == 536) {
            viewModel.saveHsiColorPreset(event.data as HsiColorPreset)
        }
    }

    private fun changeSwitchStatus(b: Boolean, s: Int) {
        if (b) binding.ivFade.setImageResource(R.drawable.ic_switch_on_v2)
        else binding.ivFade.setImageResource(R.drawable.ic_switch_off_v2)
        binding.ivFade.visibility = View.VISIBLE

        if (s < 0) {
            binding.tvFade.visibility = View.GONE
        } else {
            binding.tvFade.visibility = View.VISIBLE
            binding.tvFade.text = "${s}s"
        }
        // Lays out clControl again 100 ms later, after the icon, visibility and text changes
        // above.
        binding.clControl.postDelayed({ binding.clControl.requestLayout() }, 100)
    }

    /**
     * Saves on every pause, keyed by gid for groups and by did otherwise.
     */
    override fun onPause() {
        super.onPause()
        //保存配置信息
        if (viewModel.targetDevice.isGroup)
            viewModel.saveConfig(gid)
        else
            viewModel.saveConfig(did)
    }

    /**
     * Unregisters the EventBus subscriber added in initData and removes the MessageServer listener
     * kept under "/index/control".
     */
    override fun onDestroyView() {
        super.onDestroyView()
        MessageServer.removeListener("/index/control")
        EventBus.getDefault().unregister(this)
    }
}
