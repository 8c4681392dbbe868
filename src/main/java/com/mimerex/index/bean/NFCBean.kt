package com.mimerex.index.bean

/**
 * Groups the fixture series listed under one brand name.
 */
data class NFCBean(
    val brandName:String,
    val series:List<Sery>
)
