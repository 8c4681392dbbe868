package com.sybevel.nfcsdk.encoding

/**
 * NFC record key numbers with each key's fixed data length; 12 is absent from both the constants
 * and the list.
 */
object KeyTable {

    /** 512 将所有数据作为单个记录 */
    const val KN_JLN: Int = 512

    /** 1 主板ID */
    const val KN_BMID: Int = 1

    /** 2 序列号 */
    const val KN_NFS: Int = 2

    /** 3 DMX 地址 */
    const val KN_ADDR: Int = 3

    /** 4 DMX 模式 */
    const val KN_DM: Int = 4

    /** 5 DMX 分级预设芯片 */
    const val KN_DP: Int = 5

    /** 6 DMX 呼应曲线: ON/OFF菜单 */
    const val KN_DRC: Int = 6

    /** 7 DMX 分级流 */
    const val KN_DS: Int = 7

    /** 8 DMX 调光曲线 */
    const val KN_DDC: Int = 8

    /** 9 DMX 失败行为 */
    const val KN_DLB: Int = 9

    /** 10 Mac地址 */
    const val KN_MAC: Int = 10

    /** 11 帧缓冲区（不包含 KeyLength）*/
    const val KN_FB: Int = 11

    /** 13 记录JLN的上次电平 */
    const val KN_JLNR: Int = 13

    /** 14 校准数据。 *不使用 */
    const val KN_CB: Int = 14

    /** 15 Smart Brightness (0x01:ON, 0x02:OFF) */
    const val KN_SB: Int = 15

    // 键列表（键、名称、数据长度，-1 表示长度不固定）
    internal val keyList: List<KeyInfo> = listOf(
        KeyInfo(KN_BMID, "KN_BMID", 3),
        KeyInfo(KN_NFS, "KN_NFS", 2),
        KeyInfo(KN_ADDR, "KN_ADDR", 2),
        KeyInfo(KN_DM, "KN_DM", 1),
        KeyInfo(KN_DP, "KN_DP", 1),
        KeyInfo(KN_DRC, "KN_DRC", 1),
        KeyInfo(KN_DS, "KN_DS", 1),
        KeyInfo(KN_DDC, "KN_DDC", 1),
        KeyInfo(KN_DLB, "KN_DLB", 1),
        KeyInfo(KN_MAC, "KN_MAC", 6),
        KeyInfo(KN_FB, "KN_FB", -1),
        KeyInfo(KN_JLN, "KN_JLN", -1),
        KeyInfo(KN_JLNR, "KN_JLNR", 1),
        KeyInfo(KN_CB, "KN_CB", -1),
        KeyInfo(KN_SB, "KN_SB", 1)
    )

    /**
     * 查找按键名称
     * @param key
     */
    fun getNameWithKey(key: Int): String {

        // Unlike the DMX mode lookup, an unknown key throws instead of returning empty. The first
        // match wins, so keys must stay unique in keyList.
        return keyList.find { it.key == key }?.name ?: throw IllegalArgumentException("Key not found")
    }
}
