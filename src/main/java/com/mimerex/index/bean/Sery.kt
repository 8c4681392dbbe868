package com.mimerex.index.bean

// Kotlin data classes are final for inheritance by default.
data class Sery(
    val fixture: List<Fixture>,
    val seriesName: String
)
