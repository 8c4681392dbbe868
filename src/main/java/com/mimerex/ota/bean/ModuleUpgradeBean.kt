/*
 * Wraps a replaceable, mutable list of ModuleOtaBean entries.
 */
package com.mimerex.ota.bean

data class ModuleUpgradeBean(
    var otaList: MutableList<ModuleOtaBean>
)
