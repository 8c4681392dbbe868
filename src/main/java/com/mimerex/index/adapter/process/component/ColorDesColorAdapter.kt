/*
 * Forwards a changed tab position to the Control's child-index callback, ignoring the first call
 * and any repeat of the current index.
 */
package com.mimerex.index.adapter.process.component

import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

/**
 * 改变的值会绑定到ControlList的中
 */
class ColorDesColorAdapter : IRadioAdapter {

    private var isFirstLoad = true
    override fun onChange(pos: Int, item: Control, device: TargetDevice) {
        if (isFirstLoad) {
            isFirstLoad = false
            return
        }
        if (item.selectIndex == pos) {
            return
        }
        item.setChildIndexChange(pos)
    }
}
