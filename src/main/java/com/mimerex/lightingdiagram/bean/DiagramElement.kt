/*
 * Models one placed icon on a lighting diagram: its per-direction images, position, rotation,
 * scale, text style, light-beam settings and an optional plugin element drawn with it. Images come
 * from ImageCenter at sizes converted from dp in imageList to pixels, and the current entry is
 * chosen by direction. The four getPosition methods derive a bounding box whose formula depends on
 * fixtureType and on whether a plugin is attached. Drawing and touch handling are delegated to an
 * IAction built from fixtureType, so initAction must run before onDraw or any dispatch call does
 * anything.
 */
package com.mimerex.lightingdiagram.bean

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.lightingdiagram.common.ImageCenter
import com.mimerex.lightingdiagram.common.PersonColorManger
import com.mimerex.lightingdiagram.view.action.ActionFactory
import com.mimerex.lightingdiagram.view.action.IAction
import com.mimerex.lightingdiagram.view.action.WallAction
import kotlin.math.max

data class DiagramElement(
    var id: Int,
    var name: String,
    var deviceId: String,
    var deviceBrand: String,          //设备品牌
    var deviceSeries: String,         //设备系列
    var fixtureType: Int, // 灯具图纸类型
    var showImage: String, // 显示的图片
    var showImageTop: String, // 显示的图片
    var imageList: MutableList<ImageInfo> = mutableListOf(), // 当前选择的图标列表
    var fixtureMount: String = "bm", // 灯具安装方式
    var x: Float = 0f,
    var y: Float = 0f,
    var angle: Int = 0, // 旋转角度
    var scale: Float = 1f, // 缩放倍数
    var isOperating: Boolean = false, // 该图标是否正在操作
    var zIndex: Int = 0, // 设备层级，数值越大的，在越上层
    var direction: Int = 0,  // 当前图标方向，对应imageList的下标
    var topLength: Int = 0,  // 布置移动的时候，拽上的像素偏移量
    var leftLength: Int = 0, // 布置移动的时候，拽左的像素偏移量
    var rightLength: Int = 0, // 布置移动的时候，拽右的像素偏移量
    var bottomLength: Int = 0,//布置移动的时候，拽下的像素偏移量
    var centerX: Float = 0f, // 中心点X
    var centerY: Float = 0f, // 中心点Y
    var plugin: DiagramElement? = null, // 放在特殊图标上面的外挂图标
    var isSelected: Boolean = false, // 是否被选中
    var textContent: String = "", // 文本内容
    var textColor: String = "9C9C9C", // 文本颜色，默认9C9C9C
    var textSize: Float = 14f, // 文本大小，默认14
    var device: Device? = null,
    var deviceGroup: DeviceGroup? = null,
    var isVisible: Boolean = true, // 可视度
    var isTextVisible: Boolean = true, // 文字可视度
    var isLock: Boolean = false, // 图层是否锁定
    var opacity: Int = 100,     // 不透明度
    var displayName: String = "", //文本区默认显示的内容
    var imageColor: String = "9C9C9C",
    var lightAngle: String = "",   //当前灯具的角度
    var isTextOperating: Boolean = false,  //文字是否正在操作
    var textOffX: Float = 0f,   //文字的偏移量
    var textOffY: Float = 0f,   //文字的偏移量

    var isOpenBeam:Boolean = false, //是否打开光束开关
    var lightBeamX:Float = 0f, //光束位置X偏移量
    var lightBeamY:Float = 0f, //光束位置y偏移量
    var lightBeamHeight:Float = 0f, //光束长度
    var beamMaxX:Float = 0f, //移动的最大X偏移量
    var beamMaxY:Float = 0f, //移动的最大y偏移量
    var beamMinY:Float = 0f, //移动的最小y偏移量
    var beamAngle:Float = 30f, //光束角度

    var beamSourceX:Float = 0f, //center
    var beamSourceY:Float = 0f, //center

    var beamMaxRadius:Float = 0f, //移动的max
    var beamMinRadius:Float = 0f, //移动的min
    var beamRadius:Float = 0f, //当前半径
) : MultiItemEntity {
    // Holds the drawing and touch behaviour chosen by initAction; it is not a constructor
    // property, so copies and the data-class methods leave it out, and @Transient makes
    // serializers that honour the JVM transient modifier skip it. Until initAction runs, onDraw
    // and every dispatch method do nothing, and the boolean ones return false.
    @Transient
    private var iAction: IAction? = null

    companion object {
        //图标类型
        const val TYPE_FIXTURE = 0
        /**
         * Values compared against fixtureType, which picks the IAction in initAction and the
         * bitmap and bounds branches below.
         */
        const val TYPE_PLUGIN = 1
        const val TYPE_PERSON = 2
        const val TYPE_PROP = 3
        const val TYPE_WALL = 4
        const val TYPE_CAMERA = 5
        const val TYPE_BUILDING = 6
        const val TYPE_TEXT = 7
        const val TYPE_BG = 8
        /**
         * Its value stands apart from the icon types 0 to 8.
         */
        const val TYPE_SELECT = 100
        /**
         * Both the FONT_SIZE and ELEMENT_FONT_SIZE sets hold 12, 14 and 16; reset uses
         * FONT_SIZE_M, which equals the constructor default for textSize.
         */
        const val FONT_SIZE_S = 12f
        const val FONT_SIZE_M = 14f
        const val FONT_SIZE_L = 16f
        const val ELEMENT_FONT_SIZE_S = 12f
        const val ELEMENT_FONT_SIZE_M = 14f
        const val ELEMENT_FONT_SIZE_L = 16f
    }

    // Gives the multi-item adapter one of two view types, decided only by whether device is null:
    // 19 without a device, 20 with one.
    override fun getItemType(): Int {
        return if (this.device == null) {
            19
        } else {
            20
        }
    }

    //不带外挂图标的复制
    fun copy(): DiagramElement {
        // Builds new ImageInfo objects so that later edits to the copy's image entries do not
        // reach this element; device and deviceGroup are passed as the same references. Fields not
        // passed, such as plugin, isSelected, isVisible, isLock, zIndex, textContent, centerX and
        // centerY, take their constructor defaults.
        val copyImageInfo = mutableListOf<ImageInfo>()
        this.imageList.forEach {
            copyImageInfo.add(ImageInfo(it.direction, it.image, it.imageSelect, it.width, it.height))
        }
        return DiagramElement(
            id,
            name,
            deviceId,
            deviceBrand,
            deviceSeries,
            fixtureType,
            showImage,
            showImageTop,
            copyImageInfo,
            fixtureMount,
            x,
            y,
            angle,
            scale,
            direction = direction,
            topLength = topLength,
            leftLength = leftLength,
            rightLength = rightLength,
            bottomLength = bottomLength,
            textColor = textColor ?: "9C9C9C",
            imageColor = imageColor ?: "9C9C9C",
            textSize = textSize,
            device = device,
            deviceGroup = deviceGroup,
            opacity = opacity,
            displayName = displayName ?: name,
            isOpenBeam = isOpenBeam,
            lightBeamX = lightBeamX,
            lightBeamY = lightBeamY,
            lightBeamHeight = lightBeamHeight,
            beamMaxX = beamMaxX,
            beamMaxY = beamMaxY,
            beamMinY = beamMinY,
            beamAngle = if(beamAngle == 0f)30f else beamAngle,
            beamSourceX = beamSourceX,
            beamSourceY = beamSourceY,
            beamMaxRadius = beamMaxRadius,
            beamMinRadius = beamMinRadius,
            beamRadius = beamRadius,
        )
    }

    //带外挂图标的复制
    fun copyWithPlugin(): DiagramElement {
        // Same as copy, but it also carries isTextVisible and a plugin; plugin.copy() copies the
        // plugin without the plugin's own plugin, so only one level is kept.
        val copyImageInfo = mutableListOf<ImageInfo>()
        this.imageList.forEach {
            copyImageInfo.add(ImageInfo(it.direction, it.image, it.imageSelect, it.width, it.height))
        }
        return DiagramElement(
            id,
            name,
            deviceId,
            deviceBrand,
            deviceSeries,
            fixtureType,
            showImage,
            showImageTop,
            copyImageInfo,
            fixtureMount,
            x,
            y,
            angle,
            scale,
            direction = direction,
            topLength = topLength,
            leftLength = leftLength,
            rightLength = rightLength,
            bottomLength = bottomLength,
            plugin = plugin?.copy(),
            textColor = textColor ?: "9C9C9C",
            imageColor = imageColor ?: "9C9C9C",
            textSize = textSize,
            device = device,
            deviceGroup = deviceGroup,
            isTextVisible = isTextVisible,
            opacity = opacity,
            displayName = displayName ?: name,
            isOpenBeam = isOpenBeam,
            lightBeamX = lightBeamX,
            lightBeamY = lightBeamY,
            lightBeamHeight = lightBeamHeight,
            beamMaxX = beamMaxX,
            beamMaxY = beamMaxY,
            beamMinY = beamMinY,
            beamAngle = if(beamAngle == 0f)30f else beamAngle,
            beamSourceX = beamSourceX,
            beamSourceY = beamSourceY,
            beamMaxRadius = beamMaxRadius,
            beamMinRadius = beamMinRadius,
            beamRadius = beamRadius,
        )
    }

    //重置
    fun reset() {
        // Position, visibility, lock and beam fields are left unchanged; only the plugin,
        // direction, scale, angle, colours and text size return to their defaults.
        plugin = null
        direction = 0
        scale = 1f
        angle = 0
        textColor = "9C9C9C"
        imageColor = "9C9C9C"
        if (fixtureType == TYPE_TEXT) {
            textSize = FONT_SIZE_M
        } else {
            textSize = FONT_SIZE_M
        }
    }

    /** 比较id */
    fun compareDeviceId(id: String): Boolean {
        // The check ignores case because both sides are lowercased, so "AB12" matches "ab12".
        return ((this.deviceId.lowercase() == id.lowercase()))
    }

    //初始化动作
    fun initAction(parent: View) {
        // Replaces any previous action; the factory picks the behaviour from fixtureType at call
        // time, so it must be called again if fixtureType changes.
        iAction = ActionFactory.create(parent, this.fixtureType)
    }

    //切换图标方向
    fun turnIconDirection() {
        // Cycles through the indexes of imageList: with three images, direction goes 0, 1, 2, then
        // back to 0. With an empty list, size - 1 is -1, so direction stays 0.
        if (direction < imageList.size - 1) {
            direction++
        } else {
            direction = 0
        }
    }

    //获取当前方向的Bitmap
    fun getShowBitmap(): Bitmap? {
        // Person icons go through getPersonBitmap at the image's original size; all other types
        // are scaled to the current pixel size. Selection picks imageSelect over image, and an
        // index out of range for imageList throws.
        return if (fixtureType == TYPE_PERSON) {
            getPersonBitmap()
        } else {
            if (isSelected) {
                ImageCenter.getImageBySize(
                    imageList[direction].imageSelect,
                    getNowShowWidth(),
                    getNowShowHeight()
                )
            } else {
                ImageCenter.getImageBySize(
                    imageList[direction].image,
                    getNowShowWidth(),
                    getNowShowHeight()
                )
            }
        }
    }

    //获取人物图片
    fun getPersonBitmap(): Bitmap? {
        // The three talent figures build a file name from imageColor: each of six listed hex
        // colours maps to a suffix 1 to 6, and any other colour maps to 0. For example, imageColor
        // "70CE6D" unselected loads the name from PersonColorManger plus "4.png", and when
        // selected it loads that name plus "4_s.png".
        if (isSpecialPerson()) {
            val name = when (this.imageColor) {
                "E66658" -> {
                    PersonColorManger.getPersonImageName(this.name) + "1"
                }

                "EFCF56" -> {
                    PersonColorManger.getPersonImageName(this.name) + "2"
                }

                "EBA851" -> {
                    PersonColorManger.getPersonImageName(this.name) + "3"
                }

                "70CE6D" -> {
                    PersonColorManger.getPersonImageName(this.name) + "4"
                }

                "00AFEC" -> {
                    PersonColorManger.getPersonImageName(this.name) + "5"
                }

                "A873CD" -> {
                    PersonColorManger.getPersonImageName(this.name) + "6"
                }

                else -> {
                    PersonColorManger.getPersonImageName(this.name) + "0"
                }
            }
            return if (isSelected) {
                ImageCenter.getImageByOriginalSize(name + "_s" + ".png")
            } else {
                ImageCenter.getImageByOriginalSize(name + ".png")
            }
        } else {
            // Other person icons use the current direction's entry like other types, but load it
            // at its original size.
            return if (isSelected) {
                ImageCenter.getImageByOriginalSize(imageList[direction].imageSelect)
            } else {
                ImageCenter.getImageByOriginalSize(imageList[direction].image)
            }
        }
    }

    //是否为自定义人物图片
    fun isSpecialPerson(): Boolean {
        return this.name == "Male Talent" || this.name == "Female Talent" || this.name == "Child"
    }

    //获取外挂图标图片
    fun getPluginBitmap(): Bitmap? {
        // The plugin image is indexed with this element's direction and follows this element's
        // isSelected, so the plugin's imageList must have at least direction + 1 entries.
        if (plugin == null) {
            return null
        }
        return if (isSelected) {
            ImageCenter.getImageBySize(
                plugin!!.imageList[direction].imageSelect,
                getPluginWidth(),
                getPluginHeight()
            )
        } else {
            ImageCenter.getImageBySize(
                plugin!!.imageList[direction].image,
                getPluginWidth(),
                getPluginHeight()
            )
        }
    }


    // 获取某个方向上的边界位置
    fun getPositionLeft(): Float {
        // Walls use the larger of the horizontal sum (left + right) and the vertical sum (top +
        // bottom), halved with integer division and then multiplied by WallAction.wallWidth around
        // centerX. For example, left 3 and right 2 give 5 / 2 = 2 before the multiply. Text uses
        // the same halved sum directly as pixels.
        if (fixtureType == TYPE_WALL) {
            return centerX - max(leftLength + rightLength, topLength + bottomLength) / 2 * WallAction.wallWidth
        } else {
            return if (fixtureType == TYPE_TEXT) {
                centerX - max(leftLength + rightLength, topLength + bottomLength) / 2
            } else {
                // For other types the box is a square centred on x. Without a plugin its half side
                // is half the larger of width and height. With a plugin at direction 0 it is half
                // the sum of the icon and plugin widths; at other directions it is half the
                // largest of the four sizes. All these sizes are Int, so the halves truncate.
                if (plugin == null) {
                    x - max(getNowShowWidth(), getNowShowHeight()) / 2
                } else {
                    if (direction == 0) {
                        x - (getNowShowWidth() + getPluginWidth()) / 2
                    } else {
                        x - max(
                            max(getNowShowWidth(), getNowShowHeight()),
                            max(getPluginWidth(), getPluginHeight())
                        ) / 2
                    }
                }
            }
        }
    }

    fun getPositionTop(): Float {
        // Mirrors getPositionLeft on the vertical axis around centerY or y, with the same half
        // extents, so the box stays square for every non-wall type.
        if (fixtureType == TYPE_WALL) {
            return centerY - max(leftLength + rightLength, topLength + bottomLength) / 2 * WallAction.wallWidth
        } else {
            return if (fixtureType == TYPE_TEXT) {
                centerY - max(leftLength + rightLength, topLength + bottomLength) / 2
            } else {
                if (plugin == null) {
                    y - max(getNowShowWidth(), getNowShowHeight()) / 2
                } else {
                    if (direction == 0) {
                        y - (getNowShowWidth() + getPluginWidth()) / 2
                    } else {
                        y - max(
                            max(getNowShowWidth(), getNowShowHeight()),
                            max(getPluginWidth(), getPluginHeight())
                        ) / 2
                    }
                }
            }
        }
    }

    fun getPositionRight(): Float {
        // Same half extent as getPositionLeft, added instead of subtracted.
        if (fixtureType == TYPE_WALL) {
            return centerX + max(leftLength + rightLength, topLength + bottomLength) / 2 * WallAction.wallWidth
        } else {
            return if (fixtureType == TYPE_TEXT) {
                centerX + max(leftLength + rightLength, topLength + bottomLength) / 2
            } else {
                if (plugin == null) {
                    x + max(getNowShowWidth(), getNowShowHeight()) / 2
                } else {
                    if (direction == 0) {
                        x + (getNowShowWidth() + getPluginWidth()) / 2
                    } else {
                        x + max(
                            max(getNowShowWidth(), getNowShowHeight()),
                            max(getPluginWidth(), getPluginHeight())
                        ) / 2
                    }
                }
            }
        }
    }

    fun getPositionBottom(): Float {
        // Same half extent as getPositionTop, added instead of subtracted.
        if (fixtureType == TYPE_WALL) {
            return centerY + max(leftLength + rightLength, topLength + bottomLength) / 2 * WallAction.wallWidth
        } else {
            return if (fixtureType == TYPE_TEXT) {
                centerY + max(leftLength + rightLength, topLength + bottomLength) / 2
            } else {
                if (plugin == null) {
                    y + max(getNowShowWidth(), getNowShowHeight()) / 2
                } else {
                    if (direction == 0) {
                        y + (getNowShowWidth() + getPluginWidth()) / 2
                    } else {
                        y + max(
                            max(getNowShowWidth(), getNowShowHeight()),
                            max(getPluginWidth(), getPluginHeight())
                        ) / 2
                    }
                }
            }
        }
    }

    //同步可视状态及透明度
    fun syncVisible(visible: Boolean, textVisible: Boolean, opacity: Int, isLock: Boolean) {
        // Copies the four layer flags in one call; nothing is redrawn here.
        this.isVisible = visible
        this.isTextVisible = textVisible
        this.opacity = opacity
        this.isLock = isLock
    }

    // Callers in the actions read the sizes and the plugin bitmap as properties.
    @get:JvmName("nowShowWidthValue") val nowShowWidth: Int get() = getNowShowWidth()
    // Each JvmName gives the property getter its own JVM name, because the default getter name,
    // such as getNowShowWidth, would clash with the function of the same name declared below.
    @get:JvmName("nowShowHeightValue") val nowShowHeight: Int get() = getNowShowHeight()
    @get:JvmName("pluginWidthValue") val pluginWidth: Int get() = getPluginWidth()
    @get:JvmName("pluginHeightValue") val pluginHeight: Int get() = getPluginHeight()
    @get:JvmName("pluginBeamYValue") val pluginBeamY: Float get() = getPluginBeamY()
    @get:JvmName("pluginBeamXValue") val pluginBeamX: Float get() = getPluginBeamX()
    @get:JvmName("pluginBeamHeightValue") val pluginBeamHeight: Float get() = getPluginBeamHeight()
    @get:JvmName("showBitmapValue") val showBitmap: Bitmap? get() = getShowBitmap()
    @get:JvmName("pluginBitmapValue") val pluginBitmap: Bitmap? get() = getPluginBitmap()

    //获取当前宽度
    fun getNowShowWidth(): Int {
        // Converts the current direction's width from dp to pixels using the system display
        // metrics, then truncates. For example, 40 dp at density 2.75 gives 110.0 and so 110; at
        // density 1 it stays 40. Dividing by 1.0f only turns the value into a Float.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (imageList[direction].width / 1.0f),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    //获取当前高度
    fun getNowShowHeight(): Int {
        // Same conversion as getNowShowWidth, using the stored height.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (imageList[direction].height / 1.0f),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    fun getPluginWidth(): Int {
        // Uses this element's direction on the plugin's imageList; plugin!! throws when no plugin
        // is attached, so callers check plugin first, as getPluginBitmap does.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (plugin!!.imageList[direction].width / 1.0f),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    //获取外挂图标高度
    fun getPluginHeight(): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (plugin!!.imageList[direction].height / 1.0f),
            Resources.getSystem().displayMetrics
        ).toInt()
    }

    //光束
    fun getPluginBeamX(): Float {
        // The beam values are converted from dp to pixels without truncation, so they keep
        // fractional pixels; each of these three methods throws when plugin is null.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (plugin!!.lightBeamX / 1.0f),
            Resources.getSystem().displayMetrics
        )
    }

    fun getPluginBeamY(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (plugin!!.lightBeamY / 1.0f),
            Resources.getSystem().displayMetrics
        )
    }

    fun getPluginBeamHeight(): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            (plugin!!.lightBeamHeight / 1.0f),
            Resources.getSystem().displayMetrics
        )
    }


    //绘制
    fun onDraw(canvas: Canvas, paint: Paint) {
        // Drawing is done entirely by the action; without initAction nothing is drawn.
        iAction?.onDraw(this, canvas, paint)
    }

    fun dispatchDown(x: Float, y: Float): Boolean {
        // Returns false when no action is set, so the touch is reported as not handled.
        return (iAction?.dispatchDown(this, x, y)) ?: false
    }

    // The isSelected argument is passed to the action as given and is separate from this element's
    // isSelected field.
    fun dispatchMove(eventX: Float, eventY: Float, distanceX: Float, distanceY: Float, isSelected: Boolean) {
        iAction?.dispatchMove(this, eventX, eventY, distanceX, distanceY, isSelected)
    }

    fun dispatchUp(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        // Unlike dispatchDown and dispatchMove, up and click pass the caller's element to the
        // action instead of this one, so the action may act on a different element than the one
        // whose action handles the event.
        return iAction?.dispatchUp(diagramElement, x, y) ?: false
    }

    fun dispatchClick(diagramElement: DiagramElement, x: Float, y: Float): Boolean {
        return iAction?.dispatchClick(diagramElement, x, y) ?: false
    }
}
