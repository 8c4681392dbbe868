/*
 * Hands a real tab change to the control's child-index callback. It skips the first call, which
 * init makes, and any repeat of the current index.
 */
package com.mimerex.index.adapter.processv2.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

class ColorDesColorAdapter : IRadioAdapter {
    private var isFirstLoad = true
    override fun onChange(pos: Int, item: Control, device: TargetDevice) {
        if (isFirstLoad) {
            isFirstLoad = false
            return
        }
        if(item.selectIndex == pos) return
        item.setChildIndexChange(pos)
    }
}
