/*
 * Keeps the sceneId that its presets belong to and drives the dialogs for them. Create takes a
 * snapshot of the current group and light configs from the repository, inserts the preset row to
 * get its id, then saves one ScenePresetConfig per snapshot row pointing at that id. The option
 * list leads to rename, which writes the new name with no duplicate check, and to delete, which
 * removes the preset's config rows before the preset itself. initItem must run before showOption,
 * and every stored change ends in onSuccess.
 */
package com.mimerex.index.operator

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.lifecycle.LifecycleCoroutineScope
import com.mimerex.common.R
import com.mimerex.common.bean.DialogItemBean
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.common.widget.dialogv2.InputDialog
import com.mimerex.common.widget.dialogv2.ListDialog
import com.mimerex.index.bean.ScenePreset
import com.mimerex.index.bean.ScenePresetConfig
import com.mimerex.index.repository.ScenePresetRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal

/**
 * Scene presets of one scene: create one from the state every light and group of the scene has
 * now, and rename or delete one through its option menu. success runs after each stored change.
 */
class ScenePresetOperator(val sceneId: Int, val context: Context, val scope: LifecycleCoroutineScope) {

    /**
     * Must be set through initItem before showOption.
     */
    private lateinit var item: ScenePreset
    /**
     * Stays null until success is called; each path invokes it through ?., so with no callback the
     * reload is skipped.
     */
    private var onSuccess: (() -> Unit)? = null

    private var optionDialog: ListDialog? = null
    private var createDialog: InputDialog? = null
    private var renameDialog: InputDialog? = null
    /**
     * This helper is configured on every showDeleteDialog call and dismissed after the preset is
     * deleted.
     */
    private val operRequestHelper = OperRequestHelper(context)
    private val repository = ScenePresetRepository()

    /**
     * Action codes: 0 rename, 2 delete, 3 cancel.
     */
    private val optionList = mutableListOf(
        DialogItemBean(R.string.rename, 0),
        DialogItemBean(R.string.delete, 2, R.color.colorRed),
        DialogItemBean(R.string.cancel, 3)
    )

    fun initItem(preset: ScenePreset): ScenePresetOperator {
        item = preset
        return this
    }

    fun success(block: () -> Unit): ScenePresetOperator {
        onSuccess = block
        return this
    }

    /**
     * Asks for a name, then stores a preset holding the saved config and dim of each group and of
     * each light outside a group (lights by channel, groups by id, as applying reads them).
     */
    fun createScenePreset() {
        if (createDialog == null) {
            createDialog = InputDialog().title(context.resources.getString(R.string.scene_preset))
                .confirmText(context.resources.getString(R.string.create))
                .empty(context.resources.getString(R.string.preset_name_empty_tip))
                .maxLength(18)
                .cancelable(false)
            // The handler is set only at the first build; create reads sceneId from the operator,
            // so no value needs to be captured per call.
            createDialog!!.setOnConfrim {
                create(it)
                createDialog!!.dismiss()
            }
        }
        // context must be an Activity; the cast throws ClassCastException for any other Context.
        createDialog!!.showInActivity(context as Activity)
    }

    private fun create(name: String) {
        scope.launch {
            val configs = mutableListOf<ScenePresetConfig>()
            // Group configs are added first, then light configs; both reflect the state scene
            // sceneId has at this moment.
            configs.addAll(repository.getGroupConfig(sceneId))
            configs.addAll(repository.getDeviceConfig(sceneId))
            // The preset row is inserted before its configs, because each config has to carry
            // presetId.
            val presetId = repository.createScenePreset(ScenePreset(0, sceneId, name))
            withContext(Dispatchers.IO) {
                // Each row is copied into a new ScenePresetConfig carrying presetId, so the source
                // rows are left untouched. For example, two group rows and three light rows give
                // five saves.
                configs.forEach {
                    ScenePresetConfig(presetId, it.sourceId, it.config, it.dim, it.sourceType).save()
                }
            }
            // Runs after the IO block returns, so the saves are issued before the reload.
            onSuccess?.invoke()
        }
    }

    fun showOption() {
        if (optionDialog == null) {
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
        optionDialog!!.showInActivity(context as Activity)
    }

    private fun onOptionItemClick(pos: Int) {
        // The action is found by position in optionList; cancel (3) matches no branch.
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
        // An unchanged name returns with no write and no callback; any other name is stored as
        // typed, even one another preset already has.
        if (name == item.name) return
        scope.launch {
            item.name = name
            repository.updateScenePreset(item)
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
                    val id = item.id
                    // Configs are matched by their scenepreset_id column; deleting them first
                    // leaves no rows that point at the removed preset.
                    withContext(Dispatchers.IO) {
                        // The preset's saved states go with it.
                        LitePal.deleteAll(ScenePresetConfig::class.java, "scenepreset_id=?", id.toString())
                    }
                    // The preset row goes last, and the confirmation closes only after both
                    // deletes.
                    repository.deleteScenePreset(id)
                    operRequestHelper.dismiss()
                    onSuccess?.invoke()
                }
            }
    }
}
