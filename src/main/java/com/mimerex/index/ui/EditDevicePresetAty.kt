/*
 * Shows and edits a device preset. It asks the view model for the preset by id, fills the mode
 * header and a two-column control grid from the first FLM mode of the loaded config, and saves
 * when the right navigation button is tapped. Loading and saving both finish in observers: dataSta
 * triggers initMode, which ends in initSlm, and updSta closes the helper, posts an event of type
 * 519 and finishes. While the screen is alive it is registered on EventBus, so events of type 536
 * hand an HsiColorPreset to the view model.
 */
package com.mimerex.index.ui

import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.util.StatusBarUtil
import com.mimerex.index.R
import com.mimerex.index.adapter.LightControlAdapter
import com.mimerex.index.bean.HsiColorPreset
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FlmModeUtil
import com.mimerex.index.bean.control.SlmModeUtil
import com.mimerex.index.databinding.ActivityDevicePresetEditBinding
import com.mimerex.index.viewmodel.EditDevicePresetViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 编辑设备预设
 */
class EditDevicePresetAty :
    BaseViewBAty<ActivityDevicePresetEditBinding, EditDevicePresetViewModel>(){
   /**
    * Preset id passed to getPreset; the generated ARouter injector sets it from the "id" intent
    * extra.
    */
   @JvmField
   var id: Int = 0

   /**
    * Shown as the navigation title; it comes from the "name" extra and keeps its current value if
    * that extra is absent.
    */
   @JvmField
   var name: String = ""
   private var adp: LightControlAdapter? = null
   /**
    * Wraps the save call in done(); the updSta observer dismisses it once the save result is
    * observed.
    */
   private val operRequestHelper = OperRequestHelper(this)

   override fun initUI() {
      // Paired with the unregister in onDestroy, so preset events reach this screen only while it
      // exists.
      EventBus.getDefault().register(this)
      super.initUI()
      initNaviView()
      StatusBarUtil.setStatusBarColor(this, R.color.cDark1)
   }

   private fun initNaviView() {
      binding.tvNaviTitle.setText(name)
   }

   override fun initData() {
      super.initData()
      initRequest()
      initListener()
   }

   private fun initRequest() {
      // initMode reads configRoot and targetDevice with !!, so it depends on this observer firing
      // only after getPreset has loaded them.
      viewModel.dataSta.observe(this){
         initMode()
      }
      viewModel.updSta.observe(this){
         operRequestHelper.dismiss()
         EventBus.getDefault().post(NormalEventBean(519,""))
         finish()
      }
      viewModel.getPreset(id)
   }

   private fun initMode() {
      //初始化当前模式基本信息
      FlmModeUtil.getModeName(viewModel.configRoot!!.flmModeList[0].modeName)?.let {
         binding.tvFlm.setText(it)
      }
      FlmModeUtil.getModeSimpleName(viewModel.configRoot!!.flmModeList[0].modeName)?.let {
         binding.tvFlm.setText(it)
      }
      FlmModeUtil.getModeIcon(viewModel.configRoot!!.flmModeList[0].modeName)?.let {
         binding.ivFlm.setImageResource(it)
      }
      initSlm()
   }

   private fun initSlm() {
      val list : ArrayList<MultiItemEntity> = arrayListOf()
      // If the first control is the SLM menu, the grid shows the sub-controls of the menu entry at
      // selectIndex, and the SLM header and mtv are shown. Otherwise every first-level control
      // goes straight into the grid.
      if((viewModel.configRoot!!.flmModeList[0].firstControls[0] as Control).controlName == "SLM_MENU"){
         val slmControl = viewModel.configRoot!!.flmModeList[0].firstControls[0] as Control
         binding.tvSlm.setText(SlmModeUtil.getModeName((slmControl.controls[slmControl.selectIndex] as Control).controlName))
         // An icon of 0 means there is none, so ivSlm keeps its previous image.
         SlmModeUtil.getSlmModeIcon((slmControl.controls[slmControl.selectIndex] as Control).controlName).takeIf {
            it != 0
         }?.let {
            binding.ivSlm.setImageResource(it)
         }
         (slmControl.controls[slmControl.selectIndex] as Control).controls.forEach {
            list.add(it)
         }
         binding.mtv.isSlmShow = true
         binding.mtv.invalidate()
      }else{
         viewModel.configRoot!!.flmModeList[0].firstControls.forEach {
            list.add(it)
         }
      }
      adp = LightControlAdapter(viewModel.targetDevice!!,list)
      //获取响应当前 spanSize 多少列
      val sizeCount= list.count {
         if(it is Control && it.controlName == "OPT_DIRECTION")
            true
         else if(it is Control && it.controlName == "OPT_SYMMETRY" &&
            !(viewModel.targetDevice!!.deviceCount < 3 && viewModel.targetDevice!!.isGroup &&
                  viewModel.targetDevice!!.currentFlmModeName == "FLM_GROUP_EFFECT")){
            true
         }else {
            false
         }
      }

      // In the 2-column grid below, direction and symmetry each span 1 column and share a row only
      // when sizeCount is at least 2. For example, a 2-device group in FLM_GROUP_EFFECT gives
      // sizeCount 1, so each spans the full width of 2, as all other controls do.
      adp!!.setSpanSizeLookup { _, position ->
         val entity = list[position]
         if(entity is Control && (entity.controlName == "OPT_DIRECTION"
            || entity.controlName == "OPT_SYMMETRY")){
            if(sizeCount >= 2){
               1
            }else {
               2
            }
         }else{
            2
         }
      }
      binding.rv.layoutManager = GridLayoutManager(this,2)
      binding.rv.adapter = adp
      binding.rv.isIntercept = viewModel.configRoot!!.selectedFlm.canIntercept()
   }

   private fun initListener() {
      binding.ivNaviLeft.setOnClickListener {
         finish()
      }
      binding.tvNaviRight.setOnClickListener {
         done()
      }
   }

   /**
    * Delivered on the main thread; only type 536 is handled, and its data must be an
    * HsiColorPreset or the cast throws.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onMessageEvent(event: NormalEventBean) {
      //监听hsi文件操作
      when (event.type) {
         536->{
            viewModel.saveHsiColorPreset(event.data as HsiColorPreset)
         }
      }
   }

   private fun done() {
      // The save result arrives through the updSta observer, which dismisses this helper and
      // finishes the screen.
      operRequestHelper.request {
         viewModel.updatePresetConfig()
      }
   }

   override fun onDestroy() {
      EventBus.getDefault().unregister(this)
      super.onDestroy()
   }

}
