/*
 * Answers image lookups for diagram elements as a Pigeon server in group lightingdiagram, named
 * diagram. initElement replaces the held list, so each lookup sees only the list from the latest
 * init call.
 */
package com.mimerex.lightingdiagram.pigeon

import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.pigeon.annot.Server
import com.mimerex.pigeon.annot.ServerExecutor

@Server(group = "lightingdiagram", name = "diagram")
class DiagramPigeon {
    private var elements: MutableList<DiagramElement> = mutableListOf()

    fun initElement(ls: List<DiagramElement>) {
        elements.clear()
        elements.addAll(ls)
    }

    @ServerExecutor("getImageByDeviceId")
    fun getImageByDeviceId(deviceId: String): String? {
        // The match ignores case, so "AB01" finds "ab01". The first match wins, and no match
        // returns null.
        val element = elements.find { it.deviceId.lowercase() == deviceId.lowercase() }
        element?.apply {
            return showImage
        }
        return null
    }

}
