/*
 * Gson type token that captures FeasyMeshData for generic-aware deserialization.
 */
package com.mimerex.index.viewmodel

import com.google.gson.reflect.TypeToken
import com.mimerex.index.bean.share.FeasyMeshData

class FeasyMeshTypeToken : TypeToken<FeasyMeshData>()
