/*
 * Runs the editing screen for one diagram. initUI builds the menus and wires the listeners.
 * initData loads plugin elements and the diagram detail through the view model and reacts to its
 * LiveData. Edit handlers such as the layer, colour and beam actions end in onComponentChange: it
 * serialises all elements of binding.dv.component to JSON, saves it and gives the same JSON to
 * redoAndUndoManger, whose undo and redo come back through applyStep. Menus are MenuItem lists
 * that handlers change in place before notifying their adapters, and showElementMenus rebuilds the
 * bottom and right lists for the selected element.
 */
package com.mimerex.lightingdiagram.ui

import android.content.res.ColorStateList
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.LeftMenuAdapter
import com.mimerex.lightingdiagram.adapter.LeftSubMenuAdapter
import com.mimerex.lightingdiagram.adapter.RightMenuAdapter
import com.mimerex.lightingdiagram.adapter.TopMenuAdapter
import com.mimerex.lightingdiagram.bean.DiagramDeviceGroup
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.bean.MenuItem
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.common.ImageCenter
import com.mimerex.lightingdiagram.databinding.ActivityLightingdiagramBinding
import com.mimerex.lightingdiagram.nanhelper.RedoAndUndoManger
import com.mimerex.lightingdiagram.operator.LightingDiagramOperator
import com.mimerex.lightingdiagram.viewmodel.LightingDiagramViewModel
import com.mimerex.lightingdiagram.widget.AlbumPop
import com.mimerex.lightingdiagram.widget.ElementEditPop
import com.mimerex.lightingdiagram.widget.LayerSetupPop
import com.mimerex.lightingdiagram.widget.PluginPop
import com.mimerex.lightingdiagram.widget.SetupPop
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 照明图编辑: the plot canvas of one lighting diagram (ldId) of a scene. Elements come from the
 * pickers (events 524 element, 527 device group, 525 plugin, 526 text); every change is saved
 * and recorded for undo/redo; the fixtures' lights are polled for their online state and power.
 * Its parts live in LightingDiagramAtyInitInfo, ...ImageExport, ...PickSingleMedia and
 * PreloadPlugin.
 */
@Route(path = "/lightingdiagram/lightingdiagram")
class LightingDiagramAty :
    BaseViewBAty<ActivityLightingdiagramBinding, LightingDiagramViewModel>() {

    /**
     * Used as the first argument to getDiagramDetail, sent to the device list route and passed to
     * saveAsLightingDiagram.
     */
    @Autowired
    @JvmField
    var ldId = 0

    @Autowired
    @JvmField
    var code = 0

    @Autowired
    @JvmField
    var scheme = 0

    @Autowired
    @JvmField
    var sceneAddr = 0

    /**
     * Sent with the fixture, control and device list routes, and used by getDiagramDetail,
     * reloadDevice and LightingDiagramOperator.
     */
    @Autowired
    @JvmField
    var sceneId = 0

    /**
     * Copied into tvTitle once in initUI; later changes to this field don't update the view.
     */
    @Autowired
    @JvmField
    var title: String = ""

    /**
     * The same instance writes the element list in onComponentChange and saveNow and reads it back
     * in applyStep, so the saved format and the undo format are one.
     */
    val gson = Gson()
    /**
     * Holds the JSON states given to it by onComponentChange. Its two callbacks are assigned in
     * initData, right after reSet.
     */
    val redoAndUndoManger = RedoAndUndoManger()
    var loadingDialog: CircleLoadingDialog? = null

    /**
     * Backing lists for the five adapters. Handlers change items in place and then call
     * notifyDataSetChanged on the paired adapter, which only redraws what these lists hold.
     */
    private val topMenu = mutableListOf<MenuItem>()
    private val leftMenu = mutableListOf<MenuItem>()
    private val subMenu = mutableListOf<MenuItem>()
    private val rightMenu = mutableListOf<MenuItem>()
    private val botMenu = mutableListOf<MenuItem>()
    private lateinit var topAdp: TopMenuAdapter
    private lateinit var leftAdp: LeftMenuAdapter
    private lateinit var subAdp: LeftSubMenuAdapter
    private lateinit var rightAdp: RightMenuAdapter
    private lateinit var botAdp: TopMenuAdapter

    /**
     * Popups are built on first use and kept for reuse. initScheme restyles only the ones already
     * built, through the null-safe calls.
     */
    private var setupPop: SetupPop? = null
    private var layerSetupPop: LayerSetupPop? = null
    private var pluginPop: PluginPop? = null
    private var elementEditPop: ElementEditPop? = null
    private var albumPop: AlbumPop? = null
    /**
     * Flipped by ivFullscreen. Only the navigation bar, bottom bar, left list and menubg follow
     * it.
     */
    private var isFullscreen = false

    /** The person / text colours, in the order of ACTION_COLOR_1..ACTION_COLOR_7. */
    private val colorCodes =
        listOf("9C9C9C", "E66658", "EFCF56", "EBA851", "70CE6D", "00AFEC", "A873CD")

    override fun initUI() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Paired with unregister in onDestroy. While registered, onMessageEvent receives
        // NormalEventBean posts on the main thread.
        EventBus.getDefault().register(this)
        super.initUI()
        ImageCenter.init(this)
        binding.tvTitle.text = title
        // initMenus runs before initScheme so the adapters exist when initScheme notifies them. It
        // ends with showElementMenus(null), which needs the rightAdp and botAdp it has just
        // created.
        initMenus()
        initCanvas()
        initListener()
        initScheme()
    }

    override fun initData() {
        super.initData()
        // Recorded steps are cleared before the first load. The callback maps the manager's
        // last/next flags onto the enabled state of the undo and redo items.
        redoAndUndoManger.reSet()
        redoAndUndoManger.onStepChange = { last, next ->
            setMenuEnable(topMenu, MenuItem.ACTION_UNDO, last)
            setMenuEnable(topMenu, MenuItem.ACTION_REDO, next)
            topAdp.notifyDataSetChanged()
        }
        // Undo and redo hand back a JSON state, which applyStep parses and installs.
        redoAndUndoManger.onStepApply = { json -> applyStep(json) }

        // Each emission of loaded components rebuilds the plot in a coroutine in a fixed order:
        // initInfo, then the layer state from viewModel.layerStatusList, then initBluetooth.
        viewModel.componentSta.observe(this) {
            lifecycleScope.launch {
                initInfo(it.toMutableList())
                applyLayerStatus()
                viewModel.initBluetooth()
            }
        }
        // A status change refreshes the power figure on the right menu and redraws binding.dv.
        viewModel.statusData.observe(this) {
            refreshRightMenu()
            binding.dv.invalidate()
        }
        viewModel.deviceReloadSta.observe(this) {
            binding.dv.invalidate()
        }
        loadingDialog = CircleLoadingDialog()
        loadingDialog?.showAsTime(this, 10 * 1000L)
        viewModel.loadPluginElements()
        viewModel.getDiagramDetail(ldId, sceneId)
    }

    /** Loads every image an element draws into ImageCenter (files under filesDir/ld/). */
    suspend fun preloadImage(element: DiagramElement) {
        val saveFilePath = filesDir.absolutePath + "/ld/"
        // A background element needs only its showImage. Every other type goes through
        // preloadPlugin, once for the element itself and once more for element.plugin when it is
        // set, so a fixture with a plugin makes two calls.
        if (element.fixtureType == DiagramElement.TYPE_BG) {
            ImageCenter.loadImage(saveFilePath, element.showImage, 0)
            return
        }
        preloadPlugin(element)
        element.plugin?.let { preloadPlugin(it) }
    }

    fun initScheme() {
        // All colours set here come from ColorManger's current scheme. Calling this again after
        // switchScheme restyles the screen in place.
        val bg = ColorManger.getColor(this, ColorManger.COLOR_BG)
        binding.clBg.setBackgroundColor(bg)
        binding.clNavi.setBackgroundColor(ColorManger.getColor(this, ColorManger.COLOR_B4))
        binding.clBottom.setBackgroundColor(ColorManger.getColor(this, ColorManger.COLOR_B4))
        binding.tvTitle.setTextColor(ColorManger.getColor(this, ColorManger.COLOR_N6))
        binding.tvScaleValue.setTextColor(ColorManger.getColor(this, ColorManger.COLOR_N6))
        binding.tvTabTip.setTextColor(ColorManger.getColor(this, ColorManger.COLOR_N5))
        val tint = ColorStateList.valueOf(ColorManger.getColor(this, ColorManger.COLOR_N5))
        binding.ivReturn.imageTintList = tint
        binding.ivFullscreen.imageTintList = tint
        binding.ivLocation.imageTintList = tint
        binding.ivMenuControl.imageTintList = tint
        binding.ivTab.imageTintList = tint
        window.navigationBarColor = bg
        // All five adapters are created together in initMenus, so checking topAdp alone is enough
        // to notify them all.
        if (::topAdp.isInitialized) {
            topAdp.notifyDataSetChanged()
            leftAdp.notifyDataSetChanged()
            subAdp.notifyDataSetChanged()
            rightAdp.notifyDataSetChanged()
            botAdp.notifyDataSetChanged()
        }
        setupPop?.initScheme()
        layerSetupPop?.initScheme()
        pluginPop?.iniScheme()
        albumPop?.iniScheme()
        // These three views are invalidated so their next draw happens after the scheme change.
        binding.menubg.invalidate()
        binding.rulerview.invalidate()
        binding.dv.invalidate()
    }

    private fun initMenus() {
        // Undo and redo start disabled. onStepChange enables them once redoAndUndoManger reports a
        // step on either side.
        topMenu.add(MenuItem(MenuItem.ACTION_UNDO, R.drawable.ic_ld_turn_re, isEnable = false))
        topMenu.add(MenuItem(MenuItem.ACTION_REDO, R.drawable.ic_ld_turn, isEnable = false))
        topMenu.add(MenuItem(MenuItem.ACTION_SELECT, R.drawable.ic_ld_select))
        topMenu.add(MenuItem(MenuItem.ACTION_LAYER, R.drawable.ic_ld_layer_unhide))
        topMenu.add(MenuItem(MenuItem.ACTION_DEVICE, R.drawable.ic_ld_device))
        topMenu.add(MenuItem(MenuItem.ACTION_SETUP, R.drawable.ic_menu_v2))
        topAdp = TopMenuAdapter(topMenu)
        binding.rvTopMenu.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvTopMenu.adapter = topAdp
        // All five lists send clicks to onMenuAction, which switches on the item's action rather
        // than its position.
        topAdp.setOnItemClickListener { _, _, position -> onMenuAction(topMenu[position]) }

        leftMenu.add(MenuItem(MenuItem.ACTION_FIXTURE, R.drawable.ic_ld_fixture))
        leftMenu.add(MenuItem(MenuItem.ACTION_PLUGIN, R.drawable.ic_ld_plugin))
        leftMenu.add(MenuItem(MenuItem.ACTION_CAMERA, R.drawable.ic_ld_camera))
        leftMenu.add(MenuItem(MenuItem.ACTION_PERSON, R.drawable.ic_ld_person))
        leftMenu.add(MenuItem(MenuItem.ACTION_FURNITURE, R.drawable.ic_ld_prop))
        leftMenu.add(MenuItem(MenuItem.ACTION_BUILDING, R.drawable.ic_ld_building))
        leftMenu.add(MenuItem(MenuItem.ACTION_FONT, R.drawable.ic_ld_text_size))
        leftAdp = LeftMenuAdapter(leftMenu)
        binding.rvLeft.layoutManager = LinearLayoutManager(this)
        binding.rvLeft.adapter = leftAdp
        // menubg gets the item count here and, on each click, the same position that
        // leftAdp.selectIndex takes.
        binding.menubg.mainMenuCount = leftMenu.size
        leftAdp.setOnItemClickListener { _, _, position ->
            leftAdp.selectIndex = position
            leftAdp.notifyDataSetChanged()
            binding.menubg.showAtIndex(position, 0)
            onMenuAction(leftMenu[position])
        }

        // One item per colorCodes entry, with action ACTION_COLOR_1 + i; index 2, for example,
        // gets ACTION_COLOR_1 + 2. Its colour is parsed from the hex code with a leading #, so the
        // order of colorCodes fixes which action carries which code.
        for (i in colorCodes.indices) {
            subMenu.add(
                MenuItem(
                    MenuItem.ACTION_COLOR_1 + i, 0,
                    color = android.graphics.Color.parseColor("#" + colorCodes[i]),
                    colorCode = colorCodes[i]
                )
            )
        }
        subAdp = LeftSubMenuAdapter(subMenu)
        binding.rvLeftSub.layoutManager = LinearLayoutManager(this)
        binding.rvLeftSub.adapter = subAdp
        subAdp.setOnItemClickListener { _, _, position ->
            subAdp.selectIndex = position
            subAdp.notifyDataSetChanged()
            onMenuAction(subMenu[position])
        }

        // The right and bottom lists start empty; showElementMenus fills them for a selected
        // element.
        rightAdp = RightMenuAdapter(rightMenu)
        binding.rvRight.layoutManager = LinearLayoutManager(this)
        binding.rvRight.adapter = rightAdp
        rightAdp.setOnItemClickListener { _, _, position -> onMenuAction(rightMenu[position]) }

        botAdp = TopMenuAdapter(botMenu)
        binding.rvMenuBot.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.rvMenuBot.adapter = botAdp
        botAdp.setOnItemClickListener { _, _, position -> onMenuAction(botMenu[position]) }
        // Puts the menus in the no-selection state: empty bottom and right lists, and a hidden
        // colour list and scale ruler.
        showElementMenus(null)
    }

    private fun initCanvas() {
        val dv = binding.dv
        // The change callback saves and records a step. The click callback rebuilds the context
        // menus for the element it passes.
        dv.onComponentChange = { onComponentChange() }
        dv.onComponentClick = { showElementMenus(it) }
        dv.component.onSelectEnd = { dv.invalidate() }
        // Leaving select mode turns off the Select item's highlight.
        dv.component.onSelectCancel = {
            setMenuSelected(topMenu, MenuItem.ACTION_SELECT, false)
            topAdp.notifyDataSetChanged()
            dv.invalidate()
        }
        // While the ruler moves, only the scale and label change and the view redraws. Saving and
        // the undo record wait for onChangeEnd, so intermediate scales are not saved on their own.
        binding.rulerview.onItemChange = { scale ->
            dv.component.changeScale(scale)
            binding.tvScaleValue.text = "x$scale"
            dv.invalidate()
        }
        binding.rulerview.onChangeEnd = { onComponentChange() }
    }

    private fun initListener() {
        binding.ivReturn.setOnClickListener { finish() }
        // Each tap flips between GONE and VISIBLE for the bars and left menus. rvRight and
        // binding.dv are not touched.
        binding.ivFullscreen.setOnClickListener {
            isFullscreen = !isFullscreen
            val v = if (isFullscreen) View.GONE else View.VISIBLE
            binding.clNavi.visibility = v
            binding.clBottom.visibility = v
            binding.rvLeft.visibility = v
            binding.menubg.visibility = v
        }
        // Drops the current operation and the element menus. This handler calls no
        // onComponentChange, so it records no step.
        binding.ivLocation.setOnClickListener {
            binding.dv.component.clearOperate()
            showElementMenus(null)
            binding.dv.invalidate()
        }
        binding.ivMenuControl.setOnClickListener { openDeviceList() }
        binding.ivTab.setOnClickListener {
            binding.clTabTip.visibility =
                if (binding.clTabTip.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /** The menus that act on the selected element, or none when nothing is selected. */
    private fun showElementMenus(element: DiagramElement?) {
        // Starts from the no-selection state each time, so menus from a previously selected
        // element don't remain. Only what this element's type allows is added back.
        botMenu.clear()
        rightMenu.clear()
        binding.rvLeftSub.visibility = View.GONE
        binding.rulerview.visibility = View.GONE
        binding.tvScaleValue.visibility = View.GONE
        if (element != null) {
            botMenu.add(MenuItem(MenuItem.ACTION_SUB_EDIT, R.drawable.ic_ld_text_size))
            // Only fixtures get the plugin item. A text element's bottom list, for example, holds
            // eight items: edit, reset, the four layer moves, copy and delete.
            if (element.fixtureType == DiagramElement.TYPE_FIXTURE) {
                botMenu.add(MenuItem(MenuItem.ACTION_SUB_PLUGIN, R.drawable.ic_ld_plugin))
            }
            botMenu.add(MenuItem(MenuItem.ACTION_SUB_RESET, R.drawable.ic_ld_rotate))
            botMenu.add(MenuItem(MenuItem.ACTION_LAYER_UP, R.drawable.ic_ld_up))
            botMenu.add(MenuItem(MenuItem.ACTION_LAYER_DOWN, R.drawable.ic_ld_down))
            botMenu.add(MenuItem(MenuItem.ACTION_LAYER_TOP, R.drawable.ic_ld_layer_top))
            botMenu.add(MenuItem(MenuItem.ACTION_LAYER_BOTTOM, R.drawable.ic_ld_layer_bottom))
            botMenu.add(MenuItem(MenuItem.ACTION_COPY, R.drawable.ic_ld_copy))
            botMenu.add(MenuItem(MenuItem.ACTION_DELETE, R.drawable.ic_ld_delete_l))
            if (element.fixtureType == DiagramElement.TYPE_PERSON || element.fixtureType == DiagramElement.TYPE_TEXT) {
                val code = if (element.fixtureType == DiagramElement.TYPE_TEXT) element.textColor else element.imageColor
                // Person and text elements share the colour list, and the element's code selects
                // its row. A code missing from colorCodes makes indexOf return -1, which is raised
                // to row 0.
                subAdp.selectIndex = colorCodes.indexOf(code).coerceAtLeast(0)
                binding.rvLeftSub.visibility = View.VISIBLE
                subAdp.notifyDataSetChanged()
            }
            // Text and wall elements get no ruler. Others show it at their current scale, so a
            // scale of 2.0 is labelled x2.0.
            if (element.fixtureType != DiagramElement.TYPE_TEXT && element.fixtureType != DiagramElement.TYPE_WALL) {
                binding.rulerview.initData(element.scale)
                binding.tvScaleValue.text = "x${element.scale}"
                binding.rulerview.visibility = View.VISIBLE
                binding.tvScaleValue.visibility = View.VISIBLE
            }
            if (element.fixtureType == DiagramElement.TYPE_FIXTURE) {
                // Power and control need a bound device or group. The beam item appears for every
                // fixture and starts highlighted when isOpenBeam is set.
                if (element.device != null || element.deviceGroup != null) {
                    rightMenu.add(MenuItem(MenuItem.ACTION_RIGHT_POWER, R.drawable.ic_ld_power))
                    rightMenu.add(MenuItem(MenuItem.ACTION_RIGHT_CONTROL, R.drawable.ic_ld_control))
                }
                rightMenu.add(MenuItem(MenuItem.ACTION_RIGHT_BEAM, R.drawable.ic_ld_beam, isSelected = element.isOpenBeam))
            }
        }
        // refreshRightMenu also notifies rightAdp, so only botAdp is notified here.
        refreshRightMenu()
        botAdp.notifyDataSetChanged()
    }

    /** The power item shows the selected light's reported power (-1 while unknown). */
    private fun refreshRightMenu() {
        // Only the power item carries a figure. It gets -1 when nothing is selected, when the
        // element has no device (a group alone counts as none), or when the view model returns no
        // power entry.
        val element = binding.dv.component.getSelectedComponent()
        rightMenu.firstOrNull { it.action == MenuItem.ACTION_RIGHT_POWER }?.let { item ->
            val device = element?.device
            item.power = if (device != null) viewModel.getDevicePower(device)?.power ?: -1 else -1
        }
        rightAdp.notifyDataSetChanged()
    }

    private fun onMenuAction(item: MenuItem) {
        // The selection is read once before dispatch. Actions wrapped in selected?.let do nothing
        // when nothing is selected.
        val component = binding.dv.component
        val selected = component.getSelectedComponent()
        when (item.action) {
            MenuItem.ACTION_UNDO -> redoAndUndoManger.undo()
            MenuItem.ACTION_REDO -> redoAndUndoManger.redo()
            // Switching select mode drops the current operation and element menus. The Select item
            // then mirrors component.isSelectStatus as it stands after the switch.
            MenuItem.ACTION_SELECT -> {
                component.clearOperate()
                component.switchSelectStatus()
                setMenuSelected(topMenu, MenuItem.ACTION_SELECT, component.isSelectStatus)
                topAdp.notifyDataSetChanged()
                showElementMenus(null)
                binding.dv.invalidate()
            }
            MenuItem.ACTION_LAYER -> showLayerSetup()
            MenuItem.ACTION_DEVICE -> openDeviceList()
            MenuItem.ACTION_SETUP -> showSetup()
            MenuItem.ACTION_FIXTURE -> RouterUtil.getActivity("/lightingdiagram/fixture")
                .withInt("sceneId", sceneId)
                .withInt("code", code)
                .withInt("sceneAddr", sceneAddr)
                .navigation()
            MenuItem.ACTION_PLUGIN -> RouterUtil.getActivity("/lightingdiagram/accessory").navigation()
            MenuItem.ACTION_CAMERA -> RouterUtil.getActivity("/lightingdiagram/camera").navigation()
            MenuItem.ACTION_PERSON -> RouterUtil.getActivity("/lightingdiagram/person").navigation()
            MenuItem.ACTION_FURNITURE -> RouterUtil.getActivity("/lightingdiagram/prop").navigation()
            MenuItem.ACTION_BUILDING -> RouterUtil.getActivity("/lightingdiagram/building").navigation()
            MenuItem.ACTION_FONT -> {
                // A new text: the text editor reports it back as event 526.
                component.clearOperate()
                showElementMenus(null)
                RouterUtil.getActivity("/lightingdiagram/textedit")
                    .withString("textContent", "")
                    .withFloat("textSize", DiagramElement.FONT_SIZE_M)
                    .withString("textColor", "9C9C9C")
                    .withInt("textWidth", binding.dv.width / 2)
                    .navigation()
            }
            MenuItem.ACTION_SUB_EDIT -> selected?.let { editElement(it) }
            MenuItem.ACTION_SUB_PLUGIN -> selected?.let { showPluginPop(it) }
            // resetComponent acts inside the component. onElementEdited then rebuilds menus for
            // the selection read before the reset, which can be null.
            MenuItem.ACTION_SUB_RESET -> {
                component.resetComponent()
                onElementEdited(selected)
            }
            // Each layer move saves and records a step at once, then redraws.
            MenuItem.ACTION_LAYER_UP -> {
                component.layerUp(); onComponentChange(); binding.dv.invalidate()
            }
            MenuItem.ACTION_LAYER_DOWN -> {
                component.layerDown(); onComponentChange(); binding.dv.invalidate()
            }
            MenuItem.ACTION_LAYER_TOP -> {
                component.layerTop(); onComponentChange(); binding.dv.invalidate()
            }
            MenuItem.ACTION_LAYER_BOTTOM -> {
                component.layerBottom(); onComponentChange(); binding.dv.invalidate()
            }
            MenuItem.ACTION_COPY -> selected?.let { binding.dv.onComponentCopy(it) }
            MenuItem.ACTION_DELETE -> selected?.let { binding.dv.removeComponent(it) }
            in MenuItem.ACTION_COLOR_1..MenuItem.ACTION_COLOR_7 -> selected?.let {
                if (it.fixtureType == DiagramElement.TYPE_TEXT) {
                    it.textColor = item.colorCode
                } else {
                    it.imageColor = item.colorCode
                }
                onElementEdited(it)
            }
            MenuItem.ACTION_RIGHT_CONTROL -> selected?.let {
                // A group wins. With a deviceGroup, did is 0 and gid is the group id; with only a
                // device, did is its id and gid is 0; with neither, both are 0.
                RouterUtil.getActivity("/lightingdiagram/control")
                    .withInt("did", if (it.deviceGroup == null) it.device?.id ?: 0 else 0)
                    .withInt("gid", it.deviceGroup?.id ?: 0)
                    .withInt("sceneId", sceneId)
                    .navigation()
            }
            MenuItem.ACTION_RIGHT_BEAM -> selected?.let {
                // The element's flag and the item's highlight are flipped together, so the right
                // list matches without being rebuilt.
                it.isOpenBeam = !it.isOpenBeam
                item.isSelected = it.isOpenBeam
                rightAdp.notifyDataSetChanged()
                onElementEdited(it)
            }
        }
    }

    private fun openDeviceList() {
        RouterUtil.getActivity("/lightingdiagram/devicelist")
            .withInt("ldId", ldId)
            .withInt("code", code)
            .withInt("sceneId", sceneId)
            .navigation()
    }

    private fun editElement(element: DiagramElement) {
        // Text elements reopen the text editor with their current content, size and colour; its
        // result replaces the selected text in the 526 branch. Every other type uses
        // ElementEditPop.
        if (element.fixtureType == DiagramElement.TYPE_TEXT) {
            RouterUtil.getActivity("/lightingdiagram/textedit")
                .withString("textContent", element.textContent)
                .withFloat("textSize", element.textSize)
                .withString("textColor", element.textColor)
                .withInt("textWidth", binding.dv.width / 2)
                .navigation()
            return
        }
        if (elementEditPop == null) {
            elementEditPop = ElementEditPop(this)
            elementEditPop!!.iniUi()
        }
        // Reassigned on every open. It reads the selection at confirm time, not the element passed
        // in here.
        elementEditPop!!.onConfirm = {
            onElementEdited(binding.dv.component.getSelectedComponent())
        }
        elementEditPop!!.initData(element)
        elementEditPop!!.showAtLocation(binding.root, android.view.Gravity.CENTER, 0, 0)
    }

    private fun showPluginPop(fixture: DiagramElement) {
        if (pluginPop == null) {
            pluginPop = PluginPop(this)
            pluginPop!!.iniUi()
        }
        // The plugin list is taken before the coroutine. The popup is filled and shown only after
        // every plugin in it has been preloaded.
        val plugins = viewModel.getPluginByFixture(fixture).toMutableList()
        lifecycleScope.launch {
            plugins.forEach { preloadPlugin(it) }
            pluginPop!!.initData(fixture, plugins)
            pluginPop!!.showAtLocation(binding.root, android.view.Gravity.CENTER, 0, 0)
        }
    }

    private fun showLayerSetup() {
        if (layerSetupPop == null) {
            layerSetupPop = LayerSetupPop(this)
            layerSetupPop!!.iniUi()
            // These listeners are set once, when the popup is first built. A change is applied to
            // the component and to the view model's layer state, then saved and recorded.
            layerSetupPop!!.onItemChange = { type, operate, v ->
                binding.dv.component.changeVisible(type, operate, v)
                viewModel.changeLayerStatus(type, operate, v)
                onComponentChange()
            }
            layerSetupPop!!.onOpacityChange = { type, opacity ->
                binding.dv.component.changeOpacity(type, opacity)
                viewModel.changeLayerOpacity(type, opacity)
                binding.dv.invalidate()
                onComponentChange()
            }
        }
        // Each open pushes the view model's current layer state into the popup, so changes made
        // since the last open appear.
        viewModel.layerStatusList.forEach {
            layerSetupPop!!.setLayerStatus(it.type, it.visible, it.textVisible, it.isLock, it.opacity)
        }
        layerSetupPop!!.showAtLocation(binding.root, android.view.Gravity.END, 0, 0)
    }

    private fun showSetup() {
        if (setupPop == null) {
            setupPop = SetupPop(this)
            setupPop!!.iniUi()
            // The popup closes before any action runs.
            setupPop!!.onItemClick = { action ->
                setupPop!!.dismiss()
                when (action) {
                    // Switching scheme restyles this screen and then saves through
                    // onComponentChange, which also records an undo step.
                    MenuItem.ACTION_SETUP_SCHEME_SWITCH -> {
                        ColorManger.switchScheme()
                        initScheme()
                        onComponentChange()
                    }
                    MenuItem.ACTION_SETUP_BG_IMAGE -> showAlbum()
                    MenuItem.ACTION_SETUP_IMAGE_EXPORT -> {
                        // The current operation is cleared before imageExport receives the active
                        // scheme.
                        binding.dv.component.clearOperate()
                        imageExport(ColorManger.scheme)
                    }
                    MenuItem.ACTION_SETUP_SAVE_AS -> {
                        // The current plot is saved before saveAsLightingDiagram(ldId) runs; on
                        // success, event 529 is posted.
                        saveNow()
                        LightingDiagramOperator(this, sceneId, lifecycleScope)
                            .success {
                                EventBus.getDefault().post(NormalEventBean(529, ""))
                            }
                            .saveAsLightingDiagram(ldId)
                    }
                }
            }
        }
        setupPop!!.showAtLocation(binding.root, android.view.Gravity.END, 0, 0)
    }

    private fun showAlbum() {
        if (albumPop == null) {
            albumPop = AlbumPop(this)
            albumPop!!.iniUi()
            albumPop!!.onConfirm = { uri -> pickSingleMedia(uri) }
        }
        albumPop!!.iniData()
        albumPop!!.showAtLocation(binding.root, android.view.Gravity.CENTER, 0, 0)
    }

    private fun onElementEdited(element: DiagramElement?) {
        // Shared tail of single-element edits: menus are rebuilt for the element, the view
        // redraws, and the plot is saved and recorded.
        showElementMenus(element)
        binding.dv.invalidate()
        onComponentChange()
    }

    /** Saves the plot and records the step for undo. */
    private fun onComponentChange() {
        // The whole element list is saved, not a difference, and the same JSON becomes the undo
        // step. With three elements, for example, both get the same three-entry JSON array.
        val json = gson.toJson(binding.dv.component.getAllComponents())
        viewModel.saveDiagramDetail(json)
        redoAndUndoManger.onComponentChange(json)
    }

    private fun saveNow() {
        // Saves the current list without passing it to redoAndUndoManger, so no undo step is
        // added.
        viewModel.saveDiagramDetail(gson.toJson(binding.dv.component.getAllComponents()))
    }

    /** Undo/redo: the plot is replaced by the recorded state. */
    private fun applyStep(json: String) {
        // A null parse result becomes an empty list, so the plot is cleared rather than left as it
        // was.
        val list: MutableList<DiagramElement> =
            gson.fromJson(json, DiagramElementListType().type) ?: mutableListOf()
        lifecycleScope.launch {
            // Images are loaded before initComponents. Each parsed device is swapped for the view
            // model's device with the same mac, and a mac not found there keeps the parsed device.
            list.forEach { preloadImage(it) }
            list.forEach { element ->
                element.device?.let { device ->
                    element.device = viewModel.devices.firstOrNull { it.mac == device.mac } ?: device
                }
            }
            binding.dv.component.initComponents(list)
            applyLayerStatus()
            showElementMenus(null)
            binding.dv.invalidate()
            // Saved directly rather than through onComponentChange, so this call gives no new
            // state to redoAndUndoManger.
            viewModel.saveDiagramDetail(json)
        }
    }

    private fun applyLayerStatus() {
        val component = binding.dv.component
        // For each layer type, operate codes 0, 1 and 2 carry visible, textVisible and isLock in
        // turn, followed by that type's opacity.
        viewModel.layerStatusList.forEach {
            component.changeVisible(it.type, 0, it.visible)
            component.changeVisible(it.type, 1, it.textVisible)
            component.changeVisible(it.type, 2, it.isLock)
            component.changeOpacity(it.type, it.opacity)
        }
        binding.dv.invalidate()
    }

    /** A new element goes to the middle of the canvas and takes its layer's state. */
    private fun addElement(element: DiagramElement, x: Float, y: Float) {
        // Elements arrive unselected and not being operated on. A wall takes whichever comes first
        // in layerStatusList: an entry for its own type or the building entry.
        element.isOperating = false
        element.isSelected = false
        viewModel.layerStatusList.firstOrNull {
            it.type == element.fixtureType || (element.fixtureType == DiagramElement.TYPE_WALL && it.type == DiagramElement.TYPE_BUILDING)
        }?.let {
            element.syncVisible(it.visible, it.textVisible, it.opacity, it.isLock)
        }
        // A bound device is passed to viewModel.addToDevices before the element is placed.
        element.device?.let { viewModel.addToDevices(it) }
        binding.dv.component.onComponentAdd(x, y, element)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        // A payload of the wrong type is dropped by the as? casts before anything changes.
        when (event.type) {
            524 -> {
                val element = event.data as? DiagramElement ?: return
                lifecycleScope.launch {
                    preloadImage(element)
                    // New elements go to half the width and height, e.g. 540 and 960 on a 1080 by
                    // 1920 view.
                    addElement(element, binding.dv.width / 2f, binding.dv.height / 2f)
                    binding.dv.invalidate()
                    onComponentChange()
                    viewModel.initBluetooth()
                }
            }
            527 -> {
                val group = event.data as? DiagramDeviceGroup ?: return
                lifecycleScope.launch {
                    // Group members are spread evenly across the width at mid-height. With three
                    // elements on a 1000-pixel width, step is 250 and they land at 250, 500 and
                    // 750.
                    val step = binding.dv.width / (group.elements.size + 1f)
                    group.elements.forEachIndexed { index, element ->
                        preloadImage(element)
                        addElement(element, step * (index + 1), binding.dv.height / 2f)
                    }
                    binding.dv.invalidate()
                    onComponentChange()
                    viewModel.initBluetooth()
                }
            }
            525 -> {
                val plugin = event.data as? DiagramElement ?: return
                lifecycleScope.launch {
                    // A plugin id of -1 passes null to onPluginAdd. Any other plugin is preloaded
                    // before it is added.
                    if (plugin.id == -1) {
                        binding.dv.component.onPluginAdd(null)
                    } else {
                        preloadPlugin(plugin)
                        binding.dv.component.onPluginAdd(plugin)
                    }
                    binding.dv.invalidate()
                    onComponentChange()
                }
            }
            526 -> {
                val text = event.data as? String ?: return
                val selected = binding.dv.component.getSelectedComponent()
                // A selected text element gets the new content. Otherwise a new text element is
                // built, given initAction and placed in the middle. This branch runs straight on
                // the main thread, since it preloads no image.
                if (selected != null && selected.fixtureType == DiagramElement.TYPE_TEXT) {
                    selected.textContent = text
                } else {
                    val element = DiagramElement(
                        0, "text", "", "", "",
                        DiagramElement.TYPE_TEXT, "", "",
                        textContent = text
                    )
                    element.initAction(binding.dv)
                    addElement(element, binding.dv.width / 2f, binding.dv.height / 2f)
                }
                binding.dv.invalidate()
                onComponentChange()
            }
            // These event types only ask the view model to reload the devices bound to elements in
            // the current plot; nothing is saved here.
            511, 512, 528, 534 -> {
                val elements = binding.dv.component.getAllComponents().filter { it.device != null }
                viewModel.reloadDevice(sceneId, elements.toMutableList())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // isActivity is true only between onResume and onPause.
        viewModel.isActivity = true
    }

    override fun onPause() {
        super.onPause()
        viewModel.isActivity = false
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Changes only the first item with the action, if there is one. Callers notify the adapter
     * themselves.
     */
    private fun setMenuEnable(list: List<MenuItem>, action: Int, enable: Boolean) {
        list.firstOrNull { it.action == action }?.isEnable = enable
    }

    private fun setMenuSelected(list: List<MenuItem>, action: Int, selected: Boolean) {
        list.firstOrNull { it.action == action }?.isSelected = selected
    }
}
