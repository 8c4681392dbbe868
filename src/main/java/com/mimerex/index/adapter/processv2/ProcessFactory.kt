package com.mimerex.index.adapter.processv2

import com.mimerex.index.adapter.process.IControlProcess
import com.mimerex.index.bean.control.Control
import com.mimerex.index.bean.control.TargetDevice

/**
 * Maps a control type code to its view process; codes 69, 74, 94, 98, 104 and 113 to 122 are
 * unmapped and give null.
 */
object ProcessFactory {
    fun create(type: Int, targetDevice: TargetDevice, item: Control): IControlProcess? {
        return when (type) {
            // C_DIM 调光
            61 -> {
                // LT_1000 luminance devices get their own variant; the same split recurs for codes
                // 79, 105, 106, 108, 109 and 112.
                if (targetDevice.luminance == "LT_1000") {
                    DimLt1000Process()
                } else {
                    DimProcess()
                }
            }
            // C_CCT 色温
            62 -> CctProcess()
            // C_GM 绿品红
            63 -> GmProcess()
            // C_PC 点控单色温
            64 -> SlmCctProcess()
            // C_HSI HSI
            65 -> HsiProcess()
            // C_XY 色彩值
            66 -> XyProcess()
            // C_RGBW RGBW
            67 -> RgbwProcess()
            // C_H_R 色相范围
            68 -> HueRangeProcess()
            // the sub-mode menu: its row stands in the v1 copy
            69 -> com.mimerex.index.adapter.process.SlmMenuProcess()
            // C_SAT 饱和度
            70 -> SatProcess()
            // C_SPD 速度/时间
            71 -> SpeedTimeProcess()
            // C_CYCLE 循环模式
            72 -> CycleProcess()
            // C_AODS 路灯联动关闭时长
            73 -> AddOnProcess()
            // C_INT 间隔（路灯群组协议）
            75 -> IntervalsProcess()
            // C_SPD_RATIO 速度系数（路灯群组协议）
            76 -> RatioProcess()
            // C_SPD_ADD 速度增量（路灯群组协议）
            77 -> SpeedAddProcess()
            // C_PULSES 脉冲（路灯群组协议）
            78 -> PulsesProcess()
            // 调光范围
            79 -> {
                if (targetDevice.luminance == "LT_1000") {
                    DimRangeLt1000Process()
                } else {
                    DimRangeProcess()
                }
            }
            // C_HT 暂停时间
            80 -> PauseProcess()
            // C_B 颜色
            81 -> {
                // The first sub-control named C_B selects the police car icon variant; otherwise,
                // including when there are no sub-controls, the plain color process is used.
                if (item.controls.isNotEmpty()) {
                    item.controls.forEach {
                        when (it.controlName) {
                            // 警车独有图标
                            "C_B" -> return PoliceCarColorProcess()
                        }
                    }
                }
                // Returns from create directly instead of yielding a value from the when branch.
                return ColorProcess()
            }
            // C_H 色相
            82 -> HueProcess()
            // C_TRG 触发
            83 -> TriggerProcess()
            // C_H_W 色相宽度
            84 -> IntervalRangeProcess()
            // C_FT 闪光次数
            85 -> FlashTimesProcess()
            // C_SPEED 速度(户外灯协议)
            86 -> SpeedBaseProcess()
            // C_PC_MODE 点控模式
            87 -> PcModeProcess()
            // C_CCT SH 色温偏移
            88 -> CctShiftProcess()
            // C_H_SH 色相偏移
            89 -> HueShiftProcess()
            // C_MOD 调制 闪烁
            90 -> FlickerProcess()
            // C_DESCR1 T3缺省
            91 -> ColorDefaultProcess()
            // C_DESCR2 T3多段
            92 -> ColorManualProcess()
            // C_INT 强度（户外灯）
            93 -> IntensityProcess()
            // C_DEC 使用衰减曲线(户外灯)
            95 -> DecayProcess()
            // C_PM 像素效果
            96 -> PixelEffectProcess()
            // C_DIR 方向
            97 -> DirectionProcess()
            // C_DLY 延迟时间
            99 -> DelayTimeProcess()
            // C_R 随机
            100 -> RandomProcess()
            // C_SYM 对称
            101 -> SymmetryProcess()
            // C_AMT 数量
            102 -> AmountProcess()
            // C_MS 移动速度
            103 -> MovingSpeedProcess()
            // C_BC_SEL 背景色选择
            105 -> {
                if (targetDevice.luminance == "LT_1000") {
                    BgColorSelectLt1000Process()
                } else {
                    BgColorSelectProcess()
                }
            }
            // C_BC_B 背景亮度
            106 -> {
                if (targetDevice.luminance == "LT_1000") {
                    BgDimLt1000Process()
                } else {
                    BgDimProcess()
                }
            }
            // C_BC 背景色
            107 -> BgColorProcess()
            // C_C_SEL 前景sat 色彩选择
            108 -> {
                if (targetDevice.luminance == "LT_1000") {
                    FrontColorSelectLt1000Process()
                } else {
                    FrontColorSelectProcess()
                }
            }
            // C_C_B 前景b 基础调光
            109 -> {
                if (targetDevice.luminance == "LT_1000") {
                    BaseDimLt1000Process()
                } else {
                    BaseDimProcess()
                }
            }
            // C_PL 像素长度
            110 -> PixelLengthProcess()
            // C_T 过渡
            111 -> TransitionProcess()
            // C_AMB 极光模式
            112 -> {
                if (targetDevice.luminance == "LT_1000") {
                    AmbientLt1000Process()
                } else {
                    AmbientProcess()
                }
            }
            // 123  C_LNUM 路灯数量
            123 -> StreetLightNumProcess()
            // 124  C_CCT_RANGE 色温范围
            124 -> CctRangeProcess()
            // 125  C_DESP1 缺省值
            125 -> ColorDesProcess(0)
            // 126  C_DESP2 自定义
            126 -> ColorDesProcess(1)
            // 127  C_MS 移动速度
            127 -> MoveSpeedProcess()
            // 128  C_OUT_MODE 输出模式
            128 -> OutputModeProcess()
            // 129  C_CROSS 顺序淡入
            129 -> CrossFadeProcess()
            // 130 C_GROUP_EF 群组效果
            130 -> GroupEffectProcess()
            // 131 C_I_SH 强度偏移
            131 -> IntShiftProcess()
            // 132 C_S_SPEED 切换速度(舞台灯)
            132 -> ShiftingSpeedProcess()
            // 133  C_S_MODE 光源模式(舞台灯)
            133 -> SourceModeProcess()
            // 134  C_GEL 色温卡片库
            134 -> GelProcess()
            // 135  C_BASE_CCT 基础色温CCT(舞台灯)
            135 -> BaseCctProcess()
            // 136  C_HSIW HSIW
            136 -> HsiwProcess()
            else -> null
        }
    }
}
