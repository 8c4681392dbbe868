/*
 * Gson type token that assembleGroup uses to parse the full configuration as a ConfigRoot.
 */
package com.mimerex.index.nanhelper.share

import com.google.gson.reflect.TypeToken
import com.mimerex.index.bean.control.ConfigRoot

class ScenePresetAssembleAssembleGroupRootToken : TypeToken<ConfigRoot?>()
