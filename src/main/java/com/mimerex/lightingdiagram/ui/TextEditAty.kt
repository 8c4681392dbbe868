/*
 * Edits one piece of text on a full-screen screen and reports the result through EventBus. The
 * four public fields arrive as launch parameters through the matching autowired injector. initUI
 * uses them to set the edit field's text, color, size and width, then focuses the field and keeps
 * the soft keyboard visible. OK posts the trimmed text under code 526. Cancel posts an empty
 * string under code 530, but only when the screen opened with empty textContent. Both paths close
 * through finish, which slides the screen out to the bottom.
 */
package com.mimerex.lightingdiagram.ui

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.WindowManager
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.utils.ToastUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.databinding.ActivityTextEditBinding
import org.greenrobot.eventbus.EventBus

/**
 * The field defaults (empty text, 14sp, 9C9C9C, and 100dp in pixels) stay in effect for any extra
 * the launch leaves out.
 */
class TextEditAty : BaseViewBAty<ActivityTextEditBinding, BaseViewModel>() {

    // 要装饰的文字
    @JvmField
    var textContent = ""

    // 字体大小
    @JvmField
    var textSize = 14f

    // 字体颜色
    @JvmField
    var textColor = "9C9C9C"

    // 控件宽度
    @JvmField
    var textWidth = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        100f, Resources.getSystem().displayMetrics
    ).toInt()

    /**
     * initScheme uses this to paint the edit field with a transparent fill and a 1-unit border.
     */
    private val quickDrawable = QuickDrawable()

    override fun initUI() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.initUI()
        binding.etContent.highlightColor = Color.parseColor("#00AFEC")
        binding.etContent.setText(textContent)
        // textColor holds hex digits without a '#', and one is added here, so "9C9C9C" becomes
        // "#9C9C9C". A value Color.parseColor cannot read throws IllegalArgumentException.
        binding.etContent.setTextColor(Color.parseColor("#$textColor"))
        // textSize is read as sp and converted to pixels, then set in px so it is scaled only
        // once. For example, 14sp at scaled density 3 gives 42px.
        binding.etContent.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                textSize,
                Resources.getSystem().displayMetrics
            )
        )
        // textWidth is already in pixels; the 100dp default is 300px at density 3.
        binding.etContent.layoutParams.width = textWidth
        binding.etContent.requestFocus()
        // The caret moves to the trimmed text's length, so "abc" puts it after the c.
        binding.etContent.setSelection(binding.etContent.text.toString().trim().length)
        // Together with requestFocus, this keeps the keyboard up whenever the window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        binding.tvCancel.setOnClickListener {
            // This checks the value passed in at launch, not the edited text. If the screen opened
            // with text, cancel only closes; if it opened empty, cancel first posts code 530 with
            // an empty string.
            if (textContent != "")
                finish()
            else {
                EventBus.getDefault().post(
                    NormalEventBean(
                        530,
                        ""
                    )
                )
                finish()

            }
        }
        binding.tvOk.setOnClickListener {
            // Whitespace-only input counts as empty, so it shows a toast and the screen stays
            // open. Input of "  hi " is posted as "hi".
            if (binding.etContent.text.toString().trim() != "") {
                EventBus.getDefault().post(
                    NormalEventBean(
                        526,
                        binding.etContent.text.toString().trim()
                    )
                )
                finish()
            } else
                ToastUtil.show(R.string.ld_not_empty)
        }
        initScheme()
    }

    private fun initScheme() {
        quickDrawable
            .color(Color.TRANSPARENT)
            .border(1).borderColor(ColorManger.getColor(this, 104))
            .into(binding.etContent)
        binding.clBg.setBackgroundColor(ColorManger.getColor(this, 131))
        binding.tvCancel.setTextColor(ColorManger.getColor(this, 105))
    }

    override fun initData() {
        super.initData()
    }

    override fun finish() {
        super.finish()
        // Both OK and cancel leave through this, so each exit slides down after super.finish.
        overridePendingTransition(0, R.anim.slide_out_bottom)
    }
}
