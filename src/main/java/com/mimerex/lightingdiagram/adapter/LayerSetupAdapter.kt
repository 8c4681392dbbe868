/*
 * Lists diagram layers, one LayerSetupBean per row, with toggles for visibility, text display and
 * lock plus an opacity slider. convert paints the row and picks each icon and tint from the bean's
 * flags. Taps on the three icons go out through BaseQuickAdapter's child click callback for the
 * owner to handle. Slider moves write straight into the bean and are reported with the row
 * position through onOpacityChange, so the owner can apply them to the diagram.
 */
package com.mimerex.lightingdiagram.adapter

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.bean.LayerSetupBean
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.widget.OpacitySeekView
import com.mimerex.nancomponent.interfaces.OnSeekChangeListener
import com.mimerex.nancomponent.view.SeekBar

/**
 *
 * 使用：@layout/item_layer_setup
 */
class LayerSetupAdapter(data: MutableList<LayerSetupBean>) :
    BaseQuickAdapter<LayerSetupBean, BaseViewHolder>(R.layout.item_layer_setup, data) {

    private val quickDrawable = QuickDrawable()
    /**
     * Receives the bound adapter position and new opacity on each slider move and again when
     * tracking stops; if null, changes stay only in the bean.
     */
    var onOpacityChange: ((pos: Int, opacity: Int) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: LayerSetupBean) {
        quickDrawable
            .color(ColorManger.getColor(mContext, 132))
            .corner(10)
            .into(helper.itemView)

        helper.setTextColor(
            R.id.tv_title,
            ColorManger.getColor(mContext, 106)
        ).setText(R.id.tv_title, item.title)
        helper.setBackgroundColor(R.id.v_line,
            ColorManger.getColor(mContext, 121))
        helper.setBackgroundColor(R.id.v_1,
            ColorManger.getColor(mContext, 121))
        helper.setBackgroundColor(R.id.v_2,
            ColorManger.getColor(mContext, 121))
        // A hidden layer collapses both the divider and the slider with GONE, so the row shrinks
        // and opacity cannot be changed until the layer is shown again.
        if (item.visible) {
            helper.getView<View>(R.id.v_line).visibility = View.VISIBLE
            helper.getView<OpacitySeekView>(R.id.seek_opacity).visibility = View.VISIBLE
            helper.setImageResource(R.id.iv_visible, R.drawable.ic_ld_layer_unhide)
                .getView<ImageView>(R.id.iv_visible).imageTintList = ColorStateList.valueOf(
                ColorManger.getColor(mContext, 105))
        } else {
            helper.getView<View>(R.id.v_line).visibility = View.GONE
            helper.getView<OpacitySeekView>(R.id.seek_opacity).visibility = View.GONE
            helper.setImageResource(R.id.iv_visible, R.drawable.ic_ld_layer_hide)
                .getView<ImageView>(R.id.iv_visible).imageTintList = ColorStateList.valueOf(
                ColorManger.getColor(mContext, 104))
        }

        if (item.textVisible) {
            helper.setImageResource(R.id.iv_text, R.drawable.ic_ld_layer_text_show)
                .getView<ImageView>(R.id.iv_text).imageTintList = ColorStateList.valueOf(
                ColorManger.getColor(mContext, 105))
        } else {
            helper.setImageResource(R.id.iv_text, R.drawable.ic_ld_layer_text_hide)
                .getView<ImageView>(R.id.iv_text).imageTintList = ColorStateList.valueOf(
                ColorManger.getColor(mContext, 104))
        }

        // For the lock the tint pairing is reversed: the locked icon gets the tint that hidden and
        // text-off icons use, and unlocked gets the shown tint.
        if (item.isLock) {
            helper.setImageResource(R.id.iv_lock, R.drawable.ic_ld_layer_lock)
                .getView<ImageView>(R.id.iv_lock).imageTintList = ColorStateList.valueOf(
                ColorManger.getColor(mContext, 104))
        } else {
            helper.setImageResource(R.id.iv_lock, R.drawable.ic_ld_layer_unlock)
                .getView<ImageView>(R.id.iv_lock).imageTintList = ColorStateList.valueOf(
                ColorManger.getColor(mContext, 105))
        }

        val seek = helper.getView<OpacitySeekView>(R.id.seek_opacity)
        // Both the displayed value and the thumb position are set from the bean, so they agree
        // whenever a recycled row is rebound.
        seek.value = item.opacity
        seek.seekBar.initProgress(item.opacity)
        // A fresh listener is attached on every bind, capturing this row's item and helper, so
        // slider events update the bean currently bound to the view.
        seek.seekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStartTrackingTouch(view: SeekBar, isLeft: Boolean) {

            }

            override fun beforeTouchStart(view: SeekBar, isLeft: Boolean) {

            }

            // Only rightValue is used, so the slider is treated as single-valued; the position
            // comes from bindingAdapterPosition at event time, not from when the row was bound.
            override fun onRangeChanged(view: SeekBar, leftValue: Int, rightValue: Int, isFromUser: Boolean) {
                seek.value = rightValue
                item.opacity = rightValue
                onOpacityChange?.invoke(helper.bindingAdapterPosition, rightValue)
            }

            override fun onStopTrackingTouch(view: SeekBar, isLeft: Boolean) {
                // Sends the slider's final progress once more, giving the owner a closing value
                // even if it ignores per-move updates.
                onOpacityChange?.invoke(helper.bindingAdapterPosition, seek.seekBar.progress)
            }
        })

        // Registers the three icons with the adapter's child click callback; flipping the flags
        // and rebinding is left to that handler.
        helper.addOnClickListener(R.id.iv_lock)
        helper.addOnClickListener(R.id.iv_visible)
        helper.addOnClickListener(R.id.iv_text)

    }
}
