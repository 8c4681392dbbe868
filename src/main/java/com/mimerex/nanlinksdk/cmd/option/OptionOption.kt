/*
 * Sub-codes for parameter-setting commands, one Int per adjustable value. They cover dimming,
 * colour temperature, hue and saturation, RGBW channels, effect timing, pixel and group effects,
 * timers, gels, mesh and user settings, and device info. Each is a compile-time constant, so
 * callers compare or send the value directly and nothing is computed here. All values are
 * distinct. They run from 0x01 to 0x65, then 0x69 to 0x6D and 0x70 to 0x71.
 */
package com.mimerex.nanlinksdk.cmd.option

object OptionOption {          //参数设置
    const val OPT_DIM                  =0x01
    const val OPT_DELAY_DIM            =0x02
    const val OPT_CCT                  =0x03
    const val OPT_GM                   =0x04
    const val OPT_HUE                  =0x05
    /**
     * The numbered hue and saturation codes each form a consecutive run after their base code, so
     * hue N is 0x05 + N and saturation N is 0x0C + N; for example OPT_HUE3 is 0x05 + 3 = 0x08 and
     * OPT_SAT6 is 0x0C + 6 = 0x12.
     */
    const val OPT_HUE1                 =0x06
    const val OPT_HUE2                 =0x07
    const val OPT_HUE3                 =0x08
    const val OPT_HUE4                 =0x09
    const val OPT_HUE5                 =0x0A
    const val OPT_HUE6                 =0x0B
    const val OPT_SAT                  =0x0C
    const val OPT_SAT1                 =0x0D
    const val OPT_SAT2                 =0x0E
    const val OPT_SAT3                 =0x0F
    const val OPT_SAT4                 =0x10
    const val OPT_SAT5                 =0x11
    const val OPT_SAT6                 =0x12
    const val OPT_X                    =0x13
    const val OPT_Y                    =0x14
    const val OPT_R                    =0x15
    const val OPT_G                    =0x16
    const val OPT_B                    =0x17
    const val OPT_W                    =0x18
    const val OPT_CYCLE                =0x19
    const val OPT_ADD_ON               =0x1A
    const val OPT_INTERVALS            =0x1B
    const val OPT_RATIO                =0x1C
    const val OPT_PULSES               =0x1D
    const val OPT_CCT1                 =0x1E
    const val OPT_CCT2                 =0x1F
    const val OPT_DIM_L                =0x20
    const val OPT_COLOR                =0x21
    const val OPT_PAUSE                =0x22
    const val OPT_TRIGGER              =0x23
    /**
     * Each _L and _H pair takes two adjacent codes with _L first, so the interval range uses 0x24
     * and 0x25 and the flash times use 0x26 and 0x27.
     */
    const val OPT_INTERVAL_RANGE_L     =0x24
    const val OPT_INTERVAL_RANGE_H     =0x25
    const val OPT_FLASH_TIMES_L        =0x26
    const val OPT_FLASH_TIMES_H        =0x27
    const val OPT_PC_MODE              =0x28    // 电影模式
    const val OPT_CCT_SHIFT            =0x29

    const val OPT_HUE_SHIFT            =0x2A
    const val OPT_INT_SHIFT            =0x2B

    // 冈斯模式特殊诟病
    const val OPT_FLICKER              =0x2C
    const val OPT_AMOUNT               =0x2D
    const val OPT_AMOUNT_DEFALUT       =0x2E
    const val OPT_AMOUNT_MANUAL        =0x2F
    const val OPT_INTENSITY            =0x30
    const val OPT_DECAY                =0x31
    const val OPT_BAT                  =0x32

    //球泡灯
    const val OPT_DC                   =0x33
    const val OPT_CH                   =0x34
    const val OPT_CH_SET               =0x35
    const val OPT_CH_OFFSET            =0x36
    /**
     * OPT_GEL_SERIES is declared before OPT_GEL_BRAND but has the higher code, 0x38 against 0x37;
     * the three gel codes still fill 0x37 to 0x39 with no gap.
     */
    const val OPT_GEL_SERIES           =0x38
    const val OPT_GEL_BRAND            =0x37
    const val OPT_GEL_NUM              =0x39

    //同步信息
    const val OPT_TIME_SYNC            =0x3A
    const val OPT_TIME_TRIGGER         =0x3B

    //定时设置
    const val OPT_TIME_PAUSE           =0x3C
    const val OPT_TIME_RESTART         =0x3D
    const val OPT_TIME_STOP            =0x3E
    const val OPT_TIME_START           =0x3F

    const val OPT_POSITION             =0x40
    const val OPT_PIXEL_EFFECT         =0x41
    const val OPT_DELAY_TIME           =0x42
    const val OPT_DIRECTION            =0x43

    const val OPT_SYMMETRY             =0x44
    const val OPT_RANDOM               =0x45
    const val OPT_PIXEL_LENGTH         =0x46
    const val OPT_BG_DIM               =0x47
    const val OPT_BG_COLOR             =0x48
    const val OPT_BG_CCT               =0x49
    const val OPT_BG_GM                =0x4A
    const val OPT_BG_HUE               =0x4B
    const val OPT_BG_SAT               =0x4C

    //led多色屏
    const val OPT_COLOR_DES            =0x4D
    const val OPT_COLOR_DIM_DES        =0x4E
    const val OPT_STREET_LIGHT_NUM     =0x4F
    const val OPT_STREET_LIGHT_DES     =0x50
    const val OPT_CROSSFADE            =0x51
    const val OPT_TRANSITION           =0x52
    const val OPT_SPEED_BASE           =0x53
    const val OPT_SPEED_TIME           =0x54
    const val OPT_SPEED_ADD            =0x55
    const val OPT_SHIFTING_SPEED       =0x56
    const val OPT_MOVING_SPEED         =0x57
    const val OPT_SEQUENCE             =0x58
    const val OPT_GROUP_EFFECT         =0x59 //分组
    const val OPT_EXIT_MESH            =0x5A //退出mesh

    //用户信息
    const val OPT_USER_SUB             =0x5B //订阅mac地址
    const val OPT_USER_PASSWORD        =0x5C //网络连接密码
    const val OPT_TRIGGER_SEL          =0x5D
    const val OPT_OLD_2G4_DES          =0x5E //迁移2.4G参数

    //cct光源模块设置
    const val OPT_SET_CCT_SOURCE       =0x5F //设置双光源模块硬件配置
    const val OPT_SET_CCT_OUTPUT_MODE  =0x60 //设置双光源模块功率分配

    //2.4g 猫眼灯
    const val OPT_SET_2G4_GROUP        =0x61 //2.4g猫眼灯设置组别

    //手机应用新增
    const val OPT_DEVICE_VER          =0x62     //设备固件信息【0x62数量】-【0x62版本】-多个
    const val OPT_RESTART_EFFECT      =0x63     //动态引擎重启
    const val OPT_USER_JOIN_APP       =0x64     //app接入
    const val OPT_USER_QUIT_APP       =0x65     //app退出

    /**
     * Codes 0x66 to 0x68 are not assigned here, so this group starts at 0x69.
     */
    const val OPT_BASE_DIM            =0x69   //基础灯光亮度设置
    const val OPT_RG                  =0x6A   //玩具灯的R,G,X值
    const val OPT_BW                  =0x6B   //玩具灯的B,W,X值
    const val OPT_SHORT_X           	 =0x6C   //短X玩具灯
    const val OPT_SHORT_Y           	 =0x6D   //短Y玩具灯

    /**
     * Codes 0x6E and 0x6F are not assigned here either.
     */
    const val OPT_SERIES_PARALLEL_MODE      =0x70   //串并联配置

    const val OPT_POSITION_SET        =0x71     //GPS、AVV等全局设置
}
