/*
 * Builds the item lists for three slide-out menus: one light, a light group, and the fan-gear
 * submenu. Each builder returns a new list that opens with a header bean (top or back navigation).
 * It then adds SlideMenuItemBean rows, each with its own first number (57 change address, 58 fan
 * control, 59 delete, and so on), using SlideMenuSpaceBean entries as separators. Optional rows
 * are added only when the caller's flags or fan list allow them.
 */
package com.mimerex.index.common

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.common.R
import com.mimerex.common.bean.SlideMenuItemBean
import com.mimerex.common.bean.SlideMenuNaviBean
import com.mimerex.common.bean.SlideMenuSpaceBean
import com.mimerex.common.bean.SlideMenuTitleBean
import com.mimerex.common.bean.SlideMenuTopBean
import com.mimerex.index.nanhelper.fan.FanFactory

class LightControlMenu{

    /**
     * Row order: top, change address, optional lens control, optional fan control, space, delete.
     * Example: fan = ["FAN_FULL", "FAN_OFF"] with isShowLensControlMenu = false gives five items:
     * top, 57, 58, space, 59.
     */
    fun buildDeviceMenu(fan: List<String>, isShowLensControlMenu : Boolean) : List<MultiItemEntity>{
        val list = mutableListOf<MultiItemEntity>()
        list.add(SlideMenuTopBean())
        list.add(
            SlideMenuItemBean(
                57, 0,
                textId = R.string.change_address
            )
        )
        if (isShowLensControlMenu){
            list.add(
                SlideMenuItemBean(
                    74, 0,
                    textId = R.string.fresnel_control
                )
            )
        }
        // Fan control is added only when the fan list holds two or more gears; an empty or
        // one-entry list leaves it out.
        if (fan.size > 1){
            list.add(
                SlideMenuItemBean(
                    58, 0,
                    textId = R.string.fan_control
                )
            )
        }
        list.add(SlideMenuSpaceBean())
        list.add(
            SlideMenuItemBean(
                59, 0,
                textId = R.string.light_control_delete
            )
        )
        return list
    }

    /**
     * Unlike buildDeviceMenu, fan control here depends on isFanEnable rather than a fan list. The
     * group menu also adds group management (6), restart effects (56) and a group-specific delete
     * text, still under 59. Example: mode "FLM_PIXEL_EFFECT" with both flags false gives nine
     * items: top, 6, 63, space, 57, space, 56, space, 59.
     */
    fun buildGroupMenu(
        mode: String,
        isFanEnable : Boolean,
        isShowLensControlMenu: Boolean
    ) : List<MultiItemEntity>{
        val list = mutableListOf<MultiItemEntity>()
        list.add(
            SlideMenuTopBean()
        )
        list.add(
            SlideMenuItemBean(
                6, 0,
                textId = R.string.group_manger
            )
        )
        // Group mode (63) is added only when mode exactly equals FLM_PIXEL_EFFECT; the comparison
        // is case-sensitive.
        if (mode == "FLM_PIXEL_EFFECT"){
            list.add(
                SlideMenuItemBean(
                    63, 0,
                    textId = R.string.group_mode
                )
            )
        }
        list.add(SlideMenuSpaceBean())
        list.add(
            SlideMenuItemBean(
                57, 0,
                textId = R.string.change_address
            )
        )
        if (isShowLensControlMenu){
            list.add(
                SlideMenuItemBean(
                    74, 0,
                    textId = R.string.fresnel_control
                )
            )
        }
        if (isFanEnable){
            list.add(
                SlideMenuItemBean(
                    58, 0,
                    textId = R.string.fan_control
                )
            )
        }
        list.add(SlideMenuSpaceBean())
        list.add(
            SlideMenuItemBean(
                56, 0,
                textId = R.string.restart_effects
            )
        )
        list.add(SlideMenuSpaceBean())
        list.add(
            SlideMenuItemBean(
                59, 0,
                textId = R.string.group_control_delete
            )
        )
        return list
    }

    /**
     * check picks which gear row gets the checked icon: 0 for FAN_FULL, 1 for FAN_HALF, 2 for
     * FAN_OFF, 3 for FAN_SMART; any other value leaves every row unchecked. Rows follow the order
     * of fan. Each known name adds one row, so a repeated name adds it twice, and unknown names
     * are skipped.
     */
    fun buildFanControlMenu(fan: List<String>,check: Int=0) : List<MultiItemEntity>{
        val list = mutableListOf<MultiItemEntity>()
        list.add(
            SlideMenuNaviBean(
                imgId = R.drawable.ic_return
            )
        )
        list.add(
            SlideMenuTitleBean(type = 0, textId = R.string.fan_control)
        )

        // The fan implementation is chosen by how many gears fan holds. When the factory returns
        // null, only the back navigation and title are returned, with no gear rows.
        val fanImpl = FanFactory.createFan(fan.size)
        if (fanImpl != null) {

            fan.forEach {
                when(it){
                    "FAN_FULL"->{
                        list.add(
                            SlideMenuItemBean(
                                60, 0,
                                textId = fanImpl.getFanGearItemText(it),
                                imgId =  if (check == 0) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck
                            )
                        )
                    }
                    "FAN_HALF"->{
                        list.add(
                            SlideMenuItemBean(
                                61, 0,
                                textId = fanImpl.getFanGearItemText(it),
                                imgId =  if (check == 1) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck
                            )
                        )
                    }
                    "FAN_OFF"->{
                        list.add(
                            SlideMenuItemBean(
                                62, 0,
                                textId = fanImpl.getFanGearItemText(it),
                                imgId =  if (check == 2) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck
                            )
                        )
                    }
                    "FAN_SMART"->{
                        list.add(
                            SlideMenuItemBean(
                                72, 0,
                                textId = fanImpl.getFanGearItemText(it),
                                imgId =  if (check == 3) R.drawable.ic_sel_check else R.drawable.ic_sel_uncheck
                            )
                        )
                    }
                }
            }
        }
        return list
    }
}
