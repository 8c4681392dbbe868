/*
 * Shows device presets in four categories (all, CCT, color, effect), each in its own RecyclerView
 * that a ViewPager pages through under a four-column tab strip, with tab clicks and page swipes
 * kept in step. The four adapters wrap the view model's category lists, and all of them refresh
 * when dataSta emits 1. A row tap opens the edit screen with the preset's id and name, while a
 * child-view tap opens an options dialog whose success reloads the presets. The EventBus
 * registration made in initUI is removed in onDestroy, and the transmitter ready flag stays false
 * while this screen exists.
 */
package com.mimerex.index.ui

import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.index.R
import com.mimerex.index.adapter.DevicePresetAdapter
import com.mimerex.index.adapter.IndicateTabAdapter
import com.mimerex.index.adapter.PresetPageAdapter
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.databinding.ActivityDevicePresetBinding
import com.mimerex.index.nanhelper.TransmitterManger
import com.mimerex.index.operator.DevicePresetOperator
import com.mimerex.index.viewmodel.DevicePresetViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DevicePresetAty :
    BaseViewBAty<ActivityDevicePresetBinding, DevicePresetViewModel>() {

    /**
     * Page views in tab order, so an index here (0 all, 1 CCT, 2 color, 3 effect) is the page
     * index that clickTab and onPageSelected use; it must stay aligned with tabList.
     */
    private val vpList = ArrayList<View>()
    private lateinit var allAdp: DevicePresetAdapter
    private lateinit var cctAdp: DevicePresetAdapter
    private lateinit var colorAdp: DevicePresetAdapter
    private lateinit var effectAdp: DevicePresetAdapter
    private lateinit var vpAdp: PresetPageAdapter
    private lateinit var tabAdapter: IndicateTabAdapter

   /**
    * Injected from the "sceneId" route extra and read only when a 519 event arrives.
    */
   @JvmField
    @Autowired(name = "sceneId")
    var sceneId: Int = 0

    override fun initUI() {
        super.initUI()
        EventBus.getDefault().register(this)
        binding.navi.setTitle(R.string.fixture_preset)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.navi.hideLine()
        initTab()
        // Set back to true in onDestroy, so the flag is false for the whole life of this screen.
        TransmitterManger.setReady(false)
    }

    override fun initData() {
        super.initData()
        initRecycler()
        initRequest()
        initListener()
    }

    private fun initTab() {
        // Clearing first keeps exactly four labels if initTab runs again against the same view
        // model instance.
        viewModel.tabList.clear()
        viewModel.tabList.add(resources.getString(R.string.tab_all))
        viewModel.tabList.add(resources.getString(R.string.tab_cct))
        viewModel.tabList.add(resources.getString(R.string.tab_color))
        viewModel.tabList.add(resources.getString(R.string.tab_effect))
        tabAdapter = IndicateTabAdapter(viewModel.tabList)
        binding.rvTab.layoutManager = GridLayoutManager(this, 4)
        binding.rvTab.adapter = tabAdapter
        tabAdapter.setOnItemClickListener { _, _, position ->
            tabAdapter.selectIndex = position
            tabAdapter.notifyDataSetChanged()
            // Picks the page by matching label text rather than position; tapping the CCT label
            // jumps to page 1, and if two labels shared a string, the first matching branch would
            // win.
            when(viewModel.tabList[position]){
                resources.getString(R.string.tab_all) -> {
                    clickTab(0)
                }
                resources.getString(R.string.tab_cct) -> {
                    clickTab(1)
                }
                resources.getString(R.string.tab_color) -> {
                    clickTab(2)
                }
                resources.getString(R.string.tab_effect) -> {
                    clickTab(3)
                }
            }
        }
    }

    private fun initRecycler() {
        val dataReAll = RecyclerView(this)
        val dataReCct = RecyclerView(this)
        val dataReColor = RecyclerView(this)
        val dataReEffect = RecyclerView(this)
        dataReAll.layoutManager = LinearLayoutManager(this)
        dataReCct.layoutManager = LinearLayoutManager(this)
        dataReColor.layoutManager = LinearLayoutManager(this)
        dataReEffect.layoutManager = LinearLayoutManager(this)
        // Each adapter holds the view model's list itself, so updates work by changing that list
        // and then calling notifyDataSetChanged, as initRequest does.
        allAdp = DevicePresetAdapter(viewModel.allList)
        cctAdp = DevicePresetAdapter(viewModel.cctList)
        colorAdp = DevicePresetAdapter(viewModel.colorList)
        effectAdp = DevicePresetAdapter(viewModel.effectList)
        // The click position indexes the same list this adapter was built on, which is why each
        // category's handlers read from their own list.
        allAdp.setOnItemClickListener { _, _, position ->
            onPresetItemClick(viewModel.allList[position])
        }
        allAdp.setOnItemChildClickListener { _, _, position ->
            onPresetOption(viewModel.allList[position])
        }
        cctAdp.setOnItemClickListener { _, _, position ->
            onPresetItemClick(viewModel.cctList[position])
        }
        cctAdp.setOnItemChildClickListener { _, _, position ->
            onPresetOption(viewModel.cctList[position])
        }
        colorAdp.setOnItemClickListener { _, _, position ->
            onPresetItemClick(viewModel.colorList[position])
        }
        colorAdp.setOnItemChildClickListener { _, _, position ->
            onPresetOption(viewModel.colorList[position])
        }
        effectAdp.setOnItemClickListener { _, _, position ->
            onPresetItemClick(viewModel.effectList[position])
        }
        effectAdp.setOnItemChildClickListener { _, _, position ->
            onPresetOption(viewModel.effectList[position])
        }
        dataReAll.adapter = allAdp
        dataReCct.adapter = cctAdp
        dataReColor.adapter = colorAdp
        dataReEffect.adapter = effectAdp
        vpList.add(dataReAll)
        vpList.add(dataReCct)
        vpList.add(dataReColor)
        vpList.add(dataReEffect)
        vpAdp = PresetPageAdapter(vpList)
        binding.vpPreset.adapter = vpAdp
        // Only onPageSelected acts: a swipe moves the tab highlight to match the new page, which
        // needs tabAdapter to be initialised by then.
        binding.vpPreset.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabAdapter.selectIndex = position
                tabAdapter.notifyDataSetChanged()
            }

        })
    }

    private fun initRequest() {
        // Any value other than 1 is ignored; a 1 refreshes all four pages together because the
        // category lists are reloaded as a set.
        viewModel.dataSta.observe(this, Observer { t ->
            if(t==1){
                allAdp.notifyDataSetChanged()
                cctAdp.notifyDataSetChanged()
                colorAdp.notifyDataSetChanged()
                effectAdp.notifyDataSetChanged()
            }
        })
        // The fetch starts only after the observer is attached.
        viewModel.getDevicePreset()
    }

    private fun onPresetItemClick(item: DevicePreset) {
        RouterUtil
            .getActivity("/index/editdevicepreset")
            .withInt("id",item.id)
            .withString("name",item.name)
            .navigation()
    }

    private fun onPresetOption(item: DevicePreset){
        // A fresh operator is built per tap and tied to this activity's lifecycleScope; on success
        // the full preset list is fetched again.
        DevicePresetOperator(this, lifecycleScope)
            .initItem(item)
            .success {
                viewModel.getDevicePreset()
            }
            .showOption()
    }

    private fun clickTab(index: Int) {
        // Passing false jumps without smooth scrolling; onPageSelected then sets the same
        // selectIndex again, which is harmless.
        binding.vpPreset.setCurrentItem(index,false)
    }

    private fun initListener() {
       binding.navi.setLeftClick {
           finish()
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean){
        // Only type 519 is handled: the presets are reloaded and the scene's last-used time is
        // updated for the injected sceneId.
        if(event.type == 519){
            viewModel.getDevicePreset()
            viewModel.updSceneLastTime(sceneId)
        }
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops main-thread events from reaching this
        // activity once it is being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        TransmitterManger.setReady(true)
    }
}
