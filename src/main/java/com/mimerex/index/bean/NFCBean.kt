/*
 * Holds a brand name and its list of series.
 */
package com.mimerex.index.bean

data class NFCBean(
    @JvmField val brandName:String,
    @JvmField val series:List<Sery>
) {
    fun getBrandName() = brandName
    fun getSeries() = series
}
