/*
 * Sorts entries in ascending order of Device.sortCode. Nulls and non-Device entries count as
 * 30000, which places them after devices with lower codes.
 */
package com.mimerex.ota.viewmodel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.ota.bean.Device

class DeviceSortComparator<T> : Comparator<MultiItemEntity> {
    override fun compare(a: MultiItemEntity?, b: MultiItemEntity?): Int {
        val code1: Int = if (a is Device) a.sortCode else 30000
        val code2: Int = if (b is Device) b.sortCode else 30000
        return compareValues(code1, code2)
    }

}
