/*
 * Shows a list of devices in a dialog with cancel and retry buttons, plus up and down arrows that
 * tell whether more rows lie above or below. initView binds the views, sets up the adapter and
 * scroll listener, and styles the buttons. setData must come after that, because it uses those
 * views and the adapter. Each button dismisses the dialog and then runs its optional callback.
 */
package com.mimerex.index.widget.dialog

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
import com.mimerex.index.R
import com.mimerex.index.adapter.PairFailAdapter
import com.mimerex.index.bean.Device

class PairFailDialog(
) :
    NormalDialog<PairFailDialog>() {


    override fun provideContentLayout() = R.layout.view_dialog_pair_fail

    private lateinit var tvCancel: TextView
    private lateinit var tvConfrim: TextView
    private lateinit var ivUp: ImageView
    private lateinit var ivDown: ImageView
    private lateinit var rv: RecyclerView
    private lateinit var adp: PairFailAdapter
    /**
     * Backing list handed to the adapter in init; setData clears and refills it in place instead
     * of replacing it.
     */
    private var list = mutableListOf<Device>()
    private val quickDrawable = QuickDrawable()

    // The screens set these through the set functions below; the JVM names keep the two apart.
    @set:JvmName("onRetryValue")
    var onRetry: (() -> Unit)? = null
    @set:JvmName("onCancelValue")
    var onCancel: (() -> Unit)? = null

    fun setOnRetry(block: (() -> Unit)?) {
        onRetry = block
    }

    fun setOnCancel(block: (() -> Unit)?) {
        onCancel = block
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
                // canScrollVertically(1) is false at the bottom, so the down arrow hides there;
                // the -1 check does the same at the top for the up arrow.
                if (!rv.canScrollVertically(1)) {
                    ivDown.visibility = View.GONE
                } else {
                    ivDown.visibility = View.VISIBLE
                }
                if (!rv.canScrollVertically(-1)) {
                    ivUp.visibility = View.GONE
                } else {
                    ivUp.visibility = View.VISIBLE
                }
            }
        })

        // Dismiss comes first; if the callback is null, the button only closes the dialog.
        tvCancel.setOnClickListener{
            dismiss()
            onCancel?.invoke()
        }
        tvConfrim.setOnClickListener {
            dismiss()
            onRetry?.invoke()
        }

        // The shared builder gives both buttons corner 26: cancel gets a cDark3 background and
        // confirm gets colorBaseBlue.
        quickDrawable.corner(26).color(ContextCompat.getColor(contentView.context, R.color.cDark3))
            .into(tvCancel)

        quickDrawable.corner(26)
            .color(ContextCompat.getColor(contentView.context, R.color.colorBaseBlue))
            .into(tvConfrim)

    }


    @SuppressLint("NotifyDataSetChanged")
    fun setData(lst: List<Device>) {
        // Both arrows reset to hidden before the new rows load, because the scroll listener only
        // updates them when the list scrolls.
        ivDown.visibility = View.GONE
        ivUp.visibility = View.GONE
        list.clear()
        list.addAll(lst)
        adp.notifyDataSetChanged()
        // With more than four rows, the list height is capped at 140dp and the list starts at the
        // top, so only the down arrow shows. For example, at density 2.0 the cap is 280 px. With
        // four or fewer rows, the height is left at whatever it already was.
        if (list.size > 4) {
            rv.layoutParams.height = TypedValue
                .applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    140F,
                    Resources.getSystem().displayMetrics
                )
                .toInt()
            ivDown.visibility = View.VISIBLE

        }
    }
}
