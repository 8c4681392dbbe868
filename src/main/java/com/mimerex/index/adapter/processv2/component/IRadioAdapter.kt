/*
 * Receives the tab position chosen in BaseRadio, together with its control and device.
 */
package com.mimerex.index.adapter.processv2.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

interface IRadioAdapter {
  fun onChange(pos: Int, item: Control, device: TargetDevice)
}
