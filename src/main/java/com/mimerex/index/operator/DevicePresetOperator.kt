/*
 * Builds a three-entry option dialog for one DevicePreset and sends the picked action code to
 * either a rename input dialog or a red delete confirmation. Both dialogs are built on first use
 * and then reused. Rename checks the repository for another preset with the new name before it
 * writes. Delete removes the row and then closes the confirmation. Callers chain initItem and
 * success before showOption, because item is lateinit and every path reads it. All storage work
 * runs in the given lifecycle scope.
 */
package com.mimerex.index.operator

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.LifecycleCoroutineScope
import com.mimerex.base.utils.ToastUtil
import com.mimerex.common.R
import com.mimerex.common.bean.DialogItemBean
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.ListDialog
import com.mimerex.index.bean.DevicePreset
import com.mimerex.index.repository.DevicePresetRepository
import kotlinx.coroutines.launch

/**
 * The option menu of one fixture preset: rename or delete it. success runs after either change
 * is stored, so the screen can reload its lists.
 */
class DevicePresetOperator(val context: Context, val scope: LifecycleCoroutineScope) {

    /**
     * Must be set through initItem before showOption.
     */
    private lateinit var item: DevicePreset
    /**
     * Stays null until success is called; each path invokes it through ?., so with no callback the
     * reload is simply skipped.
     */
    private var onSuccess: (() -> Unit)? = null

    /**
     * Built on the first showOption and shown again on later calls, so its list and click handler
     * are fixed at the first build.
     */
    private var optionDialog: ListDialog? = null
    private var renameDialog: InputDialog? = null
    private val operRequestHelper = OperRequestHelper(context)
    private val repository = DevicePresetRepository()

    /**
     * Action codes: 0 rename, 2 delete, 3 cancel.
     */
    private val optionList = mutableListOf(
        DialogItemBean(R.string.rename, 0),
        DialogItemBean(R.string.delete, 2, R.color.colorRed),
        DialogItemBean(R.string.cancel, 3)
    )

    fun initItem(preset: DevicePreset): DevicePresetOperator {
        item = preset
        return this
    }

    fun success(block: () -> Unit): DevicePresetOperator {
        onSuccess = block
        return this
    }

    fun showOption() {
        if (optionDialog == null) {
            // The width is 219 dp converted to pixels with the system display metrics, not the
            // activity's.
            optionDialog = ListDialog().list(optionList)
                .dialogWidth(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 219F, Resources.getSystem().displayMetrics
                    ).toInt()
                )
                .title(context.resources.getString(R.string.setting))
                .cancelable(false)
                .apply {
                    onItemClick = { pos -> onOptionItemClick(pos) }
                }
        }
        // context must be an Activity; the cast throws ClassCastException for any other Context.
        optionDialog!!.showInActivity(context as Activity)
    }

    private fun onOptionItemClick(pos: Int) {
        // The action is found by position in optionList. Cancel (3) matches no branch, so picking
        // it does nothing here.
        when (optionList[pos].action) {
            0 -> showRenameDialog()
            2 -> showDeleteDialog()
        }
    }

    private fun showRenameDialog() {
        if (renameDialog == null) {
            renameDialog = InputDialog().title(context.resources.getString(R.string.rename))
                .content(item.name)
                .confirmText(context.resources.getString(R.string.rename))
                .empty(context.resources.getString(R.string.preset_name_empty_tip))
                .maxLength(18)
                .cancelable(false)
            // The handler is set once, but it reads item only when confirm is pressed, so it acts
            // on the preset from the latest initItem.
            renameDialog!!.setOnConfrim {
                rename(it)
                renameDialog!!.dismiss()
            }
        } else {
            // The reused dialog keeps the text of its first build, so the current name goes in.
            renameDialog!!.setContent(item.name)
        }
        renameDialog!!.showInActivity(context as Activity)
    }

    private fun rename(name: String) {
        // If the name is unchanged, nothing is looked up or written and onSuccess is not called.
        if (name == item.name) return
        scope.launch {
            // Names are unique per user; another preset with this name keeps the old one.
            val same = repository.getPresetByName(name).filter { it.id != item.id }
            // For example, if preset 5 is renamed to a name that only preset 5 has, the filter
            // leaves an empty list and the update goes ahead.
            if (same.isNotEmpty()) {
                ToastUtil.show(context.resources.getString(R.string.preset_name_exist))
                return@launch
            }
            // item changes in memory only after the check passes, so a rejected name leaves it as
            // it was.
            item.name = name
            repository.updatePreset(item)
            onSuccess?.invoke()
        }
    }

    private fun showDeleteDialog() {
        operRequestHelper.title(context.resources.getString(R.string.delete))
            .operMsg(context.resources.getString(R.string.preset_delete_confirm_tip))
            .confirm(context.resources.getString(R.string.delete))
            .titleColor(R.color.colorRed)
            .confirmColor(R.color.colorRed)
            .request {
                scope.launch {
                    // The delete goes by id; the confirmation closes before the reload callback
                    // runs.
                    repository.deletePreset(item.id)
                    operRequestHelper.dismiss()
                    onSuccess?.invoke()
                }
            }
    }
}
