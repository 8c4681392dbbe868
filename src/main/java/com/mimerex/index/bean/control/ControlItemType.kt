/*
 * Maps a control's controlName to the integer item type that Control.getItemType returns, which
 * the multi-item adapter interface reads to choose a view. The constants all have distinct values.
 * getControlItemType matches names exactly and is case-sensitive, and any name it doesn't list
 * falls to ITEM_EMPTY. Every constant except ITEM_EMPTY can be reached through its own name, and a
 * few background names reuse the foreground types.
 */
package com.mimerex.index.bean.control

object ControlItemType {

    /**
     * Returned for every name with no case in getControlItemType, so a control always gets some
     * item type; a misspelled name lands here without any error.
     */
    const val ITEM_EMPTY = 0x3C

    /**
     * All values are distinct, and the block from 0x3C to 0x70 is fully used. A new constant needs
     * a free value, such as one from 0x71 to 0x7A, or two view types would merge.
     */
    const val ITEM_CCT = 0x3E //选CCT
    const val ITEM_DIM = 0x3D  //调亮度的
    const val ITEM_SLM_MENU = 0x45  //选择菜单
    const val ITEM_SLM_CCT = 0x40   //CCT
    const val ITEM_GM = 0x3F        //选G-M
    const val ITEM_OPT_XY = 0x42        //XY
    const val ITEM_OPT_HSI = 0x41       //HSI
    const val ITEM_OPT_RGBW = 0x43      //RGBW

    const val ITEM_DIVIDER = 0x4A       //分割线
    const val ITEM_OPT_HUE_RANGE = 0x44     //色相范围
    const val ITEM_OPT_SAT = 0x46           //饱和度
    const val ITEM_OPT_SPEED_ADD = 0x4D     //速度调节项
    const val ITEM_OPT_SPEED_TIME = 0x47    //延时时间
    const val ITEM_OPT_ADD_ON = 0x49     //附加数
    /**
     * Names without the OPT_ prefix, like "OUTPUT_MODE", map here; "OPT_OUTPUT_MODE" would not
     * match and would give ITEM_EMPTY.
     */
    const val ITEM_OUTPUT_MODE = 0x80            //输出模式
    const val ITEM_OPT_CYCLE = 0x48              //循环次数
    const val ITEM_OPT_INTERVALS = 0x4B          //间隔
    const val ITEM_OPT_RATIO = 0x4C              //比例
    const val ITEM_OPT_BG = 0x69                 //背景项
    const val ITEM_OPT_PULSES = 0x4E             //脉冲数
    const val ITEM_OPT_FLASH_TIMES = 0x55

    const val ITEM_OPT_BG_DIM = 0x6A  //背景亮度
    const val ITEM_OPT_BG_COLOR = 0x6B //背景颜色
    const val ITEM_OPT_FRONT = 0x6C
    const val ITEM_OPT_BASE_DIM = 0x6D
    const val ITEM_OPT_PIXEL_LENGTH = 0x6E //PIXEL 长度
    const val ITEM_OPT_AMBIENT_LIGHT = 0x70 //环境光 Ambient Light
    const val ITEM_OPT_TRANSITION = 0x6F // Transition Effect动画效果
    const val ITEM_OPT_MOVING_SPEED = 0x67 //流动幅度
    const val ITEM_OPT_AMOUNT = 0x66 //数量，显示数量

    const val ITEM_OPT_DELAY_TIME = 0x63
    const val ITEM_OPT_DIM_RANGE = 0x4F  //亮度范围
    const val ITEM_OPT_PAUSE = 0x50 //停留
    const val ITEM_OPT_COLOR = 0x51 //颜色查询
    const val ITEM_OPT_HUE = 0x52 //色相
    const val ITEM_OPT_TRIGGER = 0x53 //触发
    const val ITEM_OPT_INTERVAL_RANGE = 0x54
    const val ITEM_OPT_SPEED_BASE = 0x56
    const val ITEM_OPT_PC_MODE = 0x57
    const val ITEM_OPT_CCT_SHIFT = 0x58
    const val ITEM_OPT_HUE_SHIFT = 0x59
    const val ITEM_OPT_FLICKER = 0x5A
    const val ITEM_OPT_DEFAULT = 0x5B
    const val ITEM_OPT_MANUAL = 0x5C  //手动调节项
    const val ITEM_OPT_INTENSITY = 0x5D //光强 intensity
    const val ITEM_OPT_TRIGGER_SEL = 0x5E //触发选择 Trigger Select
    const val ITEM_OPT_DECAY = 0x5F //衰减 decay

    const val ITEM_OPT_PIXEL_EFFECT = 0x60 //Pixel effect
    const val ITEM_OPT_DIRECTION = 0x61 //方向 direction

    /**
     * Reached by the name "DELAY", while "OPT_DELAY_TIME" gets ITEM_OPT_DELAY_TIME, so the two
     * names yield different view types.
     */
    const val ITEM_DELAY = 0x62  //普通延时时间项
    const val ITEM_OPT_RANDOM = 0x64  //随机 Random
    const val ITEM_OPT_SYMMETRY = 0x65  //对称 symmetry
    const val ITEM_OPT_STREET_LIGHT_NUM = 0x7B  //灯序号 street light num

    /**
     * Matched only by the full name "OPT_COLOR_DES_OPT_COLOR", apart from "OPT_COLOR_DES1" and
     * "OPT_COLOR_DES2", which have their own values.
     */
    const val ITEM_OPT_COLOR_DES_OPT_COLOR = 0x68

    /**
     * This block runs from 0x7B to 0x88, and every value in it is taken.
     */
    const val ITEM_OPT_HSIW = 0x88
    const val ITEM_OPT_BASE_CCT = 0x87
    const val ITEM_OPT_GEL = 0x86    //GEL颜色数据
    const val ITEM_SOURCE_MODE = 0x85   //Source mode
    const val ITEM_OPT_SHIFTING_SPEED = 0x84   //CCT shifting
    const val ITEM_OPT_MOVE_SPEED = 0x7F   //移动速度
    const val ITEM_OPT_COLOR_DES1 = 0x7D   //颜色描述
    const val ITEM_OPT_COLOR_DES2 = 0x7E   //颜色描述 double
    const val ITEM_OPT_CCT_RANGE = 0x7C    //色温范围
    const val ITEM_OPT_GROUP_EFFECT = 0x82 //Group Effect

    const val ITEM_OPT_INT_SHIFT = 0x83  //int shift
    const val ITEM_OPT_CROSSFADE = 0x81 //crossfade



    /**
     * The NAN types sit apart at 0xC9 to 0xCE, after the gap that follows 0x88.
     */
    const val ITEM_NAN_TYPE = 0xC9          //NAN类型
    const val ITEM_NAN_RANGE = 0xCA         //NAN范围
    const val ITEM_NAN_INPUT = 0xCB         //NAN输入框
    const val ITEM_NAN_GM = 0xCC            //NAN GM
    const val ITEM_NAN_ADD = 0xCD           //NAN ADD
    const val ITEM_NAN_RANGE_INPUT = 0xCE   //NAN RANGE INPUT

    /**
     * OPT_BG_CCT, OPT_BG_GM, OPT_BG_HUE and OPT_BG_SAT reuse ITEM_CCT, ITEM_GM, ITEM_OPT_HUE and
     * ITEM_OPT_SAT, so "OPT_BG_GM" gives 0x3F, the same as "OPT_GM". A new constant also needs a
     * case here, or its controls still come back as ITEM_EMPTY.
     */
    fun getControlItemType(name: String): Int = when (name) {
        "OPT_GM" -> ITEM_GM
        "OPT_CCT" -> ITEM_CCT
        "OPT_DIM" -> ITEM_DIM

        "SLM_MENU" -> ITEM_SLM_MENU
        "SLM_CCT" -> ITEM_SLM_CCT

        "OPT_AMOUNT" -> ITEM_OPT_AMOUNT
        "OPT_BG_CCT" -> ITEM_CCT
        "OPT_BG_GM" -> ITEM_GM
        "OPT_BG_HUE" -> ITEM_OPT_HUE
        "OPT_BG_SAT" -> ITEM_OPT_SAT
        "OPT_BG" -> ITEM_OPT_BG
        "OPT_BG_DIM" -> ITEM_OPT_BG_DIM
        "OPT_BG_COLOR" -> ITEM_OPT_BG_COLOR
        "OPT_FRONT" -> ITEM_OPT_FRONT
        "OPT_BASE_DIM" -> ITEM_OPT_BASE_DIM
        "OPT_PIXEL_LENGTH" -> ITEM_OPT_PIXEL_LENGTH
        "DIVIDER" -> ITEM_DIVIDER
        "OPT_PULSES" -> ITEM_OPT_PULSES
        "OUTPUT_MODE" -> ITEM_OUTPUT_MODE
        "OPT_SPEED_TIME" -> ITEM_OPT_SPEED_TIME
        "OPT_HUE_RANGE" -> ITEM_OPT_HUE_RANGE
        "OPT_SAT" -> ITEM_OPT_SAT
        "OPT_SPEED_ADD" -> ITEM_OPT_SPEED_ADD
        "DELAY" -> ITEM_DELAY
        "OPT_CYCLE" -> ITEM_OPT_CYCLE
        "OPT_INTERVALS" -> ITEM_OPT_INTERVALS
        "OPT_RATIO" -> ITEM_OPT_RATIO
        "OPT_DIM_RANGE" -> ITEM_OPT_DIM_RANGE /*0x4F*/
        "OPT_PAUSE" -> ITEM_OPT_PAUSE/*0x50*/

        "OPT_ADD_ON" -> ITEM_OPT_ADD_ON /*0x49*/

        "OPT_XY" -> ITEM_OPT_XY  /*0x42*/
        "OPT_RGBW" -> ITEM_OPT_RGBW  /*0x43*/
        "OPT_HSI" -> ITEM_OPT_HSI /*0x41*/

        "OPT_COLOR" -> ITEM_OPT_COLOR  //颜色查询
        "OPT_HUE" -> ITEM_OPT_HUE //色相
        "OPT_TRIGGER" -> ITEM_OPT_TRIGGER //触发
        "OPT_INTERVAL_RANGE" -> ITEM_OPT_INTERVAL_RANGE
        "OPT_TRIGGER_SEL" -> ITEM_OPT_TRIGGER_SEL //触发选择 Trigger Select
        "OPT_SPEED_BASE" -> ITEM_OPT_SPEED_BASE
        "OPT_PC_MODE" -> ITEM_OPT_PC_MODE
        "OPT_CCT_SHIFT" -> ITEM_OPT_CCT_SHIFT
        "OPT_HUE_SHIFT" -> ITEM_OPT_HUE_SHIFT
        "OPT_INTENSITY" -> ITEM_OPT_INTENSITY //光强 intensity
        "OPT_FLICKER" -> ITEM_OPT_FLICKER
        "OPT_DEFAULT" -> ITEM_OPT_DEFAULT
        "OPT_MANUAL" -> ITEM_OPT_MANUAL //手动调节项
        "OPT_DELAY_TIME" -> ITEM_OPT_DELAY_TIME
        "OPT_RANDOM" -> ITEM_OPT_RANDOM //随机 Random
        "OPT_SYMMETRY" -> ITEM_OPT_SYMMETRY  //对称 symmetry


        "OPT_MOVING_SPEED" -> ITEM_OPT_MOVING_SPEED
        "OPT_AMBIENT_LIGHT" -> ITEM_OPT_AMBIENT_LIGHT
        "OPT_TRANSITION" -> ITEM_OPT_TRANSITION
        "OPT_PIXEL_EFFECT" -> ITEM_OPT_PIXEL_EFFECT
        "OPT_DIRECTION" -> ITEM_OPT_DIRECTION

        "OPT_FLASH_TIMES" -> ITEM_OPT_FLASH_TIMES
        "OPT_STREET_LIGHT_NUM" -> ITEM_OPT_STREET_LIGHT_NUM
        "OPT_DECAY" -> ITEM_OPT_DECAY
        "OPT_COLOR_DES_OPT_COLOR" -> ITEM_OPT_COLOR_DES_OPT_COLOR


        "OPT_GEL" -> ITEM_OPT_GEL    //GEL颜色数据
        "SOURCE_MODE" -> ITEM_SOURCE_MODE    //Source mode
        "OPT_SHIFTING_SPEED" -> ITEM_OPT_SHIFTING_SPEED    //CCT shifting
        "OPT_MOVE_SPEED" -> ITEM_OPT_MOVE_SPEED    //移动速度
        "OPT_COLOR_DES1" -> ITEM_OPT_COLOR_DES1 //颜色描述
        "OPT_COLOR_DES2" -> ITEM_OPT_COLOR_DES2 //颜色描述2
        "OPT_CCT_RANGE" -> ITEM_OPT_CCT_RANGE   //色温范围
        "OPT_GROUP_EFFECT" -> ITEM_OPT_GROUP_EFFECT //Group Effect
        "OPT_INT_SHIFT" -> ITEM_OPT_INT_SHIFT //int shift
        "OPT_CROSSFADE" -> ITEM_OPT_CROSSFADE
        "OPT_BASE_CCT" -> ITEM_OPT_BASE_CCT    //Base CCT
        "OPT_HSIW" -> ITEM_OPT_HSIW    //HSIW


        "NAN_TYPE" -> ITEM_NAN_TYPE
        "NAN_RANGE" -> ITEM_NAN_RANGE
        "NAN_INPUT" -> ITEM_NAN_INPUT
        "NAN_GM" -> ITEM_NAN_GM
        "NAN_ADD" -> ITEM_NAN_ADD
        "NAN_RANGE_INPUT" -> ITEM_NAN_RANGE_INPUT


        else -> ITEM_EMPTY
    }
}
