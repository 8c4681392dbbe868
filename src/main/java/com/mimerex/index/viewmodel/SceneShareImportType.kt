/*
 * Gson TypeToken carrying the nullable SceneShare type for deserialization.
 */
package com.mimerex.index.viewmodel

import com.google.gson.reflect.TypeToken
import com.mimerex.index.bean.share.SceneShare

class SceneShareImportType : TypeToken<SceneShare?>()
