/*
 * Holds the fixed item lists that slide menus display: bottom menus for the scene list, scene
 * groups and device list, their sort menus, and the setting menus for devices and for scenes or
 * groups. Each entry is a MultiItemEntity bean, and the item beans carry a mode number. The same
 * mode means the same action across lists: 1 for a new scene, 3 for sort, 4 for settings, 68 to 70
 * for rename, remark edit and delete, and 20 to 29 for the sort options. The lists live in a
 * singleton, so every screen that reads one gets the same instances and sees any change another
 * screen makes.
 */
package com.mimerex.index.common

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.SlideMenuLogoBean
import com.mimerex.common.bean.SlideMenuNaviBean
import com.mimerex.common.bean.SlideMenuSpaceBean
import com.mimerex.common.bean.SlideMenuTitleBean
import com.mimerex.common.bean.SlideMenuTopBean
import com.mimerex.common.common.DataCenter

/**
 * Built once, on first access, and kept for the life of the process. In each sort list, the first
 * option after the title starts with the checked sub icon and the rest start unchecked. So
 * ascending creation time is shown as selected at first, or ascending channel in the device sort
 * list. sceneSortList and groupSortList hold equal content but separate item instances, so
 * altering an item in one leaves the other unchanged. The user row of sceneMenuList takes
 * DataCenter.userName once, at that first access, and the list does not read it again.
 */
object MenuListDb {

    /**
     * Kept in its own field so that removeNfcConfig can remove this very entry from sceneMenuList,
     * where it sits between the import mesh item (mode 8) and the sort item (mode 3).
     */
    val nfcSlideMenuItemBean = SlideMenuItemBean(7, R.drawable.ic_nfc_menu, titleId = R.string.nfc_config)

    //场景列表底部侧滑菜单
    var sceneMenuList = mutableListOf<MultiItemEntity>(
        SlideMenuTopBean(),
        SlideMenuLogoBean(),
        SlideMenuItemBean(71, R.drawable.ic_user, title = DataCenter.userName),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 1, icon = R.drawable.ic_add, titleId = R.string.new_scene),
        SlideMenuItemBean(mode = 2, icon = R.drawable.ic_add_group, titleId = R.string.new_group),
        SlideMenuItemBean(mode = 8, icon = R.drawable.ic_importmesh, titleId = R.string.import_mesh),
        nfcSlideMenuItemBean,
        SlideMenuItemBean(mode = 3, icon = R.drawable.ic_sort, titleId = R.string.sort),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 4, icon = R.drawable.ic_setup, titleId = R.string.setting),
        SlideMenuItemBean(mode = 5, icon = R.drawable.ic_about, titleId = R.string.about)
    )

    /**
     * Takes the NFC entry out of the shared scene menu for every later reader of sceneMenuList.
     * Nothing here puts it back, so the entry stays gone unless sceneMenuList, which is a var, is
     * given a new list.
     */
    fun removeNfcConfig() {
        // MutableList.remove drops only the first element equal to the bean and returns false
        // without changing anything when there is none, so calling this again does nothing.
        sceneMenuList.remove(nfcSlideMenuItemBean)
    }

    //场景列表排序菜单
    val sceneSortList = mutableListOf<MultiItemEntity>(
        SlideMenuNaviBean(R.drawable.ic_return),
        SlideMenuTitleBean(icon = 0, titleId = R.string.sort),
        SlideMenuItemBean(mode = 20, subIcon = R.drawable.ic_sel_check, titleId = R.string.create_time, icon = R.drawable.ic_asc),
        SlideMenuItemBean(mode = 21, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.create_time, icon = R.drawable.ic_desc),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 22, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.update_time, icon = R.drawable.ic_asc),
        SlideMenuItemBean(mode = 23, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.update_time, icon = R.drawable.ic_desc),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 24, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.device_num, icon = R.drawable.ic_asc),
        SlideMenuItemBean(mode = 25, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.device_num, icon = R.drawable.ic_desc),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 26, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.name, icon = R.drawable.ic_asc),
        SlideMenuItemBean(mode = 27, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.name, icon = R.drawable.ic_desc)
    )

    //场景分组底部侧滑菜单
    val groupMenuList = mutableListOf<MultiItemEntity>(
        SlideMenuTopBean(),
        SlideMenuItemBean(mode = 6, icon = R.drawable.ic_group, titleId = R.string.group_manger),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 1, icon = R.drawable.ic_add, titleId = R.string.new_scene),
        SlideMenuItemBean(mode = 3, icon = R.drawable.ic_sort, titleId = R.string.sort),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 4, icon = R.drawable.ic_setup, titleId = R.string.setting)
    )

    //场景分组排序菜单
    val groupSortList = mutableListOf<MultiItemEntity>(
        SlideMenuNaviBean(R.drawable.ic_return),
        SlideMenuTitleBean(icon = 0, titleId = R.string.sort),
        SlideMenuItemBean(mode = 20, subIcon = R.drawable.ic_sel_check, titleId = R.string.create_time, icon = R.drawable.ic_asc),
        SlideMenuItemBean(mode = 21, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.create_time, icon = R.drawable.ic_desc),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 22, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.update_time, icon = R.drawable.ic_asc),
        SlideMenuItemBean(mode = 23, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.update_time, icon = R.drawable.ic_desc),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 24, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.device_num, icon = R.drawable.ic_asc),
        SlideMenuItemBean(mode = 25, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.device_num, icon = R.drawable.ic_desc),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 26, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.name, icon = R.drawable.ic_asc),
        SlideMenuItemBean(mode = 27, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.name, icon = R.drawable.ic_desc)
    )

    //灯具列表底部侧滑菜单
    val deviceMenuList = mutableListOf<MultiItemEntity>(
        SlideMenuTopBean(),
        SlideMenuItemBean(mode = 51, icon = R.drawable.ic_add, titleId = R.string.add_device),
        SlideMenuItemBean(mode = 52, icon = R.drawable.ic_add_group, titleId = R.string.dialog_new_fixture_group),
        SlideMenuItemBean(mode = 3, icon = R.drawable.ic_sort, titleId = R.string.sort),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 53, icon = R.drawable.ic_transmitter_box, titleId = R.string.transmitter_box),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 73, icon = R.drawable.ic_lightingdiagram, titleId = R.string.ld_name),
        SlideMenuItemBean(mode = 54, icon = R.drawable.ic_console_mode, titleId = R.string.console_mode),
        SlideMenuItemBean(mode = 55, icon = R.drawable.ic_preset, titleId = R.string.preset),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 4, icon = R.drawable.ic_setup, titleId = R.string.setting)
    )

    //灯具列表侧滑设置菜单
    val deviceSetupMenu = mutableListOf<MultiItemEntity>(
        SlideMenuNaviBean(R.drawable.ic_return),
        SlideMenuTitleBean(icon = 0, titleId = R.string.setting),
        SlideMenuItemBean(mode = 76, icon = 0, titleId = R.string.firmware_update),
        SlideMenuSpaceBean(),
        SlideMenuItemBean(mode = 68, icon = 0, titleId = R.string.rename),
        SlideMenuItemBean(mode = 69, icon = 0, titleId = R.string.remark_edit),
        SlideMenuItemBean(mode = 70, icon = 0, titleId = R.string.scene_delete)
    )

    //场景，分组侧滑设置菜单
    val sceneGroupSetupMenu = mutableListOf<MultiItemEntity>(
        SlideMenuNaviBean(R.drawable.ic_return),
        SlideMenuTitleBean(titleId = R.string.setting, icon = R.drawable.ic_setup),
        SlideMenuItemBean(mode = 68, icon = -1, titleId = R.string.rename),
        SlideMenuItemBean(mode = 69, icon = -1, titleId = R.string.remark_edit),
        SlideMenuItemBean(mode = 70, icon = -1, titleId = R.string.scene_group_delete)
    )

    //灯具列表排序菜单
    val deviceSortList = mutableListOf<MultiItemEntity>(
            SlideMenuNaviBean(R.drawable.ic_return),
            SlideMenuTitleBean(icon = 0, titleId = R.string.sort),
            SlideMenuItemBean(mode = 28, subIcon = R.drawable.ic_sel_check, titleId = R.string.channel, icon = R.drawable.ic_asc),
            SlideMenuItemBean(mode = 29, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.channel, icon = R.drawable.ic_desc),
            SlideMenuSpaceBean(),
            SlideMenuItemBean(mode = 26, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.name, icon = R.drawable.ic_asc),
            SlideMenuItemBean(mode = 27, subIcon = R.drawable.ic_sel_uncheck, titleId = R.string.name, icon = R.drawable.ic_desc)
    )
}
