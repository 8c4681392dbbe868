/*
 * Shows a full-screen popup for editing a diagram element's display name, font size and font
 * color. iniUi binds the views, themes them through ColorManger, builds a seven-entry color
 * palette and wires the click handlers. It has to run before initData, which uses the adapter and
 * views that iniUi assigns. initData loads an element's current size, color and name into the
 * controls, while taps on the size icons and the palette only change the pending textSize and
 * textColor fields. Pressing OK writes those values and the trimmed name back to the element and
 * then calls onConfirm; Cancel just dismisses.
 */
package com.mimerex.lightingdiagram.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.utils.ToastUtil
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.FontColorAdapter
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.bean.MenuItem
import com.mimerex.lightingdiagram.common.ColorManger

class ElementEditPop(context: Context) : BasePopWindow(context) {

    private lateinit var tvTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView
    private lateinit var etName: EditText
    private lateinit var ivClear: ImageView
    private lateinit var clBg: ConstraintLayout
    private lateinit var tvNameTitle: TextView
    private lateinit var tvFontSizeTitle: TextView
    private lateinit var tvFontColorTitle: TextView

    private lateinit var rv: RecyclerView
    private lateinit var adp: FontColorAdapter

    /**
     * Palette entries in the order shown in the horizontal list; an index here is the adapter
     * position that selectIndex refers to.
     */
    private val list: MutableList<MenuItem> = mutableListOf()

    /**
     * Element that OK writes to. It is null before initData and reset to null after a confirmed
     * edit, so a second OK without initData updates nothing but still calls onConfirm.
     */
    private var diagramElement: DiagramElement? = null

    /**
     * One builder is reused for every background drawn here, each chain ending in into() on its
     * target view.
     */
    private val quickDrawable = QuickDrawable()

    /**
     * Pending size and color that OK writes back. The defaults 14f and "9C9C9C" match the medium
     * icon and the first palette entry; color codes are kept without a leading '#'.
     */
    private var textSize = 14f
    private var textColor = "9C9C9C"

    private lateinit var ivFontSizeL: ImageView
    private lateinit var ivFontSizeM: ImageView
    private lateinit var ivFontSizeS: ImageView

    /**
     * Resets all three size icons to the unselected look, a filled rounded background with a
     * neutral tint. Callers run it before initFontSizeSelect so only the newly chosen icon stays
     * highlighted.
     */
    private fun initFontSize() {
        val layerDrawable1 =
            quickDrawable.corner(23).color(ColorManger.getColor(context, 102))
        layerDrawable1.into(ivFontSizeS)


        val layerDrawable2 =
            quickDrawable.corner(23).color(ColorManger.getColor(context, 102))
        layerDrawable2.into(ivFontSizeM)

        val layerDrawable3 =
            quickDrawable.corner(23).color(ColorManger.getColor(context, 102))

        layerDrawable3.into(ivFontSizeL)

        ivFontSizeS.imageTintList =
            ColorStateList.valueOf(ColorManger.getColor(context, 106))

        ivFontSizeM.imageTintList =
            ColorStateList.valueOf(ColorManger.getColor(context, 106))

        ivFontSizeL.imageTintList =
            ColorStateList.valueOf(ColorManger.getColor(context, 106))
    }

    /**
     * Records the chosen size and highlights its icon with a blue tint and a blue-bordered
     * transparent background. Only 12f and 14f map to the small and medium icons; any other value,
     * such as 16f or an element's 18f, highlights the large icon.
     */
    private fun initFontSizeSelect(textSize: Float) {
        this.textSize = textSize

        if (textSize == 12f) {

            ivFontSizeS.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBaseBlue
                    )
                )


            val layerDrawable1 =
                quickDrawable.corner(23).color(0).border(1).borderColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBaseBlue
                    )
                )
            layerDrawable1.into(ivFontSizeS)

        } else if (textSize == 14f) {

            ivFontSizeM.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBaseBlue
                    )
                )


            val layerDrawable1 =
                quickDrawable.corner(23).color(0).border(1).borderColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBaseBlue
                    )
                )
            layerDrawable1.into(ivFontSizeM)
        } else {
            ivFontSizeL.imageTintList =
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBaseBlue
                    )
                )


            val layerDrawable1 =
                quickDrawable.corner(23).color(0).border(1).borderColor(
                    ContextCompat.getColor(
                        context,
                        R.color.colorBaseBlue
                    )
                )
            layerDrawable1.into(ivFontSizeL)
        }

    }

    /**
     * Stores the color and marks the palette entry whose colorCode equals it exactly. If several
     * entries match, the last one wins; if none match, selectIndex keeps its previous value, so
     * "#9C9C9C" with a '#' selects nothing.
     */
    private fun initFontColor(textColor: String) {
        this.textColor = textColor
        for ((index, menuItem) in list.withIndex()) {
            if (menuItem.colorCode == textColor) {
                adp.selectIndex = index
            }
        }
    }

    /**
     * Must run once after the layout is inflated and before initData, since every lateinit view
     * and the adapter are assigned here.
     */
    fun iniUi() {
        tvTitle = findViewById(R.id.tv_title)
        tvCancel = findViewById(R.id.tv_cancel)
        tvOk = findViewById(R.id.tv_ok)
        tvNameTitle = findViewById(R.id.tv)
        tvFontSizeTitle = findViewById(R.id.tv1)
        tvFontColorTitle = findViewById(R.id.tv2)
        etName = findViewById(R.id.et_name)
        ivClear = findViewById(R.id.iv_clear)

        ivFontSizeS = findViewById(R.id.iv_font_s)
        ivFontSizeM = findViewById(R.id.iv_font_m)
        ivFontSizeL = findViewById(R.id.iv_font_l)

        clBg = findViewById(R.id.cl_bg)

        val layerDrawable = quickDrawable.corner(14).color(
            ColorManger.getColor(context, 133)
        )
        layerDrawable.into(clBg)

        tvNameTitle.setTextColor(ColorManger.getColor(context, 105))
        tvFontSizeTitle.setTextColor(ColorManger.getColor(context, 105))
        tvFontColorTitle.setTextColor(ColorManger.getColor(context, 105))
        tvTitle.setTextColor(ColorManger.getColor(context, 106))

        // Scheme 0 takes the dark clear icon and any other scheme value takes the light one.
        if (ColorManger.getScheme() == 0) {
            //暗黑
            ivClear.setImageResource(R.drawable.ic_ld_clear_dark)
        } else {
            ivClear.setImageResource(R.drawable.ic_ld_clear_light)
        }

        val layerDrawable1 = quickDrawable.corner(23).color(
            ColorManger.getColor(context, 102)
        )
        layerDrawable1.into(etName)

        etName.setTextColor(ColorManger.getColor(context, 106))

        tvCancel.setTextColor(ColorManger.getColor(context, 105))


        rv = findViewById(R.id.rv_font_color)

        // Clearing first keeps a repeated iniUi call from appending the seven colors a second
        // time.
        list.clear()
        list.add(
            MenuItem(
                action = 25,
                icon = 0,
                color = Color.parseColor("#9C9C9C"),
                colorCode = "9C9C9C"
            )
        )

        list.add(
            MenuItem(
                action = 26,
                icon = 0,
                color = Color.parseColor("#E66658"),
                colorCode = "E66658"
            )
        )

        list.add(
            MenuItem(
                action = 27,
                icon = 0,
                color = Color.parseColor("#EFCF56"),
                colorCode = "EFCF56"
            )
        )

        list.add(
            MenuItem(
                action = 28,
                icon = 0,
                color = Color.parseColor("#EBA851"),
                colorCode = "EBA851"
            )
        )

        list.add(
            MenuItem(
                action = 29,
                icon = 0,
                color = Color.parseColor("#70CE6D"),
                colorCode = "70CE6D"
            )
        )

        list.add(
            MenuItem(
                action = 30,
                icon = 0,
                color = Color.parseColor("#00AFEC"),
                colorCode = "00AFEC"
            )
        )

        list.add(
            MenuItem(
                action = 31,
                icon = 0,
                color = Color.parseColor("#A873CD"),
                colorCode = "A873CD"
            )
        )


        adp = FontColorAdapter(list)
        rv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        rv.adapter = adp


        // A tap records the color only as a pending value; the element is left untouched until OK.
        adp.setOnItemClickListener { _, _, position ->
            adp.selectIndex = position
            textColor = list[position].colorCode
            adp.notifyDataSetChanged()
        }

        // Gives the size icons their unselected look before any element is loaded.
        initFontSize()

        tvCancel.setOnClickListener {
            dismiss()
        }


        tvOk.setOnClickListener {

            // Input that trims to a lone "-", "." or "+" is replaced by "-1000"; anything else is
            // used trimmed, so "  A1 " becomes "A1".
            val displayName =
                if (etName.text.toString().trim() == "-" || etName.text.toString().trim() == "." || etName.text.toString().trim() == "+") {
                    "-1000"
                } else {
                    etName.text.toString().trim()
                }

            // An empty or all-space name shows a toast and keeps the popup open with nothing
            // written.
            if (displayName != "") {
                dismiss()
                // The element receives color, size and name in that order, then its reference is
                // cleared before onConfirm runs, so the callback cannot reach it through this
                // popup.
                diagramElement?.textColor = textColor
                diagramElement?.textSize = textSize
                diagramElement?.displayName = (
                    if (etName.text.toString().trim() == "-" || etName.text.toString()
                            .trim() == "." || etName.text.toString()
                            .trim() == "+"
                    ) {
                        "-1000"
                    } else {
                        etName.text.toString().trim()
                    }
                )
                diagramElement = null
                onConfirm?.invoke()
            } else {
                ToastUtil.show(R.string.ld_not_empty)
            }
        }

        // Each size tap resets all three icons and then highlights one: large sets 16f, medium 14f
        // and small 12f.
        ivFontSizeL.setOnClickListener {
            initFontSize()
            initFontSizeSelect(16f)
        }

        ivFontSizeM.setOnClickListener {
            initFontSize()
            initFontSizeSelect(14f)
        }


        ivFontSizeS.setOnClickListener {
            initFontSize()
            initFontSizeSelect(12f)
        }

        // Only empties the field; OK will then refuse the empty name.
        ivClear.setOnClickListener {
            etName.setText("")
        }

    }

    /**
     * Loads an element into the controls. Its textSize picks the highlighted size icon, its
     * textColor picks the palette entry, and its displayName fills the field as stored.
     */
    fun initData(diagramElement: DiagramElement) {
        this.diagramElement = diagramElement
        initFontSize()
        initFontSizeSelect(diagramElement.textSize)
        initFontColor(diagramElement.textColor)
        etName.setText(diagramElement.displayName)
    }

    /**
     * Being focusable lets the name field take keyboard input, and an animation style of 0 shows
     * and hides the window without animation.
     */
    override fun createView() {
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = 0
    }

    /**
     * Called after a successful OK, once the element has been updated and released.
     */
    var onConfirm: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.view_name_edit
    }

    /**
     * Both dimensions are MATCH_PARENT, so the popup covers the whole area it is shown in.
     */
    override fun mergeHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }

    override fun mergeWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
}
