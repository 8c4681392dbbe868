/*
 * Mutable record of a scene, tied to its scene group through scenegroupid, with separate id and
 * newId fields.
 */
package com.mimerex.datatranslation.bean

data class HfScene(
    var id: Int,
    var meshgroupaddress: Int,
    var createtime: Long,
    var name: String,
    var remark: String,
    var updatetime: Long,
    var scenegroupid: Int,
    var newId: Int
)
