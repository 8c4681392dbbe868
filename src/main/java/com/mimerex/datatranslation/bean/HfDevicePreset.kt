/*
 * Named preset that pairs an HfLight with an HfConfig; neither field can be null.
 */
package com.mimerex.datatranslation.bean

data class HfDevicePreset(
    var name: String,
    var lightfixtureid: HfLight,
    var lightparams: HfConfig
) {
}
