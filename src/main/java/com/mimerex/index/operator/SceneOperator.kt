/*
 * Drives the dialogs that create and change scenes. An option list maps action codes to rename,
 * remark edit, delete and an optional share entry for the scene set by initItem. Creating a scene
 * first checks the name, then takes a free scene code from the repository and a mesh group address
 * from the Bluetooth manager, and stores all three with the target group id. Rename and remark
 * write item back through updScene, whose row count becomes the 1 or 0 passed to onSuccess. A name
 * clash shows a retry tip that reopens the dialog the user came from. Input dialogs are built once
 * and reused.
 */
package com.mimerex.index.operator

import android.app.Activity
import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.LifecycleCoroutineScope
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.R
import com.mimerex.common.bean.DialogItemBean
import com.mimerex.common.util.v2.OperRequestHelper
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.ListDialog
import com.mimerex.common.widget.dialogv2.TextAreaDialog
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.index.bean.Scene
import com.mimerex.index.repository.SceneRepository
import com.mimerex.nanbluetooth.manger.NanBluetoothManger
import kotlinx.coroutines.launch

/**
 * The dialogs that make and change a scene: create (name), and for the scene given to initItem
 * rename, remark edit and delete, from its option list or one by one. success gets 1 once the
 * scenes have changed (the list should be loaded again), 0 when a change failed.
 */
class SceneOperator(val context: Activity, val scope: LifecycleCoroutineScope) {

    private lateinit var item: Scene
    private var onSuccess: ((Int) -> Unit)? = null
    /**
     * Set by share; while it is null the share entry is never added to optionList.
     */
    private var onShare: ((Scene) -> Unit)? = null

    private var optionDialog: ListDialog? = null
    private var createDialog: InputDialog? = null
    private var renameDialog: InputDialog? = null
    private var remarkDialog: TextAreaDialog? = null
    /**
     * Holds only the latest tip; each showTipDialog call replaces it.
     */
    private var tipDialog: TipDialog? = null

    /**
     * showDeleteDialog configures this helper on every call, and delScene dismisses it once the
     * row is gone.
     */
    private val operRequestHelper = OperRequestHelper(context)
    private val repository = SceneRepository()

    /**
     * Action codes: 0 rename, 1 remark edit, 2 delete, 3 cancel, 4 share (when a share handler
     * is given).
     */
    private val optionList = mutableListOf(
        DialogItemBean(R.string.rename, 0),
        DialogItemBean(R.string.remark_edit, 1),
        DialogItemBean(R.string.delete, 2, R.color.colorRed),
        DialogItemBean(R.string.cancel, 3)
    )

    fun initItem(scene: Scene): SceneOperator {
        item = scene
        return this
    }

    fun success(block: (Int) -> Unit): SceneOperator {
        onSuccess = block
        return this
    }

    /**
     * Offers sharing the scene in its option list; block does the sharing.
     */
    fun share(block: (Scene) -> Unit): SceneOperator {
        onShare = block
        // The entry is added only when absent, so repeated share calls do not list it twice, while
        // each call still replaces the handler.
        if (optionList.none { it.action == 4 }) {
            // Inserted at index 2, the list becomes rename, remark, share, delete, cancel; clicks
            // map through action codes, so the shifted positions still reach the right branch.
            optionList.add(2, DialogItemBean(R.string.share, 4))
        }
        return this
    }

    fun showOption() {
        if (optionDialog == null) {
            optionDialog = ListDialog().title(context.resources.getString(R.string.setting))
                .list(optionList)
                .dialogWidth(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 219f, Resources.getSystem().displayMetrics
                    ).toInt()
                )
                .cancelable(false)
                .apply {
                    onItemClick = { onOptionItemClick(it) }
                }
        }
        optionDialog!!.showInActivity(context)
    }

    private fun onOptionItemClick(pos: Int) {
        when (optionList[pos].action) {
            0 -> showRenameDialog()
            1 -> showRemarkDialog()
            2 -> showDeleteDialog()
            // This branch can only be reached after share has added action 4, and that call also
            // sets onShare.
            4 -> onShare?.invoke(item)
        }
    }

    /**
     * A new scene in scene group groupId (0: the scene list). Its code is the lowest free one and
     * its lights will subscribe to a new mesh group.
     */
    fun createScene(groupId: Int = 0) {
        if (createDialog == null) {
            createDialog = InputDialog().title(context.resources.getString(R.string.new_scene))
                .confirmText(context.resources.getString(R.string.create))
                .empty(context.resources.getString(R.string.scene_name_empty_tip))
                .maxLength(18)
                .cancelable(false)
        }
        // Set on every call so that the handler captures this call's groupId; for example,
        // createScene(7) after createScene() stores the new scene in group 7.
        createDialog!!.setOnConfrim {
            // The dialog closes before the coroutine in checkCreateName finishes its lookups.
            checkCreateName(it, groupId)
            createDialog!!.dismiss()
        }
        createDialog!!.showInActivity(context)
    }

    fun showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = InputDialog().title(context.resources.getString(R.string.rename))
                .content(item.sceneName)
                .confirmText(context.resources.getString(R.string.rename))
                .empty(context.resources.getString(R.string.scene_name_empty_tip))
                .maxLength(18)
                .cancelable(false)
            renameDialog!!.setOnConfrim {
                checkReName(it)
                renameDialog!!.dismiss()
            }
        } else {
            // On reuse the field is refilled with the current name, because content was set only
            // when the dialog was built.
            renameDialog!!.setContent(item.sceneName)
        }
        renameDialog!!.showInActivity(context)
    }

    fun showRemarkDialog() {
        if (remarkDialog == null) {
            remarkDialog = TextAreaDialog().title(context.resources.getString(R.string.remark_edit))
                .confirmText(context.resources.getString(R.string.edit_info_done))
                .empty(context.resources.getString(R.string.remark_empty_tip))
                .canEmpty()
                .content(item.remark)
                .maxLength(63)
                .cancelable(false)
            remarkDialog!!.setOnConfrim {
                // item takes the new remark before the write and keeps it even when updScene
                // reports 0.
                item.remark = it
                updScene()
                remarkDialog!!.dismiss()
            }
        } else {
            remarkDialog!!.setContent(item.remark)
        }
        remarkDialog!!.showInActivity(context)
    }

    fun showDeleteDialog() {
        operRequestHelper.title(context.resources.getString(R.string.scene_delete))
            .operMsg(context.resources.getString(R.string.scene_delete_confirm_tip))
            .confirm(context.resources.getString(R.string.delete))
            .titleColor(R.color.colorRed)
            .confirmColor(R.color.colorRed)
            .request {
                // Runs only after the user confirms in the helper's dialog.
                delScene()
            }
    }

    private fun checkCreateName(name: String, groupId: Int) {
        scope.launch {
            // The name is checked across all scenes with no id excluded; a clash offers a retry
            // into createScene with the same groupId.
            if (repository.getSceneByName(name).isNotEmpty()) {
                showTipDialog(
                    context.resources.getString(R.string.new_scene),
                    context.resources.getString(R.string.scene_name_exist)
                ) { createScene(groupId) }
                return@launch
            }
            // A code of 0 means none is free; the tip then gets an empty block, so its retry only
            // closes it.
            val code = repository.getFreeSceneCode()
            if (code == 0) {
                showTipDialog(
                    context.resources.getString(R.string.new_scene),
                    context.resources.getString(R.string.scene_full_tip)
                ) {}
                return@launch
            }
            // createSceneAddr is called only here, so a mesh group is made only after the name and
            // the code have both passed.
            repository.createScene(name, code, createSceneAddr(name), groupId)
            onSuccess?.invoke(1)
        }
    }

    /**
     * The address of a new mesh group for the scene's lights, 0 when the mesh has none to give.
     */
    private fun createSceneAddr(name: String): Int {
        return try {
            // A null group from createGroup and an exception both lead to 0.
            NanBluetoothManger.getInstance().createGroup(name)?.address ?: 0
        } catch (e: Exception) {
            // The failure is logged and not rethrown, so the scene is still stored with address 0.
            LogUtil.d("SceneOperator-createGroup:$e")
            0
        }
    }

    private fun checkReName(name: String) {
        scope.launch {
            // Only an empty result from the lookup with item.id counts as free; only then is
            // sceneName changed and stored.
            if (repository.getSceneByName(name, item.id).isEmpty()) {
                item.sceneName = name
                updScene()
            } else {
                // On a clash item is not changed, and the retry reopens rename filled with the
                // current name.
                showTipDialog(
                    context.resources.getString(R.string.rename),
                    context.resources.getString(R.string.scene_name_exist)
                ) { showRenameDialog() }
            }
        }
    }

    private fun showTipDialog(tit: String, content: String, block: () -> Unit) {
        // a new one each time: its title and content are taken when it is built
        tipDialog = TipDialog().title(tit).content(content)
            .confirmText(context.resources.getString(R.string.retry))
        // Retry runs block first and then closes this tip; the ?. covers a null field.
        tipDialog!!.setOnConfrim {
            block()
            tipDialog?.dismiss()
        }
        tipDialog!!.showInActivity(context)
    }

    private fun updScene() {
        scope.launch {
            val rst = repository.updSceneInfo(item)
            // rst is the number of rows changed; above 0 reports 1, and 0 reports 0, for example
            // when no row has item.id.
            onSuccess?.invoke(if (rst > 0) 1 else 0)
        }
    }

    private fun delScene() {
        scope.launch {
            // Deletes by id and closes the confirmation, then reports 1 without checking the
            // delete's result.
            repository.delScene(item.id)
            operRequestHelper.dismiss()
            onSuccess?.invoke(1)
        }
    }
}
