/*
 * Keeps an undo history of component snapshots as ElementStep entries, each holding the snapshot
 * before and after a change, with currentStep pointing at the latest applied entry. onInit seeds
 * the starting snapshot, onComponentChange records a step, and undo and redo move the pointer and
 * hand the step's applyData to onStepApply. The current flag marks an entry as applied (1) or
 * undone (0), which matters at index 0, where the pointer cannot move further back. onStepChange
 * reports whether undo and redo are available.
 */
package com.mimerex.lightingdiagram.nanhelper

import com.mimerex.lightingdiagram.bean.ElementStep

class RedoAndUndoManger {

    private var optionChain: MutableList<ElementStep> = mutableListOf()
    private var indexStep: String = ""
    private var currentStep: Int = 0

    var onStepChange: ((Boolean, Boolean) -> Unit)? = null
    var onStepApply: ((String) -> Unit)? = null

    var isPreApply: Boolean = false
    var isFirstLoad: Boolean = true

    /**
     * Only the first snapshot after construction or reSet is kept.
     */
    fun onInit(step: String) {
        if (indexStep == "") {
            indexStep = step
        }
    }

    fun reSet() {
        indexStep = ""
        optionChain.clear()
        currentStep = 0
        onStepChange?.invoke(false, false)
    }

    //添加一条操作链,加入之前判断当前是否有效
    private fun addOptionStepInChain(optionStep: ElementStep) {
        if (currentStep == optionChain.size - 1 || optionChain.size == 0) {
            // If the only entry was undone at index 0, it is dropped before the new one is
            // recorded.
            if (currentStep == 0 && optionChain.isNotEmpty() && optionChain[currentStep].current == 0) {
                optionChain.clear()
            }
            // Cap of 10: with 10 entries and currentStep 9, indices 1 to 9 are kept, so the oldest
            // is dropped and the new step makes 10 again.
            if (optionChain.size >= 10) {
                val newList: MutableList<ElementStep> = mutableListOf()
                (1..currentStep).forEach {
                    newList.add(optionChain[it])
                }
                optionChain = newList
            }

            optionChain.add(optionStep)
            currentStep = optionChain.size - 1
        } else {
            //在进过撤销后选择新的关联，这个时候判断当前状态，如果是第一条是被“撤销”了，就不用加入新的记录，否者加入一条新的记录链，在后面即可
            val newList: MutableList<ElementStep> = mutableListOf()
            // Recording after an undo discards every entry past currentStep; at index 0 the first
            // entry survives only if it is still applied.
            if (currentStep == 0) {
                if (optionChain[currentStep].current == 1) {
                    newList.add(optionChain[currentStep])
                }
            } else {
                for (i in 0..currentStep) {
                    newList.add(optionChain[i])
                }
            }
            optionChain = newList
            optionChain.add(optionStep)
            currentStep = optionChain.size - 1
        }
    }

    fun onComponentChange(nowStep: String) {
        val newStep = ElementStep()
        newStep.beforeComponent = indexStep
        newStep.afterComponent = nowStep
        addOptionStepInChain(newStep)

        callStepChange()
        resetTemp(nowStep)
    }

    fun resetTemp(step: String) {
        indexStep = step
    }

    //找到上一个关联还原
    fun undo() {
        if (!checkHasLast()) return
        isPreApply = true
        val preApply = if (optionChain.isNotEmpty()) optionChain[currentStep] else null
        preApply?.apply {
            if (currentStep != 0) {
                currentStep--
            }
            current = 0
            indexStep = applyData
            onStepApply?.invoke(applyData)
        }
        callStepChange()
    }

    /**
     * return 是否调用了重做回调，有内容返回1，无则返回0
     */
    //重新应用之前的行为
    fun redo(): Int {
        if (!checkHasNext()) return 0
        isPreApply = true
        // At index 0 with the first entry undone, redo reapplies that entry instead of advancing.
        val preApply = if (currentStep == 0) {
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
        preApply.run {
            current = 1
            indexStep = applyData
            onStepApply?.invoke(applyData)
        }
        callStepChange()
        return 1
    }

    fun callStepChange() {
        val last = checkHasLast()
        val next = checkHasNext()
        onStepChange?.invoke(last, next)
    }

    //是否有上一步
    private fun checkHasLast(): Boolean {
        return if (optionChain.isNotEmpty()) {
            // Undo is available while the pointer can move back, or at index 0 while the first
            // entry is still applied.
            currentStep - 1 >= 0 || (currentStep == 0 && optionChain[0].current == 1)
        } else {
            false
        }
    }

    //是否有下一步
    private fun checkHasNext(): Boolean {
        return currentStep + 1 < optionChain.size || (currentStep == optionChain.size - 1 && optionChain[currentStep].current == 0)
    }
}
