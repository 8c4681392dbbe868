/*
 * Pairs a string device id with an integer device group id.
 */
package com.mimerex.datatranslation.bean

data class HfLight(
    var deviceId: String,
    var deviceGroupId: Int
){
}
