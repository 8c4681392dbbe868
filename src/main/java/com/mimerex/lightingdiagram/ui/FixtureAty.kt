/*
 * A full-screen picker that lists fixtures by brand and series, plus the devices and device groups
 * of a scene, and reports the user's pick over EventBus before closing. Data flows from
 * FixtureViewModel's lists, which the three adapters are built on directly. LiveData signals drive
 * the order of work: brands lead to series, and series lead to fixtures or paired devices. Each
 * adapter's selectIndex picks which list entry is loaded next. Add-device events (511/512) re-run
 * the fixture load.
 */
package com.mimerex.lightingdiagram.ui

import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.netrix.NetrixHostManger
import com.mimerex.common.widget.CircleLoadingDialog
import com.mimerex.index.bean.Device
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.BrandAdapter
import com.mimerex.lightingdiagram.adapter.DeviceAdapter
import com.mimerex.lightingdiagram.adapter.SeriesAdapter
import com.mimerex.lightingdiagram.bean.DiagramDeviceGroup
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.databinding.ActivityFixtureBinding
import com.mimerex.lightingdiagram.viewmodel.FixtureViewModel
import com.mimerex.lightingdiagram.widget.DeviceGroupListPop
import com.chad.library.adapter.base.entity.MultiItemEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FixtureAty: BaseViewBAty<ActivityFixtureBinding,FixtureViewModel>()  {
    private lateinit var adp: DeviceAdapter
    private lateinit var adpBrand: BrandAdapter
    private lateinit var adpSeries: SeriesAdapter

    @JvmField @Autowired(name = "sceneId") var sceneId: Int = 0
    @JvmField @Autowired(name = "code") var code: Int = 0
    @JvmField @Autowired(name = "sceneAddr") var sceneAddr: Int = 0
    private val quickDrawable = QuickDrawable()
    /**
     * Created on first use and reused afterwards, so iniUi runs only once.
     */
    private var groupPop: DeviceGroupListPop? = null

    override fun initUI() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Registered before any event can be handled; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        super.initUI()
        binding.tvAddDevice.text = "+ "+resources.getString(R.string.ld_add)
        quickDrawable.color(0).corner(10).border(1).borderColor(
            Color.parseColor("#5B5D65")
        ).into(binding.tvAddDevice)
        initScheme()
    }

    override fun initData() {
        super.initData()
        // Observers are attached first, and their callbacks use adpBrand, adpSeries and adp, which
        // the next three calls assign before getFixtureData starts the load chain.
        initRequest()
        initBrand()
        initSeries()
        initDevices()
        initListener()
        viewModel.getFixtureData()
    }


    private fun initScheme() {
        // 134: fixture background, 106: title font
        binding.dl.setBackgroundColor(ColorManger.getColor(this,134))
        binding.tvTitle.setTextColor(ColorManger.getColor(this,106))
        // The navigation bar reuses the fixture background colour, so the screen reads as one
        // surface.
        window.navigationBarColor=ColorManger.getColor(this,134)
    }

    private fun initListener() {
        binding.ivClose.setOnClickListener {
            finish()
        }
        binding.tvAddDevice.setOnClickListener {
            RouterUtil.getActivity("/index/adddevicehorizon")
                .withInt("sceneId",sceneId)
                .withInt("code",code)
                .withInt("sceneAddr",sceneAddr)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .navigation()
        }
    }

    private fun initRequest() {
        // For each brand signal, the paired-device label is appended as a last pseudo-brand,
        // series load for the selected brand, and scene devices and groups are requested for
        // sceneId.
        viewModel.brandSta.observe(this) {
            viewModel.lstBrand.add(resources.getString(R.string.ld_paired_device))
            notifyBrand()
            viewModel.getDeviceData(sceneId)
            viewModel.getSceneDeviceGroup(sceneId)
        }
        viewModel.seriesSta.observe(this) {
            notifySeries()
        }
        viewModel.deviceSta.observe(this) {
            notifyDevice()
        }
    }

    //品牌
    private fun initBrand() {
        adpBrand = BrandAdapter(viewModel.lstBrand)
        binding.rvBrand.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvBrand.adapter = adpBrand
        adpBrand.setOnItemClickListener { _, _, position ->
            adpBrand.selectIndex=position
            // The series selection resets because the new brand's series list may be shorter; for
            // example, index 3 kept while switching to a brand with two series would go out of
            // range in notifySeries.
            adpSeries.selectIndex=0
            viewModel.loadSeries(viewModel.lstBrand[position])
            adpBrand.notifyDataSetChanged()
        }
    }

    private fun notifyBrand(){
        adpBrand.notifyDataSetChanged()
        viewModel.loadSeries(viewModel.lstBrand[adpBrand.selectIndex])
    }

    //系列
    private fun initSeries() {
        adpSeries = SeriesAdapter(viewModel.lstSeries)
        binding.rvSeries.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvSeries.adapter = adpSeries
        adpSeries.setOnItemClickListener { _, _, position ->
            adpSeries.selectIndex=position
            viewModel.loadFixture(viewModel.lstSeries[position])
            adpSeries.notifyDataSetChanged()
        }
    }

    private fun notifySeries(){
        adpSeries.notifyDataSetChanged()
        // Reset to visible first so a GONE left by an earlier brand does not carry over.
        binding.rvSeries.visibility=View.VISIBLE
        if (viewModel.lstSeries.size>0){
            // An empty first series name means the brand has no named series, so the row is
            // hidden, but fixtures are still loaded for that entry.
            if (viewModel.lstSeries[0].isEmpty()){
                binding.rvSeries.visibility=View.GONE
            }
            viewModel.loadFixture(viewModel.lstSeries[adpSeries.selectIndex])
        }else{
            // With no series, only the paired-device pseudo-brand loads devices; any other brand
            // leaves the grid as it was.
            if (viewModel.lstBrand[adpBrand.selectIndex]==resources.getString(R.string.ld_paired_device)){
                binding.rvSeries.visibility=View.GONE
                viewModel.loadDevice()
            }
        }
    }

    //灯
    private fun initDevices(){
        adp = DeviceAdapter(viewModel.list)
        // Column count is (screen px − 20dp) / 153dp, truncated; for example, at density 2 a 1920
        // px width gives (1920 − 40) / 306 = 6.14, so 6 columns.
        val width =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                Resources.getSystem().displayMetrics
            )
        val itemWidth =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                153f,
                Resources.getSystem().displayMetrics
            )
        val dm = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm)
        val screenWidth = dm.widthPixels
        val spanCount = ((screenWidth - width) / itemWidth).toInt()
        binding.rv.layoutManager = GridLayoutManager(this, spanCount)
        binding.rv.adapter = adp
        adp.setOnItemClickListener { _, _, position ->
            val currentItem = viewModel.list[position] as MultiItemEntity
            if (currentItem is DiagramElement){
                EventBus.getDefault().post(
                    NormalEventBean(524, currentItem.copy())
                )
                finish()
            }
        }
        adp.setOnItemChildClickListener {   _, view, position ->
            if (view.id == R.id.v_click) {
                val deviceGroup = viewModel.list[position] as MultiItemEntity
                if (deviceGroup is DiagramDeviceGroup) {
                    EventBus.getDefault().post(
                        NormalEventBean(527, deviceGroup)
                    )
                    finish()
                }
            }else if (view.id == R.id.btn_group_detail) {

                showGroupListPop(position)
            }
        }
    }

    private fun notifyDevice(){
        adp.notifyDataSetChanged()
    }

    private fun showGroupListPop(position: Int) {
        if (groupPop == null) {
            groupPop =
                DeviceGroupListPop(this)
            groupPop!!.iniUi()
        }
        groupPop!!.showAsDropDown(binding.ivClose)


            // The position is assumed to be a DiagramDeviceGroup row, which holds because only
            // group rows are expected to have btn_group_detail.
            groupPop!!.iniData(viewModel.list[position] as DiagramDeviceGroup)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        when (event.type) {
            // After devices are added, fixture data reloads even if the list is empty. If any
            // added Device is of type netrix, a non-cancelable loader shows for up to 7 × 1000 =
            // 7000 ms, dismissed earlier once NetrixHostManger reports a connection.
            511, 512 -> {
                viewModel.getFixtureData()
                val l = event.data as MutableList<*>
                if (l.isEmpty()) return
                l.firstOrNull { (it as Device).deviceType == "netrix" }
                    ?.run {
                        val dialog = CircleLoadingDialog()
                        dialog.cancelable(false).showAsTime(this@FixtureAty, 7 * 1000L)
                        NetrixHostManger.setOnConnectSuccess{
                            if (dialog.isShowing)dialog.dismiss()
                        }
                    }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Every finish here, including those after a pick, exits with a slide-out-to-bottom and no
        // enter animation.
        overridePendingTransition(0,R.anim.slide_out_bottom)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
