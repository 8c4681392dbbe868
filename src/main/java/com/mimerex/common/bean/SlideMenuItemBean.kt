package com.mimerex.common.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One slide-menu row. action picks the handler, icon and textRes are resource ids, and text, when
 * set, is used in place of textRes.
 */
data class SlideMenuItemBean(
    var action:Int, var icon: Int, var text: String? = null,
    var textRes: Int = 0,var iconRight:Int=0,
    var sta:Int = 0,var iconEnd:Int=0
) : MultiItemEntity {

    /**
     * The same item under the names other menus use: mode is the action, titleId (or textId) the
     * text resource, title the text, subIcon (or imgId) the right-hand icon.
     */
    constructor(
        mode: Int, icon: Int, titleId: Int = 0, title: String? = null, subIcon: Int = 0,
        textId: Int = 0, imgId: Int = 0
    ) : this(mode, icon, title, if (titleId != 0) titleId else textId, if (subIcon != 0) subIcon else imgId)

    /**
     * Action and sort codes are compared by value only, so a handler must check the exact constant
     * it expects.
     */
    companion object {
        //按灯界面的
        const val ACTION_CREATE_SCENE = 1
        const val ACTION_CREATE_SCENE_GROUP = 2
        const val ACTION_SORT = 3
        const val ACTION_SETUP = 4
        const val ACTION_ABOUT = 5
        const val ACTION_GROUP_MANGER = 6
        const val NFC_CONFIG = 7
        const val ACTION_IMPORT_MESH = 8 // 导入 mesh网络

        /**
         * Device-level actions start at 51, away from the 1–8 codes used for the light screen.
         */
        const val ACTION_CREATE_DEVICE_GROUP = 52 //创建设备组
        const val ACTION_TRANSMITTER_BOX = 53    //修改发射器箱
        const val ACTION_CONSOLE = 54    //编辑操作台

        const val ACTION_ADD_DEVICE = 51

        // 编辑预设, 效果重启项目
        const val ACTION_PRESET = 55

        const val ACTION_RESTART_EFFECTS = 56

        //修改所属操作台
        const val ACTION_CHANGE_CHANNEL = 57

        //设置风扇模式
        const val ACTION_FAN_CONTROL = 58

        const val ACTION_DELETE = 59

        //风扇模式
        const val ACTION_FAN_FULL = 60

        //风扇模式
        const val ACTION_FAN_HALF = 61

        //风扇模式
        const val ACTION_FAN_OFF = 62

        //组设置模式
        const val ACTION_GROUP_MODE = 63

        //串
        const val ACTION_SERIAL = 64

        //并
        const val ACTION_PARALLEL = 65

        //设备风扇模式
        const val ACTION_FAN_CONTROL_DEVICE = 66

        //选中设备
        const val ACTION_CHANNEL_DEVICE = 67

        //重命名
        const val ACTION_RENAME = 68

        //备注
        const val ACTION_EDIT_REMARK = 69

        //删除场景
        const val ACTION_DELETE_SCENE = 70

        //用户设置
        const val ACTION_USER_SETTING = 71

        //固件升级
        const val ACTION_FRIMWARE = 72

        //灯光示意图
        const val ACTION_LIGHTING_DIAGRAM = 73

        //菲林片控制
        const val ACTION_fresnel_control = 74

        //固件升级
        const val TEMP_ACTION_FRIMWARE = 76
        const val ACTION_FAN_SMART = 72
        const val ACTION_MODULE_FRIMWARE = 75

        //排序
        const val SORT_CREATETIME_ASC = 20
        const val SORT_CREATETIME_DESC = 21
        const val SORT_UPDATE_ASC = 22
        const val SORT_UPDATE_DESC = 23
        const val SORT_DEVICE_NUM_ASC = 24
        const val SORT_DEVICE_NUM_DESC = 25
        const val SORT_NAME_ASC = 26
        const val SORT_NAME_DESC = 27
        const val SORT_CHANNEL_ASC = 28
        const val SORT_CHANNEL_DESC = 29
    }

    /**
     * 获取当前条目对应的 itemType
     *
     * @return itemType
     */
    override fun getItemType(): Int = 1
}
