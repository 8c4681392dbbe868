/*
 * Gson TypeToken for a nullable BaseBean wrapping a nullable String.
 */
package com.mimerex.index.viewmodel

import com.google.gson.reflect.TypeToken
import com.mimerex.base.bean.BaseBean

class SceneShareResultType : TypeToken<BaseBean<String?>?>()
