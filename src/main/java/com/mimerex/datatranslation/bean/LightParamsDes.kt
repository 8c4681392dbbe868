/*
 * Light option settings that start from fixed values, such as dimMin 0, dimMax 100 and optDim 50;
 * every field can be changed after construction.
 */
package com.mimerex.datatranslation.bean

class LightParamsDes {
    var dimMin = 0
    var dimMax = 100
    var optGm = 0
    var optHue = 0
    var optDim = 50
    var optColor = 1
    var optCtt = 5600
    var optSat = 100
    var optPixelLength = 2
    var optIntervalRangL = 2
    var optIntervalRangH = 6
    var optMoveSpeed = 50
    var optBgColor = 1
}
