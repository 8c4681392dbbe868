package com.mimerex.index.bean

// Kotlin data classes are final for inheritance by default.
data class Sery(
    @JvmField val fixture: List<Fixture>,
    @JvmField val seriesName: String
) {
    fun getFixture() = fixture
    fun getSeriesName() = seriesName
}
