/*
 * Defines one fixed, shared list of slide-menu rows for a sort menu. The list starts with a
 * return-navigation row and a "sort" title. It then has three ascending/descending pairs, for
 * create time, update time and name, with spacers between the pairs. Each item row carries a
 * distinct number and an arrow icon. Its last drawable shows the check state, and only the first
 * create-time row starts checked.
 */
package com.mimerex.lightingdiagram.common

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.SlideMenuNaviBean
import com.mimerex.common.bean.SlideMenuSpaceBean
import com.mimerex.common.bean.SlideMenuTitleBean
import com.mimerex.lightingdiagram.R

object MenuListDb {

    /**
     * A single mutable instance lives in the object, so any change to check icons or order is seen
     * by every user of the list.
     */
    val sortList = mutableListOf<MultiItemEntity>(
        SlideMenuNaviBean(R.drawable.ic_return_v2),
        SlideMenuTitleBean(0, null, R.string.sort),
        SlideMenuItemBean(
            20,
            R.drawable.ic_asc,
            null,
            R.string.create_time,
            R.drawable.ic_sel_check
        ),
        SlideMenuItemBean(
            21,
            R.drawable.ic_desc,
            null,
            R.string.create_time,
            R.drawable.ic_sel_uncheck
        ),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(
            22,
            R.drawable.ic_asc,
            null,
            R.string.update_time,
            R.drawable.ic_sel_uncheck
        ),
        SlideMenuItemBean(
            23,
            R.drawable.ic_desc,
            null,
            R.string.update_time,
            R.drawable.ic_sel_uncheck
        ),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(
            26,
            R.drawable.ic_asc,
            null,
            R.string.name,
            R.drawable.ic_sel_uncheck
        ),
        SlideMenuItemBean(
            27,
            R.drawable.ic_desc,
            null,
            R.string.name,
            R.drawable.ic_sel_uncheck
        )

    )

}
