/*
 * Mutable control box record; data-class equality and copy use all five fields.
 */
package com.mimerex.datatranslation.bean

data class HfControlBox(
    var id :Int,
    var address: String,
    var name: String,
    var sceneid :Int,
    var deviceid: String,
){
}
