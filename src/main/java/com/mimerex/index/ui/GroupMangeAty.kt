/*
 * Lets the user choose which devices belong to a group and applies the change. Devices load from
 * the view model by id and sceneId into a paged list. The ids selected at load time are
 * remembered, taps toggle joinable devices, and on Done the new selection is compared with the
 * remembered one. Only when they differ is a GroupConfigDialog started, which posts an event of
 * type 515 on success before finishing. MsgLooper.lock is called with 102 on every resume and with
 * -1 when the screen finishes or is destroyed.
 */
package com.mimerex.index.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.common.R
import com.mimerex.common.common.BaseConfig
import com.mimerex.index.adapter.GroupMangeAdapter
import com.mimerex.index.bean.Device
import com.mimerex.index.databinding.ActivityGroupMangeBinding
import com.mimerex.index.nanhelper.GroupConfigDialog
import com.mimerex.index.viewmodel.GroupMangeViewModel
import com.mimerex.nanlinksdk.queue.MsgLooper
import org.greenrobot.eventbus.EventBus

/**
 *
id           设备唯一id
title         标题
meshAddr      设备mesh地址
 */
//分组管理
class GroupMangeAty : BaseViewBAty<ActivityGroupMangeBinding,GroupMangeViewModel>(){
   @JvmField
   var meshAddr: Int = 0

   @JvmField
   var id: Int = 0

   @JvmField
   var sceneId: Int = 0

   @JvmField
   var code: Int = 0

   @JvmField
   var groupCode: Int = 0

   @JvmField
   var title: String = ""

   /**
    * Device ids that were selected when the data loaded; onDone compares against this list to
    * decide whether a group operation is needed.
    */
   private val oldSelect = arrayListOf<Int>()

   private val pagerDelegate = PagerDelegate()
   private lateinit var adp : GroupMangeAdapter

   override fun initUI() {
      super.initUI()
      binding.navi.setTitle(title)
      binding.navi.setLeftIcon(R.drawable.ic_return)
      setBtnEnable(binding.btnDone)
      // The select-all button is shown and styled only when BaseConfig.isTest is true.
      if(BaseConfig.isTest){
         setBtnEnable(binding.btnSelect)
         binding.btnSelect.visibility = View.VISIBLE
      }else{
         binding.btnSelect.visibility = View.GONE
      }
   }

   private var quickDrawable = QuickDrawable()

   private fun setBtnEnable(view: View?) {
      quickDrawable
         .corner(23)
         .color(ContextCompat.getColor(this@GroupMangeAty, R.color.colorBaseBlue))
         .into(view)
   }

   override fun initData() {
      super.initData()
      initRecycler()
      initRequest()
      initListener()
   }

   private fun initRecycler() {
      adp = GroupMangeAdapter(viewModel.list)
      val recyclerView = binding.rv
      pagerDelegate.with(recyclerView, adp)
         .linerLayoutManger(this@GroupMangeAty)
         .init(this@GroupMangeAty)

      adp.setOnItemClickListener { _, _, pos ->
         onItemClick(pos)
      }
   }

   private fun onItemClick(pos:Int) {
      val data = viewModel.list[pos]
      // Devices that cannot join a group ignore taps. After a toggle, the view model re-checks the
      // selection and the whole list is redrawn.
      if(data is Device && data.canJoinGroup()){
         data.isSelected = !data.isSelected
         viewModel.judgeSelectedDeivce()
         adp.notifyDataSetChanged()
      }
   }


   private fun initRequest() {
      viewModel.deviceData.observe(this){
         // Tells the pager how many items arrived, then records the selection present at load.
         pagerDelegate.loadSuccess(it.size)
         //初始化时储存选中的设备id
         saveOldSelect()
      }
      viewModel.getDevice(id,sceneId)
   }

   private fun saveOldSelect() {
      viewModel.list.forEach {
         if(it is Device && it.isSelected){
            oldSelect.add(it.id)
         }
      }
   }

   private fun initListener() {
      binding.navi.setLeftClick {
         finish()
      }
      binding.btnDone.setOnClickListener {
         onDone()
      }
      binding.btnSelect.setOnClickListener {
         //全选
         selectAll()
      }
   }

   private fun selectAll(){
      if(viewModel.list.isEmpty()){
         return
      }
      // isAll is true unless every item is already selected, so a tap selects all items, or clears
      // all if all were selected. For example, 2 of 3 selected gives true, and all 3 become
      // selected.
      val isAll = !viewModel.list.filter {
         (it as Device).isSelected
      }.size.equals(viewModel.list.size)
      viewModel.list.forEach {
         (it as Device).isSelected = isAll
      }
      adp.notifyDataSetChanged()
   }


   private fun onDone() {
      //获取数据集合

      val newList = arrayListOf<Device>()
      val choseDevice = arrayListOf<Int>()
      viewModel.list.forEach {
         if(it is Device){
            newList.add(it)
            if(it.isSelected){
               choseDevice.add(it.id)
            }
         }
      }
      var isChange = false
      //加组和退出组
      if(oldSelect.size == choseDevice.size ){
         for(i in 0 until choseDevice.size){
            if(oldSelect[i] != choseDevice[i]) {
               isChange = true
            }
         }

      }else{
         isChange = true
      }
      if(isChange){
         // The dialog receives every Device in the list, selected or not, and runs the join and
         // leave operations itself.
         GroupConfigDialog(id,meshAddr,groupCode,code,this,lifecycleScope)
            .initList(newList)
            .success {
               EventBus.getDefault().post(NormalEventBean(515,""))
               MsgLooper.lock(-1)
               finish()
            }
            .fail {

            }.startGroupOperate()
      }else{
         // With no change, no group operation runs; the lock is reset and the screen closes.
         MsgLooper.lock(-1)
         finish()
      }

   }

   override fun onResume() {
      // Called before super.onResume each time the screen returns to the foreground; onDone and
      // onDestroy pass -1 instead.
      MsgLooper.lock(102)
      super.onResume()
   }

   override fun onDestroy() {
      MsgLooper.lock(-1)
      super.onDestroy()
   }
}
