package com.mimerex.common.netrix

/**
 * Maps one-byte wire command codes to KeyLight keys.
 */
object CommandMapping {
    /**
     * Codes with no entry, such as 0x32, 0x33, 0x35 to 0x3F, 0x5A to 0x5C and 0x61, give null on
     * lookup, so callers must handle a missing key. mapOf keeps insertion order, and if a code
     * were listed twice the later pair would silently replace the earlier one. Each code must
     * therefore appear once. When adding a command, keep the code unique and in ascending order so
     * the gaps stay visible. The trailing comments carry the protocol names and notes, for example
     * entries marked as not yet enabled or not opened. These notes do not affect behaviour,
     * because every listed code is mapped regardless.
     */
    val commandMap = mapOf(
        0x01 to KeyLight.KL_DIM,            // Intensity
        0x02 to KeyLight.KL_DELAY_DIM,      // Intensity with Delays
        0x03 to KeyLight.KL_CCT,            // CCT
        0x04 to KeyLight.KL_GM,             // GM
        0x05 to KeyLight.KL_HUE,            // Hue
        0x06 to KeyLight.KL_HUE1,           // Hue1
        0x07 to KeyLight.KL_HUE2,           // Hue2
        0x08 to KeyLight.KL_HUE3,           // Hue3
        0x09 to KeyLight.KL_HUE4,           // Hue4
        0x0A to KeyLight.KL_HUE5,           // Hue5
        0x0B to KeyLight.KL_HUE6,           // Hue6
        0x0C to KeyLight.KL_SAT,            // Sat
        0x0D to KeyLight.KL_SAT1,           // Sat1
        0x0E to KeyLight.KL_SAT2,           // Sat2
        0x0F to KeyLight.KL_SAT3,           // Sat3
        0x10 to KeyLight.KL_SAT4,           // Sat4
        0x11 to KeyLight.KL_SAT5,           // Sat5
        0x12 to KeyLight.KL_SAT6,           // Sat6
        0x13 to KeyLight.KL_X,              // CIE x
        0x14 to KeyLight.KL_Y,              // CIE y
        0x15 to KeyLight.KL_R,              // R Intensity
        0x16 to KeyLight.KL_G,              // G Intensity
        0x17 to KeyLight.KL_B,              // B Intensity
        0x18 to KeyLight.KL_W,              // W Intensity
        0x19 to KeyLight.KL_CYCLE,          // Hue Cycle Effect
        0x1A to KeyLight.KL_ADD_ON,         // On Delay
        0x1B to KeyLight.KL_INTERVALS,      // Beacon intervals
        0x1C to KeyLight.KL_RATIO,          // Beacon Ratio
        0x1D to KeyLight.KL_PULSES,         // # of Pulses
        0x1E to KeyLight.KL_CCT1,           // 第1色温值(用于色温效果)
        0x1F to KeyLight.KL_CCT2,           // 第2色温值(用于色温效果)
        0x20 to KeyLight.KL_DIM_L,          // Dim_L
        0x21 to KeyLight.KL_COLOR,          // Color(RGBW三值复合)
        0x22 to KeyLight.KL_PAUSE,          // 暂停
        0x23 to KeyLight.KL_TRIGGER,        // 灯头随机运动内置多组像素效果强触发
        0x24 to KeyLight.KL_INTERVAL_RANGE_L, // INTERVAL RANGE L
        0x25 to KeyLight.KL_INTERVAL_RANGE_H, // INTERVAL RANGE H
        0x26 to KeyLight.KL_FLASH_TIMES_L,    // FLASH TIMES L——暂时不适用，不开放
        0x27 to KeyLight.KL_FLASH_TIMES_H,    // FLASH TIMES H——暂时不适用，不开放
        0x28 to KeyLight.KL_PC_MODE,         // PC_MODE
        0x29 to KeyLight.KL_CCT_SHIFT,       // CCT Shift - 精细调试，不开发
        0x2A to KeyLight.KL_HUE_SHIFT,       // Hue Shift - 精细调试，不开发
        0x2B to KeyLight.KL_INT_SHIFT,       // INT Shift - 精细调试，不开发
        0x2C to KeyLight.KL_FLICKER,         // Flicker Rate
        0x2D to KeyLight.KL_AMOUNT,          // Amount(组开关灯)
        0x2E to KeyLight.KL_AMOUNT_DEFALUT,   // Amount(组开关灯)
        0x2F to KeyLight.KL_AMOUNT_MANUAL, // Amount(组开关灯)
        0x30 to KeyLight.KL_INTENSITY,       // Intensity(正向，用于Makeup功能调试)
        0x31 to KeyLight.KL_DECAY,           // Intensity Decay(正向，用于Makeup功能调试)
        0x34 to KeyLight.KL_CH,              // 通讯开关
        0x40 to KeyLight.KL_POSITION,        // Position(设置：position，控制：step)
        0x41 to KeyLight.KL_PIXEL_EFFECT,    // Internal-Pixel Effects(内置像素效果选择)
        0x42 to KeyLight.KL_DELAY_TIME,       // Delay Time/Static Dimming
        0x43 to KeyLight.KL_DIRECTION,       // 方向(正向循环/反向循环/正向一次/反向一次)
        0x44 to KeyLight.KL_SYMMETRY,        // Symmetry/Subtractive
        0x45 to KeyLight.KL_OPT_RANDOM,      // 程序随机
        0x46 to KeyLight.KL_PIXEL_LENGTH,    // Pixel Length/Smoothing Tails
        0x47 to KeyLight.KL_BG_DIM,          // BG Dim
        0x48 to KeyLight.KL_BG_COLOR,        // BG Color
        0x49 to KeyLight.KL_BG_CCT,          // BG CCT
        0x4A to KeyLight.KL_BG_GM,           // BG GM
        0x4B to KeyLight.KL_BG_HUE,          // BG Hue
        0x4C to KeyLight.KL_BG_SAT,          // BG Sat
        0x4D to KeyLight.KL_COLOR_DES,       // Color Descending
        0x4E to KeyLight.KL_COLOR_DIM_DES,   // Color Dim Descending
        0x4F to KeyLight.KL_STREET_LIGHT_NUM, // Street-light Number
        0x50 to KeyLight.KL_STREET_LIGHT_DES, // Street-light Descending
        0x51 to KeyLight.KL_CROSSFADE,       // Crossfade——暂时不启用
        0x52 to KeyLight.KL_TRANSITION,      // 过渡效果
        0x53 to KeyLight.KL_SPEED_BASE,      // Speed Base
        0x54 to KeyLight.KL_SPEED_TIME,      // Speed Time
        0x55 to KeyLight.KL_SPEED_ADD,       // Speed Add
        0x56 to KeyLight.KL_SHIFTING_SPEED,  // Symmetrical speed
        0x57 to KeyLight.KL_MOVING_SPEED,    // 运动速度(Position & Pixel)
        0x58 to KeyLight.KL_SEQUENCE,        // Sequence
        0x59 to KeyLight.KL_GROUP_EFFECT,    // Group Effect

        0x5D to KeyLight.KL_TRIGGER_SEL,     // 灯头随机运动变量触发值需设定
        0x5F to KeyLight.KL_SET_CCT_SOURCE,  // 设置CCT单色温灯源
        0x60 to KeyLight.KL_SET_CCT_OUTPUT_MODE, // 设置CCT单色温输出模式
        0x63 to KeyLight.KL_RESTART_EFFECT,  // 重启一个效果

        0x66 to KeyLight.KL_CCT_GM,          // CCT+GM
        0x67 to KeyLight.KL_HUE_SAT,         // Hue+Sat
        0x68 to KeyLight.KL_HUE_SAT_CCT_GM,  // Hue+Sat+CCT+GM
        0x69 to KeyLight.KL_BASE_DIM,        // base dim
        0x6A to KeyLight.KL_RG,              // RG
        0x6B to KeyLight.KL_BW,              // BW
        0x6C to KeyLight.KL_SHORT_X,         // short X
        0x6D to KeyLight.KL_SHORT_Y,         // short Y
        0x70 to KeyLight.KL_SERIES_PARALLEL_MODE, // 串并联模式
        0x71 to KeyLight.KL_POSITION_SAVE,   // 位置记忆
        0x72 to KeyLight.KL_QUICK_JUMP,      // 快速跳转
        0x73 to KeyLight.KL_SHORT_XY,        // shortXY
        0x76 to KeyLight.KL_GEL,             // 色彩设置
        0x77 to KeyLight.KL_DELAY_DIM_TIME,  // dimTime优先(DelayDim)
        0x78 to KeyLight.KL_TEMP_ON_OFF,     // 温度保护开关
        0x79 to KeyLight.KL_HSI,             // miniX RGB-HSI输入

        0x80 to KeyLight.KL_RGBW             // 4通道输入
    )
}
