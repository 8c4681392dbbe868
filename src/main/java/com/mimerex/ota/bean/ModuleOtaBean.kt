/*
 * Immutable record for one module OTA entry, pairing its identifying fields with its list of
 * ModuleOtaFile records.
 */
package com.mimerex.ota.bean

data class ModuleOtaBean(
    val model: String,
    val bmid: String,
    val code: Int,
    val name: String,
    val nameC: String,
    val files: List<ModuleOtaFile>
)
