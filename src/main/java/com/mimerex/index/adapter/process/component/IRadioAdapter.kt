/*
 * Callback that BaseRadio's onSelectTab invokes with the chosen position, Control and device.
 */
package com.mimerex.index.adapter.process.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

interface IRadioAdapter {
    fun onChange(pos: Int, item: Control, device: TargetDevice)
}
