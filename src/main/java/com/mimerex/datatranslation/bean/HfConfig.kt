/*
 * Holds one light's settings as plain mutable properties. It has no methods and no range checks,
 * so code that fills or reads it must keep values valid itself. Identity fields such as ids,
 * serial, channel, coordinates and addresses sit beside effect parameters that start at the
 * defaults given here. Several fields start at DEFAULT_VALUE instead of a real setting. Fields
 * that take a fixed set of choices hold codes from the companion object.
 */
package com.mimerex.datatranslation.bean

class HfConfig {

    //开关影响dim的值
    var dimswitch = 1
    //开关dim
    var dimSwitch : Boolean = true
    //新灯id
    var newId = 0
    //组id
    var newGroupId = 0
    //组id
    var serialGroup = 0
    //灯序号
    var serial = 0
    //通道
    var serialCH = 0
    //坐标Xy
    var serialX = 0
    var serialY = 0
    //灯位置
    var positionHex = ""
    //场景id
    var sceneId = 0
    //组id
    var tempGroupId = 0
    //灯地址
    var address = 0
    //组地址
    var groupAddress = 0
    //电池状态
    var batteryStatus = 0
    //电池电量
    var battery = 0
    /**
     * Kotlin runs property initializers in declaration order, so this must stay declared above
     * outputMode, sourceMode, the gel fields and optHue2, which read it.
     */
    val DEFAULT_VALUE = 0xFFFF
    var type24gDetail = 0
    //对象列表
    var optColorDesList: MutableList<LightParamsDes> = mutableListOf()
    /**
     * Each instance creates its own empty lists, so two HfConfig objects share a list only if one
     * is assigned into the other.
     */
    var optColorDimDesList: MutableList<LightParamsDes> = mutableListOf()
    var optStreetLightDesList: MutableList<LightParamsDes> = mutableListOf()
    /**
     * OUTPUT_* and SOUR_* are instance values 1 to 3, not companion constants, so reading them
     * needs an HfConfig object. outputMode and sourceMode start at DEFAULT_VALUE, which matches
     * none of them.
     */
    val OUTPUT_IDLE = 1
    val OUTPUT_MAX = 2
    val OUTPUT_CONSTANT = 3
    val SOUR_IDLE = 1
    val SOUR_MIX_HARD = 2
    val SOUR_MIX_SOFT = 3
    /**
     * Only this class can write PIXELS_SERIAL and nothing here does, so from outside it always
     * reads 0, paired with PIXELS_PARALLEL at 1.
     */
    var PIXELS_SERIAL = 0
        private set
    val PIXELS_PARALLEL = 1
    //风扇
    var fanMode = FAN_NOFAN
    /**
     * Both fan fields take companion codes: the fan starts as FAN_NOFAN (5) with control FAN_FULL
     * (1).
     */
    var fanControl = FAN_FULL
    //亮度
    var optDim = 50
    var optSpeedAdd = 50
    var optSpeedTime = 8
    var optSpeedBase = 50
    var dimDelay = 2
    var flm = 0
    var slm = 1
    //输出模式(*)
    var outputMode = DEFAULT_VALUE
    //光源模式(*)
    var sourceMode = DEFAULT_VALUE
    //色温(*)
    var optCtt = 5600
    //饱和度(*)
    var optSat = 100
    //红R(*)
    var optR = 100
    //绿G(*)
    var optG = 100
    //蓝B(*)
    var optB = 100
    //白W(*)
    var optW = 100
    //滤镜品牌
    var optGelBrand = DEFAULT_VALUE
    //滤镜系列
    var optGelSeries = DEFAULT_VALUE
    //滤镜号码
    var optGelNum = DEFAULT_VALUE
    //动效循环(*)
    var optCycle = 2
    //动效增效(*)
    var optAddOn = 1
    //动效间隔(*)
    var optIntervals = 100
    //分割(*)
    var optRatio = 50
    //脉冲(*)
    var optPulses = 40
    //色温1(*)
    var optCtt1 = 3200
    //色温2(*)
    var optCtt2 = 5600
    //颜色色块(*)
    var optColor = 1
    //暂停(*)
    var optPause = 1
    //触发(*)
    var optTrigger = 1
    //闪烁间隔L(*)
    var optIntervalRangL = 1
    //闪烁间隔H(*)
    var optIntervalRangH = 60
    //爆闪次数L(*)
    var optFlashTimesL = 1
    //爆闪次数H(*)
    var optFlashTimesH = 10
    //光效模式(*)
    var optPcMode = 2
    //闪烁(*)
    var optFlicker = 1
    /**
     * optAmount, optAmountDefault and optAmountManual start at 4, 9 and 3. The class does not link
     * them, so choosing which one applies is left to callers.
     */
    var optAmount = 4
    var optAmountDefault = 9
    var optAmountManual = 3
    var optCctShift = 600
    var optHueShift = 60
    var optDimL = 0

    //dim标
    var dimMin = 0
    /**
     * Every min/max pair starts at 0, so until set each range is empty, with min equal to max.
     */
    var dimMax = 0
    // cct标
    var cctMin = 0
    var cctMax = 0
    //gm标
    var gmMin = 0
    var gmMax = 0
    //hue标
    var hueMin = 0
    var hueMax = 0
    var optHue = 0
    var optHue1 = 0
    /**
     * Unlike its neighbours, optHue2 starts at DEFAULT_VALUE, while optHue3 to optHue6 step by 30
     * from 60 to 150.
     */
    var optHue2 = DEFAULT_VALUE
    var optHue3 = 60
    var optHue4 = 90
    var optHue5 = 120
    var optHue6 = 150
    //sat(*)
    var optSat1 = 100
    //sat(*)
    var optSat2 = 100
    //sat(*)
    var optSat3 = 100
    //sat(*)
    var optSat4 = 100
    //sat(*)
    var optSat5 = 100
    //sat(*)
    var optSat6 = 100
    /**
     * This is the only nullable numeric field. It starts null, so readers must handle the unset
     * case before using it.
     */
    var optDimTemp: Int? = null
    var optGm = 0
    var optIntensity = 50
    var optDecay = 50
    var optGroupEffect = 1
    var optPixelEffect = 1
    var optIntShift = 5
    var optDelayTime = 5
    var optDirection = 1
    var optRandom = 50
    var optPixelLength = 2
    var optMovingSpeed = 0
    var optX = 0
    var optY = 0
    var symmetry = 1
    var optTransition = 1
    var optBgDim = 50
    var optBgColor = 1
    var optBgCct = 5600
    var optBgGm = 0
    var optBgHue = 0
    var optBgSat = 100
    var optStreetLightNum = 1

    var optCrossFade = 50

    var optShiftingSpeed = 50

    /**
     * These codes can be read without an instance. Several values repeat across groups, so an Int
     * alone does not say which group it belongs to.
     */
    companion object {

        // 开关
        const val ON: Int = 0x00
        /**
         * ON is 0 and OFF is 1, the reverse of the 1-based codes elsewhere, so a field left at 0
         * reads as ON.
         */
        const val OFF: Int = 0x01

        // 触发
        const val TRIGGER_AUTO: Int = 0x01
        const val TRIGGER_MANUAL: Int = 0x02

        //风扇
        const val FAN_FULL = 1
        const val FAN_HALF = 2
        const val FAN_OFF = 3
        const val FAN_ERR = 4
        const val FAN_NOFAN = 5

        //滤镜品牌
        const val GEL_BRAND_NANGUANG = 1

        //滤镜系列
        const val GEL_SERIES_DEFAULT = 1

        //（色彩模式描述）色彩模式
        const val OPT_COLOR_DES_SUB_INDEX_COLOR: Int = 1

        //（色彩模式描述）色温
        const val OPT_COLOR_DES_SUB_INDEX_CCT: Int = 2

        //（色彩模式描述）色相
        const val OPT_COLOR_DES_SUB_INDEX_HUE: Int = 3

        //（色彩模式描述）绿紫
        const val OPT_COLOR_DES_SUB_INDEX_GM: Int = 4

        //（色彩模式描述）饱和度
        const val OPT_COLOR_DES_SUB_INDEX_SAT: Int = 5

        //红色
        const val OPT_COLOR_R: Int = 21

        //green
        const val OPT_COLOR_G: Int = 22

        //blue
        const val OPT_COLOR_B: Int = 23

        //白色
        const val OPT_COLOR_W: Int = 24

        //（色彩模式描述）亮度
        const val OPT_COLOR_DIM_DES_SUB_INDEX_DIM: Int = 2

        const val CCT_LIGHT_MODE_STANDARD: Int = 2
        const val CCT_LIGHT_MODE_SUPER: Int = 3
        const val MANUAL: Int = 2
        const val AUTO: Int = 1
        const val C_CCT: Int = 1
        const val C_HSI: Int = 2
        const val C_BW: Int = 5
        const val C_DEFAULT: Int = 7
        const val C_MANUAL: Int = 8
        const val C_BLACK: Int = 9

        const val SINGLE: Int = 1
        const val DOUBLE: Int = 2
        const val TRIPLE: Int = 3
        const val QUAD: Int = 4

        const val ONE_WAY: Int = 1
        const val TWO_WAY: Int = 2

        /**
         * In the street light and colour-dim groups, dim is sub-index 2 and colour, cct, hue, gm
         * and sat are 1, 3, 4, 5 and 6. The plain colour group puts cct at 2, so an index from one
         * layout does not carry over to the other.
         */
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_COLOR: Int = 1
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_CCT: Int = 3
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_HUE: Int = 4
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_GM: Int = 5
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_SAT: Int = 6
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_DIM: Int = 2
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_PIXEL_LENGTH: Int = 7
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_INTERVAL_RANG_L: Int = 8
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_INTERVAL_RANG_H: Int = 9
        const val OPT_STREET_LIGHT_DES_SUB_INDEX_MOVE_SPEED: Int = 10
        /**
         * These fill 1 and 3 to 6 around OPT_COLOR_DIM_DES_SUB_INDEX_DIM, which is declared above
         * with value 2.
         */
        const val OPT_COLOR_DIM_DES_SUB_INDEX_COLOR: Int = 1
        const val OPT_COLOR_DIM_DES_SUB_INDEX_CCT: Int = 3
        const val OPT_COLOR_DIM_DES_SUB_INDEX_HUE: Int = 4
        const val OPT_COLOR_DIM_DES_SUB_INDEX_SAT: Int = 6
        const val OPT_COLOR_DIM_DES_SUB_INDEX_GM: Int = 5

        const val C_B: Int = 3
        const val C_RB: Int = 4
        const val C_RBW: Int = 6
        /**
         * ALTERNATE and REVERSE are both 3, and RANDOM and BACKWARD are both 2. A stored 2 or 3
         * therefore has meaning only through the field that holds it.
         */
        const val ALTERNATE: Int = 3
        const val REVERSE: Int = 3
        const val RANDOM: Int = 2
        const val FORWARD: Int = 1
        const val BACKWARD: Int = 2
        const val ADD_FLASH: Int = 2
        const val ADD_PULSE: Int = 4
        const val ADD_RANDOM: Int = 3
        const val DELAY: Int = 1

        /**
         * ADD_ON_FLASH, ADD_ON_FLASH_RANDOM and ADD_ON_PULSE share the values of ADD_FLASH,
         * ADD_RANDOM and ADD_PULSE (2, 3 and 4), with 1 for close. optAddOn defaults to 1, which
         * is ADD_ON_CLOSE.
         */
        const val ADD_ON_CLOSE: Int = 1
        const val ADD_ON_FLASH: Int = 2
        const val ADD_ON_FLASH_RANDOM: Int = 3
        const val ADD_ON_PULSE: Int = 4
    }
}
