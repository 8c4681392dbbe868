/*
 * Full-screen Android activity that lists a scene's devices and device groups beside a diagram
 * preview, and opens a routed control panel fragment for a tapped item. initData builds the
 * recycler over the view model's list, attaches observers for preview components and devices, then
 * requests data for sceneId and ldId. Component results rebuild and redraw the preview, and device
 * results report their count to the pager delegate. Tapping a row highlights matching preview
 * components, and tapping a row's child view opens the panel with a mask. A NormalEventBean of
 * type 528 hides the panel and reloads the data. The EventBus subscription lasts from initUI to
 * onDestroy.
 */
package com.mimerex.lightingdiagram.ui

import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.util.ShowViewAnimal
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.DeviceListDeviceAdapter
import com.mimerex.lightingdiagram.bean.DiagramDeviceGroup
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.databinding.ActivityDeviceListBinding
import com.mimerex.lightingdiagram.viewmodel.DeviceListViewModel
import androidx.fragment.app.Fragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设备列表
 */
class DeviceListAty : BaseViewBAty<ActivityDeviceListBinding, DeviceListViewModel>() {
    /**
     * Injected by ARouter from the launch extras, then passed to every getDevice call and to the
     * control fragment.
     */
    @Autowired
    @JvmField
    var sceneId = 0 //场景id

    /**
     * Not read here except to forward it unchanged to the control fragment as "code".
     */
    @Autowired
    @JvmField
    var code = 0

    /**
     * Sent with sceneId on each device request.
     */
    @Autowired
    @JvmField
    var ldId = 0

    /**
     * One drawable is recolored in place: dark when idle, primary while the panel is open, and
     * cDark1 with square corners after it closes.
     */
    private val quickDrawable = QuickDrawable() //控制面板背景
    private val pagerDelegate = PagerDelegate()
    /**
     * Assigned in initRecycler, so it is unusable before initData runs.
     */
    private lateinit var adp: DeviceListDeviceAdapter

    override fun initUI() {
        // The full-screen flag is set before super.initUI builds the layout.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // This pairs with unregister in onDestroy so the 528 close event reaches this activity.
        EventBus.getDefault().register(this)
        super.initUI()

        //设置控制面板背景色
        quickDrawable.color(ContextCompat.getColor(this@DeviceListAty, R.color.colorDark1))
            .corner(9, 0, 9, 0)
            .into(binding.clDeviceList)
    }

    override fun initData() {
        super.initData()
        //初始化列表
        initRecycler()
        //请求数据
        initRequest()
        //初始化监听
        initListener()
    }

    private fun initRecycler() {
        // Both click listeners index viewModel.list by adapter position, so the adapter must be
        // built over that same list.
        adp = DeviceListDeviceAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp)
            .linerLayoutManger(this@DeviceListAty)
            .init(this@DeviceListAty)
        adp.setOnItemChildClickListener { adapter, view, position ->
            //显示控制面板
            val item = viewModel.list[position]
            // An element sends its device id with gid 0, and a group sends its gid with did 0.
            if (item is DiagramElement) {
                val ele = item as? DiagramElement
                showFragment(ele!!.device!!.id, 0)
            } else if (item is DiagramDeviceGroup) {
                val group = item as? DiagramDeviceGroup
                showFragment(0, group!!.gid)
            }
        }
        adp.setOnItemClickListener { adapter, view, position ->
            //高亮显示选中的设备
            val item = viewModel.list[position]
            // Every component is first deselected. It is then reselected if its device channel
            // equals the tapped element's channel, or if its devicegroup_id equals the tapped
            // group's gid. For example, tapping an element on channel 3 lights all components
            // whose device is on channel 3. Components without a device stay unselected.
            binding.preview.component.getAllComponents().forEach {
                it.isSelected = false
                if (item is DiagramElement) {
                    it.run {
                        if (device != null) {
                            if (device!!.channel == item.device!!.channel) {
                                isSelected = true
                            }
                        }
                    }
                } else if (item is DiagramDeviceGroup) {
                    it.run {
                        if (device != null) {
                            if (device!!.devicegroup_id == item.gid) {
                                isSelected = true
                            }
                        }
                    }
                }
                binding.preview.invalidate()
            }
        }
    }

    private fun initRequest() {
        viewModel.componentSta.observe(this, Observer {
            binding.preview.component.run {
                // The preview receives a mutable copy of the emitted list, then re-initialises and
                // redraws.
                initComponents(it.toMutableList())
                binding.preview.initComponent()
                binding.preview.invalidate()
            }
        })
        viewModel.devicesSta.observe(this, Observer {
            // Only the number of devices reaches the pager. The rows come from viewModel.list.
            pagerDelegate.loadSuccess(it.size)
        })
        viewModel.getDevice(sceneId, ldId)
    }

    //显示控制面板
    private fun showFragment(did: Int, gid: Int) {
        // The first tap adds the fragment to R.id.frag, and later taps replace it because
        // isInitFragment never resets.
        if (isInitFragment) {
            replaceFragment(did, gid)
        } else {
            initFragment(did, gid)
        }
        //设置蒙层背景
        quickDrawable.color(ContextCompat.getColor(this@DeviceListAty, R.color.cPrimary))
            .corner(9, 0, 9, 0)
            .into(binding.clDeviceList)
        //显示动画
        ShowViewAnimal.showChildView(this@DeviceListAty, binding.clDeviceList, binding.frag)
        // The mask stays visible until the 528 event hides it.
        binding.vMask.visibility = View.VISIBLE
    }

    private var isInitFragment = false

    private fun initFragment(did: Int, gid: Int) {
        isInitFragment = true
        // The routed result is cast to Fragment, and the ids travel as its int arguments.
        val fragment = RouterUtil.getActivity("/index/control")
            .withInt("did", did)
            .withInt("gid", gid)
            .withInt("sceneId", sceneId)
            .withInt("code", code)
            .navigation() as Fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frag, fragment, null)
        transaction.commit()
    }

    private fun replaceFragment(did: Int, gid: Int) {
        val fragment = RouterUtil.getActivity("/index/control")
            .withInt("did", did)
            .withInt("gid", gid)
            .withInt("sceneId", sceneId)
            .withInt("code", code)
            .navigation() as Fragment
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.frag, fragment, null)
        transaction.commit()
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener {
            finish()
        }
        //双击退出
        binding.preview.setOnDoubleClick {
            finish()
        }
    }

    //关闭控制器面板
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        when (event.type) {
            // Only type 528 is handled, and other event types are ignored.
            528 -> {
                ShowViewAnimal.hideChildView(this@DeviceListAty, binding.clDeviceList, binding.frag)
                binding.vMask.visibility = View.GONE
                //重新获取数据
                viewModel.getDevice(sceneId, ldId)
                //设置蒙层背景
                quickDrawable.color(ContextCompat.getColor(this@DeviceListAty, R.color.cDark1))
                    .corner(0, 0, 0, 0)
                    .into(binding.clDeviceList)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
