/*
 * Gson type token that keeps the generic type MutableList<DiagramElement> for deserializing
 * element lists.
 */
package com.mimerex.lightingdiagram.ui

import com.google.gson.reflect.TypeToken
import com.mimerex.lightingdiagram.bean.DiagramElement

class DiagramElementListType: TypeToken<MutableList<DiagramElement>>() {
}
