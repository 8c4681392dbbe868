/*
 * Extension helpers shared across the app: unwrapping BaseBean responses, converting dp and sp to
 * pixels, trigonometry in degrees, number rounding and zero padding, reading trimmed EditText
 * text, and lenient lookups in string maps. All helpers are stateless. The only side effect is the
 * EventBus post that doConvert makes on code 404.
 */
package com.mimerex.base.utils

import android.content.res.Resources
import android.text.Editable
import android.util.TypedValue
import android.widget.EditText
import com.mimerex.base.bean.BaseBean
import com.mimerex.base.bean.NormalEventBean
import java.math.BigDecimal
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan
import org.greenrobot.eventbus.EventBus

//处理请求中的Api异常
fun <T> BaseBean<T>.doConvert(): T {
    // Only code 200 returns data; every other code throws an Exception carrying msg, so callers
    // must catch it.
    return when (code) {
        200 -> data
        // A NormalEventBean(503, "") is posted to the default EventBus before the throw, so
        // subscribers are notified even if the caller swallows the exception.
        404 -> {
            //发送全局事件后抛出异常
            EventBus.getDefault().post(NormalEventBean(503, ""))
            throw Exception(msg)
        }
        else -> {
            throw Exception(msg)
        }
    }
}

//像素></> dp/px
val Float.dp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
/**
 * Both properties use the system display metrics, so the result follows device density and font
 * scale rather than any per-context override.
 */
val Float.sp: Float
    get() = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)
//返回角度 x°</> 求sin cos tan 值的扩展函数
val Float.sin: Float
    get() = sin(this * Math.PI / 180).toFloat()
/**
 * The receiver is taken as degrees and converted to radians first, e.g. 45f.tan gives about 1.0
 * and 30f.sin about 0.5.
 */
val Float.tan: Float
    get() = tan(this * Math.PI / 180).toFloat()
val Float.cos: Float
    get() = cos(this * Math.PI / 180).toFloat()
//实现string安全转换
val String.tryToInt: Int
    get() {
        if (this == "") return 0
        // Any text that is not a plain Int, such as "1.5" or a number beyond Int range, also
        // yields 0.
        return this.toIntOrNull() ?: 0
    }

//float去掉小数点
fun Float.trimIfInt(): String {
    val string = this.toInt()
    // Compares the truncated Int with the original: 3.0f gives "3" and 3.5f gives "3.5".
    return if (string - this == 0F) {
        string.toString()
    } else {
        this.toString()
    }
}

/**
 * float只保留2位小数, 四舍五入
 * 3.149->3.15 3.1415926->3.14
 */
fun Float.to2Point(): Float {
    // Widens to double and rounds half-up at two decimals, e.g. 3.149f becomes 3.15. The result
    // goes back to Float, so it holds the nearest float to that decimal.
    return BigDecimal(this.toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).toFloat()
}

//获取trim的字符串
val EditText.trimString: String
    get() {
        // Text that is only "-", "." or "+" after trimming returns the string "-1000" instead. Any
        // other text comes back trimmed.
        return if (this.text.toString().trim() == "-" || this.text.toString().trim() == "." || this.text.toString().trim() == "+") {
            "-1000"
        } else {
            this.text.toString().trim()
        }
    }

//获取trim的数字
val EditText.trimInt: Int
    get() {
        return if (this.text.toString().trim() == "") {
            0
        } else {
            // Empty text gives 0, but any other non-integer text, such as "-" or "1.5", makes
            // toInt throw NumberFormatException.
            this.text.toString().trim().toInt()
        }
    }

//取map中key的值，没有时返回默认值
fun Map<String, String>.getItem(key: String, default: String): String {
    // A missing key and a null value both fall back to default.
    if (this.containsKey(key)) {
        val value = this[key]
        if (value != null) {
            return value
        }
    }
    return default
}


fun Map<String, String>.getItem(key: String, default: Int): Int {
    return if (this.containsKey(key) && this[key] != null) {
        when {
            // The literal "true" maps to 1. Other values are parsed as Int, and text that does not
            // parse returns default, so "false" gives default rather than 0.
            this[key] == "true" -> 1
            else -> this[key]?.toIntOrNull() ?: default
        }
    } else {
        default
    }
}

//取map中key的值
fun Map<String, String>.getDimValue(key: String): Int {
    return if (this.containsKey(key) && this[key] != null) {
        val value = this[key]?.toIntOrNull() ?: 0
        // Only positive numbers pass through. Missing keys, text that does not parse, zero and
        // negatives all give 0.
        if (value > 0) {
            value
        } else {
            0
        }
    } else {
        0
    }
}

//int化为3位字符串
fun Int.to3String(): String {
    // padStart adds zeros only when the text is shorter, so 7 gives "007" and 1234 stays "1234".
    return this.toString().padStart(3, '0')
}

//int化为2位字符串
fun Int.to2String(): String {
    return this.toString().padStart(2, '0')
}

//int化为4位字符串Radix16
fun Int.to4StringRadix16(): String {
    // Produces lower-case hex padded to four characters, e.g. 255 gives "00ff". Longer values are
    // not truncated, so 70000 gives "11170".
    return this.toString(16).padStart(4, '0')
}

//editable->3位数
fun Editable.to3String(): String {
    return this.toString().padStart(3, '0')
}

//string->3位数
fun String.to3String(): String {
    return this.padStart(3, '0')
}
