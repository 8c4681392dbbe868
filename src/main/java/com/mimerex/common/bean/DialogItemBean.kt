/*
 * Describes one entry of a dialog list: display values, a color resource defaulting to white, and
 * an action code returned when the entry is clicked. The companion constants are plain ints, so
 * handlers match them by value.
 */
package com.mimerex.common.bean

import com.mimerex.common.R

data class DialogItemBean(var item: Int,
                          var action:Int,//点击返回值
                          var itemColor: Int = R.color.colorWhite,
                          var subItem: Int = 0,
                          var itemText : String = ""){
    /**
     * The codes are not contiguous: single-device actions use -1 to 5, group deletion uses 31 and
     * 32, and the other actions use 41 to 45, so a new code must not reuse an existing value.
     */
    companion object{
        const val ACTION_NONE = -1 //无跳转效果
        const val ACTION_RENAME = 0 //重命名设备名称
        const val ACTION_REMARK_EDIT = 1 //备注编辑
        const val ACTION_DELETE = 2 //删除
        const val ACTION_CANCEL = 3 //取消
        const val ACTION_RESET_NAME = 4 //还原设备默认名
        const val ACTION_CHANGE_ADDRESS = 5 //重新指定蓝牙板
        const val ACTION_GROUP_DELTE_ALL = 31 //删除所有设备
        const val ACTION_GROUP_DELETE_ONLYGROUP = 32 //仅删除宿主组
        const val ACTION_GROUP_MANGER = 41 //群组管理
        const val ACTION_DEVICE_PRESET_EDIT = 42 //设备预设编辑
        const val ACTION_LD_EXPORT_DARK = 43
        const val ACTION_LD_EXPORT_LIGHT = 44
        const val ACTION_SCENE_SHARE = 45//share scene
    }
}
