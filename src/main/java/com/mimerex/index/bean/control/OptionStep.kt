/*
 * Shared base for steps that apply a stored state to a ConfigRoot, with current choosing which
 * state, plus two helpers that locate a Control by uuid.
 */
package com.mimerex.index.bean.control

open class OptionStep {
    // 0 selects the "before" state when applying, any other value the "after" state
    var current = 1

    /**
     * Searches depth-first, checking a parent before its children, and returns the first match or
     * null.
     */
    protected fun findControl(control: Control, uuid: String): Control? {
        if (control.uuid == uuid) {
            return control
        }
        control.controls.forEach { child ->
            val found = findControl(child, uuid)
            if (found != null) {
                return found
            }
        }

        return null
    }


    /**
     * Runs the recursive search over each top-level control of the mode in order.
     */
    protected fun findControl(flm: FlmMode, uuid: String): Control? {
        flm.firstControls.forEach { child ->
            val found = findControl(child, uuid)
            if (found != null) {
                return found
            }
        }

        return null
    }

    open fun apply(configRoot: ConfigRoot) {
    }
}
