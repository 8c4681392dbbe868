/*
 * Gson type token that assembleGroup uses to parse the preset's dataStr as an FlmMode.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.reflect.TypeToken
import com.mimerex.index.bean.control.FlmMode

class ScenePresetAssembleAssembleGroupFlmModeToken : TypeToken<FlmMode?>()
