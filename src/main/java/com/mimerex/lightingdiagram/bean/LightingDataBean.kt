/*
 * Pairs a list of DiagramElement items with an md5 string.
 */
package com.mimerex.lightingdiagram.bean

data class LightingDataBean(var data: List<DiagramElement>, var md5: String)
