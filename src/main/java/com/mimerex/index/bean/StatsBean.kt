package com.mimerex.index.bean

// Kotlin data classes are final for inheritance by default.
data class StatsBean(
    val account: String,
    val appVersion: String,
    val fixtures: List<FixtureStats>,
    val osVersion: String,
    val phoneId: String,
    val phoneMac: String,
    val phoneModel: String,
    val phoneOs: String
)
