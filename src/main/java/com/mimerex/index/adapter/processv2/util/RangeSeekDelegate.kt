/*
 * Sets up a two-thumb RangeSeekView from a string map and routes its callbacks to caller lambdas.
 * initView reads max, min and step, and display bounds that fall back to min and max. initListener
 * throttles value changes using the device's command gap and resets the redo and undo temp state
 * before each touch or toggle.
 */
package com.mimerex.index.adapter.processv2.util

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.common.widget.controlv2.RangeSeekView
import com.mimerex.index.bean.control.TargetDevice
import com.mimerex.index.nanhelper.FullCmdUtil
import com.mimerex.nancomponent.interfaces.ISeek

object RangeSeekDelegate {
    fun initView(seek: RangeSeekView, values: Map<String, String?>, unit:String, titleId:Int, iSeek: ISeek){
       seek.setTitle(titleId)
        // The third argument is the fallback given to getItem: 100 for max, 0 for min, 1 for step.
        val manItem=getItem(values, "max",100)
        val minItem=getItem(values, "min",0)
        val stepItem=getItem(values, "step",1)
        val minShowItem=getItem(values, "minItem",minItem)
        val maxShowItem=getItem(values, "maxItem",manItem)
        seek.initData(maxContent =manItem,minContent = minItem, minShowItem,maxShowItem, stepItem,unit,iSeek)
    }
 fun initListener( device: TargetDevice,seek: RangeSeekView,
                  leftChange:(Int) -> Unit,
                  rightChange:(Int) -> Unit,
                  stopTouch:(Int, Boolean) -> Unit,
                  changeByUser:(Int, Int) -> Unit,
 ){
     var lastLeft=-1
     var lastRight=-1
     // The clock starts at setup, so a change within commandGapTime of this call is dropped too.
     var lastChangeTime= System.currentTimeMillis()
     // A change within commandGapTime ms of the last forwarded one is dropped, not deferred.
     // During a drag, left is always sent and right only when changed; otherwise right is always
     // sent and left only when changed.
     seek.setSeekChange{ left, right, isDrag ->
         if(System.currentTimeMillis()-lastChangeTime>device.commandGapTime){
             LogUtil.d("time="+(System.currentTimeMillis()-lastChangeTime))
             lastChangeTime= System.currentTimeMillis()
             if (isDrag){
                 leftChange(left)
                 if(lastRight!=right){
                     rightChange(right)
                 }
             }else{
                 lastRight=right
                 rightChange(right)
                 if(lastLeft!=left){
                     leftChange(left)
                 }
             }
             lastLeft=left
             lastRight=right
         }
     }
     seek.setStopTouch{ type, isLeft ->
            stopTouch(type, isLeft)
     }
    seek.setChangeByUser { step, type ->
        changeByUser(step, type)
    }
     seek.beforeTouchStart={
         device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
     }
     seek.beforeToggleChange={
         device.redoAndUndoManger?.resetTemp(FullCmdUtil.getConfigRoot())
     }
 }
}
