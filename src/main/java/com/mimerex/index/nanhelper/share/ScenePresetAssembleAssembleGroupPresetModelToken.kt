/*
 * Gson type token that assembleGroup uses to parse the wrapping preset as a PresetModel.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.reflect.TypeToken
import com.mimerex.index.bean.share.ios.PresetModel

class ScenePresetAssembleAssembleGroupPresetModelToken : TypeToken<PresetModel?>()
