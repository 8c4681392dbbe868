/*
 * Combines an EditText with a minus icon (iconRight2) and a plus icon (iconRight) to edit an Int
 * kept within minValue..maxValue. The text shows the value followed by the unit. Every change goes
 * through setValue, which clamps the value, rewrites the text and re-enables the buttons. setValue
 * fires the listener only when the value actually changes. Typed text reaches setValue through
 * parseAndSetValue when the IME action is DONE or GO, when Enter is pressed, or when the field
 * loses focus.
 */
package com.mimerex.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mimerex.common.R

/**
 * 一个集成了加减按钮的自定义编辑视图，支持在EditText中输入特定单位的数值。
 *
 * 该视图提供了以下功能：
 * 1. 显示和编辑带特定单位的数值（如 "1000m"）
 * 2. 通过加减按钮调整数值
 * 3. 在EditText中直接编辑数值
 * 4. 设置数值范围和步进值
 * 5. 数值变化回调
 *
 * @param context 上下文
 * @param attrs XML属性
 * @param defStyleAttr 样式属性
 */
class PlusSubEditView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    // 当前数值
    private var currentValue: Int = 0

    // 最小/最大值
    private var minValue: Int = 0
    private var maxValue: Int = 100

    // 步进值
    private var step: Int = 1

    // 单位
    private var unit: String = ""

    // 控件引用
    val editText: EditText
    val iconRight2: ImageView
    val iconRight: ImageView

    // 数值变化回调
    private var valueChangeListener: ((Int) -> Unit)? = null

    /**
     * Runs with the default range 0..100 and an empty unit, so the view starts at 50 and shows
     * "50" until setValueRange or setUnit is called.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_edit_plus_2, this, true)

        editText = findViewById(R.id.edit_text)
        iconRight2 = findViewById(R.id.icon_right2)
        iconRight = findViewById(R.id.icon_right)

        // 初始化数值
        currentValue = (minValue + maxValue) / 2
        updateDisplayText(currentValue)

        // 设置点击事件
        setupClickListeners()

        // 设置EditText监听
        setupEditTextListener()
    }

    /**
     * 设置数值范围和步进值
     *
     * @param min 最小值
     * @param max 最大值
     * @param step 步进值
     * @param initialValue 初始值，默认为范围中间值
     */
    fun setValueRange(min: Int, max: Int, step: Int = 1, initialValue: Int? = null) {
        require(min < max) { "最小值必须小于最大值" }
        require(step > 0) { "步进值必须大于0" }

        minValue = min
        maxValue = max
        this.step = step

        // 设置初始值
        val newValue = initialValue ?: (min + max) / 2
        // The callback is suppressed and out-of-range values are clamped. Integer division
        // truncates, so min 0 and max 5 give an initial value of 2.
        setValue(newValue, false)

        // 更新按钮状态
        updateButtonState()
    }

    /**
     * 设置单位并刷新显示
     */
    fun setUnit(unit: String) {
        this.unit = unit
        // Only the text changes; the value and the listener are untouched.
        updateDisplayText(currentValue)
    }

    /**
     * 设置数值变化回调
     */
    fun setOnValueChangeListener(listener: (Int) -> Unit) {
        valueChangeListener = listener
    }

    /**
     * 设置当前数值
     *
     * @param value 要设置的值
     * @param needCallback 是否需要触发回调
     */
    fun setValue(value: Int, needCallback: Boolean = true) {
        // 确保值在范围内
        val newValue = when {
            // For example, with a range of 10..100, a value of 150 becomes 100 and a value of 5
            // becomes 10.
            value < minValue -> minValue
            value > maxValue -> maxValue
            else -> value
        }

        // The else branch handles text that no longer matches the unchanged value. For example,
        // with a maximum of 100 and a current value of 100, typing 150 clamps back to 100, so the
        // text is rewritten to "100" and no callback fires.
        if (newValue != currentValue) {
            currentValue = newValue
            updateDisplayText(currentValue)
            updateButtonState()

            if (needCallback) {
                valueChangeListener?.invoke(currentValue)
            }
        } else if (newValue != getDisplayValue()) {
            // 即使值没变，但显示的文本可能不匹配（如在EditText中编辑后）
            // 更新显示文本
            updateDisplayText(newValue)
        }
    }

    /**
     * 获取当前数值
     */
    fun getValue(): Int = currentValue

    /**
     * These states last only until the next value change, because updateButtonState then
     * recomputes both.
     */
    fun setIconSubAndAddEnable(subEnable: Boolean, addEnable: Boolean) {
        iconRight2.isEnabled = subEnable
        iconRight.isEnabled = addEnable
    }

    /**
     * 获取EditText中的文本
     */
    fun getText(): String = editText.text.toString()

    /**
     * 设置EditText中的文本，会尝试解析并应用有效值
     *
     * @param text 要设置的文本
     */
    fun setText(text: String) {
        parseAndSetValue(text)
    }

    /**
     * 解析EditText中的文本，并更新内部值
     */
    private fun parseAndSetValue(text: String) {
        try {
            // 尝试从文本中提取数值
            val numberStr = text.replace(unit, "").trim()
            val parsedValue = numberStr.toInt()

            // 设置为解析出的值
            setValue(parsedValue)
        } catch (e: Exception) {
            // 解析失败
            e.printStackTrace()
        }
    }

    /**
     * 更新EditText中显示的文本，同时保持单位
     */
    private fun updateDisplayText(value: Int) {
        // For example, a value of 1000 with the unit "m" shows "1000m".
        val displayText = if (unit.isNotEmpty()) "$value$unit" else value.toString()
        editText.setText(displayText)
        editText.setSelection(displayText.length) // 光标移到末尾
    }

    /**
     * 从EditText获取数值（不带单位）
     */
    private fun getDisplayValue(): Int {
        val text = editText.text.toString()
        return try {
            // The unit is stripped only as a suffix. If parsing fails, the method returns
            // currentValue, so setValue sees such text as matching and does not rewrite it.
            if (unit.isNotEmpty() && text.endsWith(unit)) {
                text.substring(0, text.length - unit.length).toInt()
            } else {
                text.toInt()
            }
        } catch (e: Exception) {
            currentValue
        }
    }

    /**
     * 更新按钮状态（启用/禁用）
     */
    private fun updateButtonState() {
        // A button is enabled only when a full step stays in range. With a maximum of 100, a step
        // of 10 and a current value of 95, plus is disabled even though 100 lies within the range.
        iconRight2.isEnabled = currentValue - step >= minValue
        iconRight.isEnabled = currentValue + step <= maxValue
    }

    /**
     * 设置按钮点击事件
     */
    private fun setupClickListeners() {
        iconRight2.setOnClickListener {
            // This repeats the updateButtonState test, so a click on an icon that is still enabled
            // never moves the value past the bounds.
            if (currentValue - step >= minValue) {
                setValue(currentValue - step)
            }
        }

        iconRight.setOnClickListener {
            if (currentValue + step <= maxValue) {
                setValue(currentValue + step)
            }
        }
    }

    /**
     * 设置EditText监听器，处理失焦和确认动作
     */
    private fun setupEditTextListener() {
        // 输入法确认动作时应用数值
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                parseAndSetValue(editText.text.toString())
                // Clearing focus also triggers the focus listener, which parses again. By then the
                // text already matches currentValue, so the second setValue call does nothing.
                editText.clearFocus()
                true
            } else {
                false
            }
        }

        // 失去焦点时保存更改
        editText.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                parseAndSetValue(editText.text.toString())
            }
        }

        // 添加按键监听，捕获回车键
        editText.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                parseAndSetValue(editText.text.toString())
                editText.clearFocus()
                true
            } else {
                false
            }
        }
    }
}
