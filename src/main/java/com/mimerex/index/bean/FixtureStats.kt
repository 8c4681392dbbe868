package com.mimerex.index.bean

/**
 * fixtureMac is the MAC of the device, and fixtureType is read from the fixture's NFC tag.
 */
data class FixtureStats(
    // 灯套 mac  模组的fixtureType  设备的Mac
    val fixtureMac: String,
    // 灯套  NFC  LS-DKA  DY-DD2   NA889
    val fixtureType: String,
    // 模组 类型
    val moduleType: String
)
