/*
 * Gson type token that assembleAndroid uses to parse the bare preset JSON as an FlmMode.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.reflect.TypeToken
import com.mimerex.index.bean.control.FlmMode

class ScenePresetAssembleAssembleAndroidFlmModeToken : TypeToken<FlmMode?>()
