/*
 * Mutable group record that keeps id and newId as separate fields.
 */
package com.mimerex.datatranslation.bean

data class HfDeviceGroup(
    var id:Int,
    var name:String,
    var sceneId:Int,
    var address:Int,
    var newId:Int
){
}
