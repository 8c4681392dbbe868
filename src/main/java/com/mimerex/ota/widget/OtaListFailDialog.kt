/*
 * Shows the devices whose update failed in a scrolling list, with cancel and retry buttons. The
 * dialog base inflates the layout from provideContentLayout and passes it to initView. initView
 * binds the views and gives the adapter the same list that setData later refills, so setData must
 * run after initView. Up and down arrows hint at hidden rows, and a scroll listener keeps them in
 * step.
 */
package com.mimerex.ota.widget

import android.annotation.SuppressLint
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coder.zzq.smartshow.dialog.NormalDialog
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.ota.R
import com.mimerex.ota.adapter.PairFailAdapter
import com.mimerex.ota.bean.Device

class OtaListFailDialog : NormalDialog<OtaListFailDialog>() {
    /**
     * Backing list handed by reference to the adapter; it is only cleared and refilled, never
     * replaced, so the adapter always sees the current devices.
     */
    private val list = mutableListOf<Device>()
    private val quickDrawable = QuickDrawable()
    private lateinit var rv: RecyclerView
    private lateinit var adp: PairFailAdapter
    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var ivUp: ImageView
    private lateinit var ivDown: ImageView
    var onCancel: (() -> Unit)? = null
    var onRetry: (() -> Unit)? = null


    override fun provideContentLayout(): Int {
        return R.layout.view_dialog_ota_update_fail
    }

    override fun initView(dialog: AppCompatDialog, contentView: View) {
        init(contentView)
    }

    private fun init(contentView: View) {
        tvCancel = contentView.findViewById(R.id.tv_cancel)
        tvConfrim = contentView.findViewById(R.id.tv_confirm)
        ivUp = contentView.findViewById(R.id.iv_up)
        ivDown = contentView.findViewById(R.id.iv_down)
        rv = contentView.findViewById(R.id.rv)
        adp = PairFailAdapter(list)
        rv.layoutManager = LinearLayoutManager(contentView.context)
        rv.adapter = adp
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // canScrollVertically(1) is false at the bottom edge and -1 checks the top edge,
                // so each arrow shows only while rows remain hidden in its direction.
                if(!rv.canScrollVertically(1)) {
                    ivDown.visibility = View.GONE
                } else {
                    ivDown.visibility = View.VISIBLE
                }
                if(!rv.canScrollVertically(-1)) {
                    ivUp.visibility = View.GONE
                } else {
                    ivUp.visibility = View.VISIBLE
                }
            }
        })
        // Both buttons dismiss before running their callback; a null callback just closes the
        // dialog.
        tvCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
        tvConfrim.setOnClickListener {
            dismiss()
            onRetry?.invoke()
        }
        // One QuickDrawable is reused, so each chain sets corner and color again before into to
        // give the two buttons different fills.
        quickDrawable
            .corner(26)
            .color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .into(tvCancel)
        quickDrawable
            .corner(26)
            .color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue))
            .into(tvConfrim)


    }
    @SuppressLint("NotifyDataSetChanged")
    fun setData(lst:List<Device>) {
        // Arrows are reset first so that a list of four or fewer rows shows neither.
        ivDown.visibility = View.GONE
        ivUp.visibility = View.GONE
        list.clear()
        list.addAll(lst)
        adp.notifyDataSetChanged()
        // With more than four rows the list is capped at 140dp, converted with the system display
        // metrics (280 px at density 2), and the down arrow is shown because later rows start off
        // screen.
        if(list.size > 4) {
            rv.layoutParams.height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                140f,
                Resources.getSystem().displayMetrics
            ).toInt()
            ivDown.visibility = View.VISIBLE
        }
    }

}
