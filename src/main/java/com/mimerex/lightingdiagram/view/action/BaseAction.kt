/*
 * Gives every IAction callback an empty default, so subclasses override only what they need, and
 * each dispatch method returns false. It also offers subclasses a hit test that undoes the
 * element's rotation before checking a padded box.
 */
package com.mimerex.lightingdiagram.view.action

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue

import com.mimerex.lightingdiagram.bean.DiagramElement

open class BaseAction : IAction {

    override fun onDraw(diagramElement: DiagramElement, canvas: Canvas, paint: Paint) {

    }


    override fun dispatchDown(
        diagramElement: DiagramElement,
        x: Float,
        y: Float
    ): Boolean {
        return false
    }

    override fun dispatchClick(
        diagramElement: DiagramElement,
        x: Float,
        y: Float
    ): Boolean {
        return false
    }

    override fun dispatchMove(
        diagramElement: DiagramElement,
        eventX: Float,
        eventY: Float,
        distanceX: Float,
        distanceY: Float,
        isSelected: Boolean
    ) {


    }

    override fun dispatchUp(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        return false
    }

    /**
     * Returns false here, so no point counts as inside the lever region unless a subclass
     * overrides this.
     */
    protected open fun isInLeverRegion(diagramElement: DiagramElement, eventX: Float, eventY: Float): Boolean {
        return false
    }

    protected open fun isInRegion(diagramElement: DiagramElement, eventX: Float, eventY: Float): Boolean {
        val width = diagramElement.nowShowWidth * diagramElement.scale
        val height = diagramElement.nowShowHeight * diagramElement.scale
        // Adds 20dp of slack, converted to pixels with the system display metrics, to the full
        // width and height, so the box reaches 10dp past each edge.
        val maxSensitivity = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            20f,
            Resources.getSystem().displayMetrics
        )
        var w = maxSensitivity
        w += width
        val h = maxSensitivity + height
        val hw = w / 2
        val hh = h / 2
        // The box is centred on the element's x,y. For example, a 100x60 element at scale 2 on a
        // density-1 screen gives a 220x140 box, spanning x-110..x+110 and y-70..y+70.
        val region = RectF(
            diagramElement.x - hw,
            diagramElement.y - hh,
            diagramElement.x + hw,
            diagramElement.y + hh
        )

        // 根据角度进行坐标的旋转，判断点击区域
        val matrixA = Matrix()
        // Rotating the touch point by minus the element's angle, in degrees, about its centre puts
        // the point in the box's unrotated frame, so the axis-aligned contains test also works for
        // a turned element.
        matrixA.setRotate(
            -diagramElement.angle.toFloat(),
            diagramElement.x.toFloat(),
            diagramElement.y.toFloat()
        )
        val m = floatArrayOf(eventX, eventY)
        matrixA.mapPoints(m)
        return region.contains(m[0], m[1])
    }
}
