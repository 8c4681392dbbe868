/*
 * Runs the user-facing operations on lighting diagrams within one scene: create, save-as copy,
 * rename, remark editing and delete. A caller builds the operator, calls initItem before any
 * operation that reads the current diagram, and may register a result callback with success. Each
 * action opens a dialog. Confirming it launches a coroutine on the given lifecycle scope that
 * checks the name against the repository for the current user and scene, writes the change, and
 * reports 1 or 0 to the callback. Most dialogs are built once and reused, so later calls only
 * refresh their content.
 */
package com.mimerex.lightingdiagram.operator

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.bean.DialogItemBean
import com.mimerex.common.common.DataCenter
import com.mimerex.common.util.v2.OperRequestHelper
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.ListDialog
import com.mimerex.common.widget.dialogv2.TextAreaDialog
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.DiagramDetail
import com.mimerex.lightingdiagram.bean.LightingDiagram
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.repository.LightingDiagramRepository
import kotlinx.coroutines.launch

/**
 * The context is cast to Activity or AppCompatActivity whenever a dialog is shown, so it must be
 * an AppCompatActivity for createLightingDiagram and saveAsLightingDiagram to work.
 */
class LightingDiagramOperator(val context: Context,val sceneId:Int,val scope:LifecycleCoroutineScope){

    /**
     * Rename, remark, delete and the rename duplicate check all read this, so initItem must run
     * before them or the access throws.
     */
    private lateinit var item:LightingDiagram
    private var onSuccess :((Int) -> Unit)?= null

    private var optionDialog:ListDialog ?= null
    private var ldDialog:InputDialog ?= null

    private var renameDialog : InputDialog ?= null
    private var remarkDialog : TextAreaDialog ?= null
    private var tipDialog : TipDialog ?= null



    /**
     * The second value of each entry is the action code matched in onOptionItemClick. Code 3
     * (cancel) has no branch there, so picking it starts no operation.
     */
    var optionList = mutableListOf(DialogItemBean(R.string.rename,0),DialogItemBean(R.string.remark_edit,1),DialogItemBean(R.string.delete,2, R.color.colorRed),DialogItemBean(R.string.cancel,3))
    private val operRequestHelper = OperRequestHelper(context)
    private val repository = LightingDiagramRepository()

    fun initItem(scene: LightingDiagram): LightingDiagramOperator {
        item =scene
        return this
    }

    fun success(block:(Int)->Unit) : LightingDiagramOperator {
        onSuccess = block
        return this
    }
    /**
     * 创建灯光图
     */
    fun createLightingDiagram(){
        if(ldDialog == null){
            ldDialog = InputDialog().cancelable(false).maxLength(18).empty(context.resources.getString(R.string.ld_name_empty_tip)).title(context.resources.getString(R.string.ld_project_create))
            // The dialog is dismissed right after the asynchronous check starts. On a duplicate
            // name, the tip dialog's retry calls createLightingDiagram() again to reopen it.
            ldDialog?.onConfrim = {
                checkName(it)
                ldDialog!!.dismiss()
            }
        }
        ldDialog?.showInActivity(context as AppCompatActivity)
    }

    /**
     * 另存
     */
    fun saveAsLightingDiagram(ldId:Int){
        // Unlike the other dialogs, this one is a new instance from the module's own widget
        // package on every call, and its handler captures ldId.
        val ld = com.mimerex.lightingdiagram.widget.dialog.InputDialog().title(context.resources.getString(R.string.ld_save_as)).confirmText(context.resources.getString(R.string.ok)).empty(context.resources.getString(R.string.ld_name_empty_tip)).maxLength(18).cancelable(false)
        ld.onConfrim = {
            checkSaveAsName(it,ldId)
            ld.dismiss()
        }
        ld.showInActivity(context as AppCompatActivity)
    }

    /**
     * 设置
     */
    fun showOption(){
        if(optionDialog == null){
            // 219 dp is converted with the system display metrics. For example, at density 2.0 the
            // dialog is 438 px wide.
            optionDialog = ListDialog().title(context.resources.getString(com.mimerex.lightingdiagram.R.string.setting)).list(optionList).dialogWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 219f, Resources.getSystem().displayMetrics).toInt()).cancelable(false).also {dialog ->
                dialog.onItemClick = {
                    onOptionItemClick(it)
                }
            }
        }
        optionDialog!!.showInActivity(context as Activity)
    }

    /**
     * pos indexes optionList, and the entry's action code, not its position, picks the operation.
     */
    private fun onOptionItemClick(pos:Int){
         when(optionList[pos].action){
             0 -> showRenameDialog()
             1 -> showRemarkDialog()
             2 -> showDeleteDialog()
         }
    }




    /**
     * 重命名
     */
    fun showRenameDialog(){
        if(renameDialog == null){
            // The title is prefilled only when the dialog is first built.
            renameDialog = InputDialog().title(context.resources.getString(R.string.rename)).content(item.title).confirmText(context.resources.getString(R.string.rename)).empty(context.resources.getString(R.string.ld_name_empty_tip)).maxLength(18).cancelable(false)
            renameDialog!!.onConfrim = {
                checkReName(it)
                renameDialog!!.dismiss()
            }
        }else{
            // The reused dialog must be refreshed, because item may have been replaced through
            // initItem or renamed since the last show.
            renameDialog?.setContent(item.title)
        }
        renameDialog!!.showInActivity(context as Activity)
    }

    /**
     * 删除
     */
    fun showDeleteDialog(){
        // The helper asks for confirmation first; delLightingDiagram dismisses it once the delete
        // finishes.
        operRequestHelper.title(context.resources.getString(com.mimerex.lightingdiagram.R.string.delete)).operMsg(context.resources.getString(R.string.ld_delete_confirm_tip)).confirm(context.resources.getString(R.string.delete)).titleColor(R.color.colorRed).confirmColor(R.color.colorRed).request {
            delLightingDiagram()
        }
    }

    /**
     * 编辑备注
     */
    fun showRemarkDialog(){
        if(remarkDialog== null){
            // canEmpty lets the remark be cleared, and remarks are capped at 63 characters.
            remarkDialog = TextAreaDialog().title(context.resources.getString(R.string.remark_edit)).confirmText(context.resources.getString(R.string.edit_info_done)).empty(context.resources.getString(R.string.remark_empty_tip)).canEmpty().content(item.remark).maxLength(63).cancelable(false)
            remarkDialog!!.setOnConfrim {
                // The remark is written into the shared item before persisting, so it stays
                // changed even if the update reports 0.
                item.remark = it
                updLightingDiagram()
                remarkDialog!!.dismiss()
            }
        }else{
            remarkDialog!!.setContent(item.remark)
        }
        remarkDialog!!.showInActivity(context as Activity)
    }



    private fun checkReName(name:String){
        scope.launch {
            // The diagram's own id is excluded, so confirming an unchanged title is not a
            // conflict. Title and id are bound as parameters, while user and scene are inserted
            // into the clause text.
            val list = repository.getLightingDiagram(arrayOf(" title=? and id<>?  and userid=${DataCenter.userId} and sceneid=${sceneId}",name,item.id.toString()),"")
            if(list.isEmpty()){
                item.title = name
                updLightingDiagram()
            }else{
                showTipDialog(context.resources.getString(R.string.rename),context.resources.getString(R.string.ld_name_exist)){
                    showRenameDialog()
                }
            }
        }
    }

    /**
     * 新建校验唯一
     */
    private fun checkName(name:String){
        scope.launch {
            // No id is excluded here because the diagram does not exist yet. Any same-titled
            // diagram of this user and scene blocks creation.
            val list = repository.getLightingDiagram(arrayOf(" title=? and userid=${DataCenter.userId} and sceneid=${sceneId}",name),"")
            if(list.isEmpty()){
                createLightingDiagram(name)
            }else{
                showTipDialog(context.resources.getString(R.string.ld_project_create),context.resources.getString(R.string.ld_name_exist)
                ){
                    createLightingDiagram()
                }
            }
        }
    }

    /**
     * 另存校验唯一
     */
    private fun checkSaveAsName(name:String,ldId:Int){
        scope.launch {
            // The check is the same as for creation; the source diagram's own title also counts as
            // taken.
            val list = repository.getLightingDiagram(arrayOf(" title=? and userid=${DataCenter.userId} and sceneid=${sceneId}",name),"")
            if(list.isEmpty()){
                copyLightingDiagram(ldId,name)
            }else{
                showTipDialog(context.resources.getString(R.string.ld_save_as),context.resources.getString(R.string.ld_name_exist)
                ){
                    saveAsLightingDiagram(ldId)
                }
            }
        }
    }

    private fun showTipDialog(tit:String,content:String,block:()->Unit){
        if(tipDialog == null){
            tipDialog = TipDialog().title(tit).content(content).confirmText(context.resources.getString(R.string.retry))
        }
        // The confirm handler is replaced on every call, so retry always reopens the dialog that
        // raised this tip.
        tipDialog!!.onConfrim = {
            block()
            tipDialog?.dismiss()
        }
        tipDialog!!.showInActivity(context as Activity)
    }



    /**
     * 拷贝方案
     */
    private fun copyLightingDiagram(ldId:Int,name:String){
        scope.launch {
            // The new diagram is created first so its id can own the copied detail. A source with
            // no detail yields empty content and layer status, and the colour scheme comes from
            // ColorManger.scheme.
            val newId = repository.createLightingDiagramReturnId(name,sceneId)
            val sourceDiagram = repository.getDiagramDetail(ldId)
            repository.saveDiagramDetail(DiagramDetail(0,newId,sourceDiagram?.content ?: "",ColorManger.scheme,sourceDiagram?.layerStatus ?: ""))
            onSuccess?.invoke(1)
        }
    }


    /**
     * 创建方案
     */
    private fun createLightingDiagram(name:String){
        scope.launch {
            repository.createLightingDiagram(name,sceneId)
            operRequestHelper.dismiss()
            onSuccess?.invoke(1)
        }
    }



    private fun updLightingDiagram(){
        scope.launch {
           // A true result reports 1 and a false result reports 0, so the callback can tell a
           // failed update apart.
           val rst = repository.updLightingDiagram(item)
            operRequestHelper.dismiss()
            onSuccess?.invoke(if(rst) 1 else 0)
        }
    }

    private fun delLightingDiagram(){
        scope.launch {
            LogUtil.d("delLightingDiagram")
            // The callback receives 1 after this call returns, because the delete result is not
            // checked.
            repository.delLightingDiagram(item)
            operRequestHelper.dismiss()
            onSuccess?.invoke(1)
        }
    }


}
