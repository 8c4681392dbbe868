/*
 * Keeps an undo/redo history of OptionStep objects, with a cursor (currentStep) and a baseline
 * ConfigRoot (metaConfig). The baseline must first be set by onSelectModeInit or resetTemp; until
 * then, all recording methods return without recording. Recording methods fill a step's
 * before/after snapshots, add it through addOptionStepInChain (which drops any redo tail and keeps
 * at most ten steps), and report undo/redo availability to the onStepChange listener. undo and
 * redo move the cursor and call apply on the step with the caller's ConfigRoot. Each step's
 * current flag (1 applied, 0 undone) resolves cursor position 0, which can mean either "first step
 * applied" or "everything undone".
 */
package com.mimerex.index.nanhelper

import com.mimerex.base.utils.LogUtil
import com.mimerex.base.utils.getItem
import com.mimerex.index.bean.control.ConfigRoot
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.FastOptionStep
import com.mimerex.index.bean.control.FlmMode
import com.mimerex.index.bean.control.FullDataOptionStep
import com.mimerex.index.bean.control.NormalOptionStep
import com.mimerex.index.bean.control.OptionStep
import com.mimerex.index.bean.control.RootOptionStep

class RedoAndUndoManger {
    private var metaConfig: ConfigRoot? = null

    /**
     * Only the first call sets the baseline; later calls are ignored until reSet clears it.
     */
    fun onSelectModeInit(configRoot: ConfigRoot) {
        if (metaConfig == null) {
            metaConfig = configRoot.clone()
        }
    }

    fun reSet() {
        metaConfig = null
        optionChain.clear()
        currentStep = 0
        onStepChange?.invoke(false, false)
    }

    /**
     * Ordered history, oldest first, capped at ten entries by addOptionStepInChain.
     */
    private var optionChain: MutableList<OptionStep> = arrayListOf()

    /**
     * Index of the step most recently applied; at 0 it is ambiguous, and the flag
     * optionChain[0].current tells whether that step is applied.
     */
    private var currentStep: Int = 0

    private var tempMetaConfig: ConfigRoot? = null
    private var tempChain: MutableList<OptionStep> = arrayListOf()
    private var tempStep: Int = 0

    /**
     * If the cursor is not at the end, the redo tail is dropped: with five steps and cursor 2,
     * indexes 0 to 2 are kept, the new step is added, and the cursor becomes 3. At cursor 0, step
     * 0 is kept only if it is still applied. The new step always ends up last, with the cursor on
     * it.
     */
    private fun addOptionStepInChain(optionStep: OptionStep) {
        if (currentStep != optionChain.size - 1 && optionChain.size != 0) {
            LogUtil.d("addOptionStepInChain-2")
            val newStepChain = arrayListOf<OptionStep>()
            if (currentStep == 0) {
                if (optionChain[currentStep].current == 1) {
                    newStepChain.add(optionChain[currentStep])
                }
            } else {
                for (index in 0..currentStep) {
                    newStepChain.add(optionChain[index])
                }
            }
            optionChain = newStepChain
            newStepChain.add(optionStep)
            currentStep = optionChain.size - 1
        } else {
            LogUtil.d("addOptionStepInChain-1")
            // When the cursor is at the end, a single undone step at index 0 is discarded, since
            // nothing applied remains before it.
            if (currentStep == 0 && optionChain.isNotEmpty() && optionChain[0].current == 0) {
                optionChain.clear()
            }
            // Here the cursor is the last index, so copying indexes 1 to currentStep drops only
            // the oldest step; ten steps become nine and then ten again after the add.
            if (optionChain.size >= 10) {
                val newStepChain = arrayListOf<OptionStep>()
                for (index in 1..currentStep) {
                    newStepChain.add(optionChain[index])
                }
                optionChain = newStepChain
            }

            optionChain.add(optionStep)
            currentStep = optionChain.size - 1
        }
    }

    /**
     * The before snapshot is a copy of the baseline, and the after snapshot is a copy of
     * FullCmdUtil's config. The baseline itself is not advanced here; only resetTemp or
     * onSelectModeInit replace it.
     */
    fun onFullDataCommand(
        optionStep: FullDataOptionStep
    ) {
        if (metaConfig == null) {
            return
        }
        LogUtil.d("onFullDataCommand:$optionStep")
        optionStep.beforeConfig = metaConfig!!.clone()
        optionStep.afterConfig = FullCmdUtil.getConfigRoot().clone()
        addOptionStepInChain(optionStep)
        callStepChange()
    }

    private fun getCurrentMode(): FlmMode? {
        return metaConfig?.selectedFlm
    }

    //快速选项
    fun onFastCommand(control: Control, optionStep: FastOptionStep, undo: Boolean = false) {
        // The old control is looked up in the baseline tree. When the first top-level control is
        // SLM_CCT or SLM_MENU, the search covers only that control's selected child; otherwise it
        // covers every top-level control, depth first. updDimValue then changes that baseline
        // control in place before it is copied. If no control matches, nothing is recorded, but
        // the listener is still notified.
        getCurrentMode() ?: return
        LogUtil.d("onFastCommand:$control")
        val currentMode = getCurrentMode()!!
        var oldControl: Control? = null

        if (currentMode.firstControls[0].controlName == "SLM_CCT" || currentMode.firstControls[0].controlName == "SLM_MENU") {
            val firstChild = currentMode.firstControls[0].controls
            oldControl = findControl(
                firstChild[currentMode.firstControls[0].selectIndex], control.uuid
            )
        } else {
            oldControl = findControl(currentMode, control.uuid)
        }
        if (oldControl != null) {
            updDimValue(oldControl);
            optionStep.beforeControl = oldControl.clone_2()
            optionStep.afterControl = control.clone_2()
            addOptionStepInChain(optionStep)
        }
        callStepChange()
    }

    /**
     * Records both control snapshots and full config snapshots on the same step. Unlike the other
     * overload, it notifies the listener only when a step was actually recorded.
     */
    fun onFastCommand(control: Control, optionStep: NormalOptionStep) {
        getCurrentMode() ?: return

        val currentMode = getCurrentMode()!!
        var oldControl: Control? = null

        if (currentMode.firstControls[0].controlName == "SLM_CCT" || currentMode.firstControls[0].controlName == "SLM_MENU") {
            val firstChild = currentMode.firstControls[0].controls
            oldControl = findControl(
                firstChild[currentMode.firstControls[0].selectIndex], control.uuid
            )
        } else {
            oldControl = findControl(currentMode, control.uuid)
        }
        if (oldControl != null) {
            updDimValue(oldControl);
            optionStep.beforeControl = oldControl.clone_2()
            optionStep.afterControl = control.clone_2()
            optionStep.beforeConfig = metaConfig!!.clone()
            optionStep.afterConfig = FullCmdUtil.getConfigRoot().clone()
            addOptionStepInChain(optionStep)

            callStepChange()
        }
    }


    //标准选项
    fun onRootCommand(configRoot: ConfigRoot, optionStep: RootOptionStep) {
        // The after snapshot is a copy of the ConfigRoot passed in, not of FullCmdUtil's config.
        metaConfig ?: return
        optionStep.beforeConfig = metaConfig!!.clone()
        optionStep.afterConfig = configRoot.clone()
        addOptionStepInChain(optionStep)

        callStepChange()
    }

    /**
     * When the control's toggle element is 1, its item is replaced with the baseline's dimItem as
     * text; for example, a dimItem of 40 becomes "40".
     */
    private fun updDimValue(control: Control) {
        if (getItem(control.elements, "toggle", 0) == 1) {
            control.elements["item"] = metaConfig!!.dimItem.toString()
        }
    }

    /**
     * Unlike onSelectModeInit, this always replaces the baseline.
     */
    fun resetTemp(configRoot: ConfigRoot) {
        metaConfig = configRoot.clone()
    }

    /**
     * The saved chain holds the same step objects, so later changes to their current flags by undo
     * or redo also show up after restore.
     */
    fun save() {
        tempChain.clear()
        tempMetaConfig = null
        tempStep = currentStep
        tempMetaConfig = metaConfig?.clone()
        tempChain.addAll(optionChain)
    }

    /**
     * Puts back whatever save stored and clears the saved copy. Without a prior save, metaConfig
     * becomes null and the chain becomes empty.
     */
    fun restore() {
        metaConfig = tempMetaConfig
        optionChain.clear()
        optionChain.addAll(tempChain)
        currentStep = tempStep
        tempMetaConfig = null
        tempChain.clear()
        tempStep = 0
        callStepChange()
    }

    /**
     * Returns 0 when there is nothing to undo, 2 for a FullDataOptionStep, and 1 otherwise,
     * setting isFastApply only in that last case. The step at the cursor gets current = 0 before
     * its apply runs. The cursor moves back one, except at 0, where the cleared flag alone marks
     * the history as fully undone.
     */
    fun undo(configRoot: ConfigRoot): Int {
        if (!checkHasLast()) {
            return 0
        }
        var result = 1
        isPreApply = true
        val curItem = if (optionChain.isNotEmpty()) optionChain[currentStep] else null
        curItem?.let {
            if (currentStep != 0) {
                currentStep--
            }
            it.current = 0
            it.apply(configRoot)
            if (it is FullDataOptionStep) {
                result = 2
            } else {
                isFastApply = true
            }
        }
        callStepChange()
        return result
    }

    /**
     * At cursor 0 with step 0 undone, step 0 itself is reapplied without moving the cursor; in
     * every other case the cursor moves forward first. For example, with three undone steps, the
     * first redo applies index 0 and the second applies index 1. Return codes follow undo's
     * scheme.
     */
    fun redo(configRoot: ConfigRoot): Int {
        if (!checkHasNext()) {
            return 0
        }
        var result = 1
        isPreApply = true
        val nextItem: OptionStep? = if (currentStep == 0) {
            if (optionChain[currentStep].current == 0) {
                optionChain[currentStep]
            } else {
                currentStep++
                optionChain[currentStep]
            }
        } else {
            currentStep++
            optionChain[currentStep]
        }
        nextItem?.let {
            it.current = 1
            it.apply(configRoot)
            if (it is FullDataOptionStep) {
                result = 2
            } else {
                isFastApply = true
            }
        }
        callStepChange()
        return result
    }

    private var onStepChange: ((Boolean, Boolean) -> Unit)? = null

    fun setOnStepChange(block: (Boolean, Boolean) -> Unit) {
        onStepChange = block
    }

    /**
     * The listener receives (undo available, redo available).
     */
    fun callStepChange() {
        val hasLast = checkHasLast()
        val hasNext = checkHasNext()
        onStepChange?.invoke(hasLast, hasNext)
    }

    /**
     * Returns true, meaning undo is possible, when the cursor is past 0 or when step 0 is still
     * applied; an empty chain gives false.
     */
    private fun checkHasLast(): Boolean {
        var disableUndo = false
        if (optionChain.isNotEmpty()) {
            if (currentStep - 1 >= 0) {
                disableUndo = true
            } else {
                if (currentStep == 0 && optionChain[0].current == 1) {
                    disableUndo = true
                }
            }
        }
        return disableUndo
    }

    /**
     * Returns true, meaning redo is possible, when steps follow the cursor or when the step at the
     * final position is undone. An empty chain gives false without indexing, because the cursor 0
     * is not equal to size - 1, which is -1.
     */
    private fun checkHasNext(): Boolean {
        var disableRedo = false
        if (currentStep + 1 < optionChain.size) {
            disableRedo = true
        } else {
            if (currentStep == optionChain.size - 1 && optionChain[currentStep].current == 0) {
                disableRedo = true
            }
        }
        return disableRedo
    }

    //是否是第一次初始化显示
    var isFirstLoad: Boolean = true

    //是否是在这一步之前的步骤重新回去的
    var isPreApply = false

    //撤销/重做应用的是否为非全量步骤
    var isFastApply = false

    /**
     * Searches this control and its descendants in pre-order and returns the first control whose
     * uuid matches.
     */
    private fun findControl(control: Control, uuid: String): Control? {
        if (control.uuid == uuid) {
            return control;
        }
        val controls = control.controls.asIterable()
        controls.forEach {
            val resultControl = findControl(it, uuid)
            if (resultControl != null) return resultControl
        }
        return null
    }

    private fun findControl(flmMode: FlmMode, uuid: String): Control? {
        val controls = flmMode.firstControls
        controls.forEach {
            val resultControl = findControl(it, uuid)
            if (resultControl != null) return resultControl
        }
        return null
    }
}
