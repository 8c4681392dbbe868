/*
 * Sets the contract each element kind follows to draw a DiagramElement and to handle down, up,
 * move and click touches, with the element passed in on every call rather than held.
 */
package com.mimerex.lightingdiagram.view.action

import android.graphics.Canvas
import android.graphics.Paint

import com.mimerex.lightingdiagram.bean.DiagramElement

interface IAction {

    fun onDraw(diagramElement: DiagramElement, canvas: Canvas, paint: Paint)

    fun dispatchDown(diagramElement: DiagramElement, x: Float, y: Float): Boolean
    fun dispatchUp(diagramElement: DiagramElement, x: Float, y: Float): Boolean
    fun dispatchMove(diagramElement: DiagramElement, eventX: Float, eventY: Float, distanceX: Float, distanceY: Float, isSelected: Boolean)
    fun dispatchClick(diagramElement: DiagramElement, x: Float, y: Float): Boolean
}
