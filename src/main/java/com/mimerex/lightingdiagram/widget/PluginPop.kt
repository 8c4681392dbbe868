/*
 * Shows a full-screen popup where the user picks one plugin to attach to a fixture, previewing the
 * pairing in an AssembleView and a combined name label. iniUi must run first: it binds the views,
 * builds the adapter over the shared list and applies colors. initData then refills that list with
 * a placeholder at index 0 followed by the given plugins, and selects the fixture's current
 * plugin. Row taps move the adapter's selection and update the preview. OK posts a copy of the
 * selected entry on the default EventBus with code 525, and every dismissal runs onDismiss.
 */
package com.mimerex.lightingdiagram.widget

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.adapter.PluginAdapter
import com.mimerex.lightingdiagram.bean.DiagramElement
import com.mimerex.lightingdiagram.common.ColorManger
import com.mimerex.lightingdiagram.view.AssembleView

import org.greenrobot.eventbus.EventBus

class PluginPop(context: Context) : BasePopWindow(context) {


    private lateinit var rv: RecyclerView
    private lateinit var adp: PluginAdapter
    private lateinit var tvTitle: TextView
    private lateinit var tvCancel: TextView
    private lateinit var tvOk: TextView
    private lateinit var clBg: ConstraintLayout
    private lateinit var assembleView: AssembleView
    private lateinit var tvName: TextView
    private val quickDrawable = QuickDrawable()

    /**
     * Focusable and outside-touchable together let a tap outside the window close it; animation
     * style 0 turns off the window animation.
     */
    override fun createView() {
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = 0
    }

    override fun getLayoutId(): Int = R.layout.view_plugin

    /**
     * Must run once before initData or iniScheme, because it sets every lateinit view and the
     * adapter; rv is bound before iniRv because iniRv attaches the adapter to it.
     */
    fun iniUi() {
        rv = findViewById(R.id.rv)
        assembleView = findViewById(R.id.assembleview)
        tvName = findViewById(R.id.tv_name)
        iniRv()
        tvTitle = findViewById(R.id.tv_title)
        tvCancel = findViewById(R.id.tv_cancel)
        tvOk = findViewById(R.id.tv_ok)
        clBg = findViewById(R.id.cl_bg)
        tvCancel.setOnClickListener {
            dismiss()
        }
        // Sends whatever list[selectIndex] is at the moment of the tap, so index 0 sends the
        // placeholder whose id is -1; copy() gives receivers a separate object from the one kept
        // in the list.
        tvOk.setOnClickListener {
            val selectIndex = adp.selectIndex
            EventBus.getDefault()
                .post(NormalEventBean(525, list[adp.selectIndex].copy()))
            dismiss()
        }
        iniScheme()
    }

    /**
     * The adapter is created once here over this list instance; initData later clears and refills
     * the same instance instead of building a new adapter.
     */
    private fun iniRv() {
        // the first entry stands for "no plugin attached"
        list.add(
            DiagramElement(
                id = -1,
                name = "不附加",
                deviceId = "",
                deviceBrand = "",
                deviceSeries = "",
                fixtureType = 1,
                showImage = "",
                showImageTop = ""
            )
        )
        adp = PluginAdapter(list)
        rv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rv.adapter = adp
        // Position 0 clears the plugin image and shows only the fixture name; any other position
        // shows that entry's first image and a label such as "Spot + Haze". Before initData sets
        // mFixture, the label reads "null".
        adp.setOnItemClickListener { adapter, view, position ->
            adp.selectIndex = position
            if (position == 0) {
                assembleView.initPlugin(null)
                tvName.text = mFixture?.name.toString()
            } else {
                assembleView.initPlugin(list[position].imageList[0])
                tvName.text = mFixture?.name.toString() + " + " + list[position].name
            }
            adp.notifyDataSetChanged()
        }
    }


    /**
     * Colors come from ColorManger by numeric key: a rounded background for clBg and text colors
     * for cancel, name and title; it is public so callers can reapply it.
     */
    public fun iniScheme() {
        quickDrawable.corner(14).color(ColorManger.getColor(context, 101)).into(clBg)
        tvCancel.setTextColor(ColorManger.getColor(context, 105))
        tvName.setTextColor(ColorManger.getColor(context, 106))
        tvTitle.setTextColor(ColorManger.getColor(context, 106))

    }

    private val list = mutableListOf<DiagramElement>()
    /**
     * The fixture being edited, set by initData and null until then.
     */
    private var mFixture: DiagramElement? = null

    /**
     * Runs after every dismissal, whether from Cancel, OK or an outside tap, because dismiss is
     * overridden below.
     */
    public var onDismiss: (() -> Unit)? = null

    /**
     * Rebuilds the list as placeholder plus plugins, then selects the fixture's current plugin by
     * id; if no id matches, entry 0 is selected.
     */
    public fun initData(fixture: DiagramElement, plugins: MutableList<DiagramElement>) {
        this.mFixture = fixture
        // Expects the fixture's imageList to hold at least one image; an empty list throws here.
        assembleView.initFixture(fixture.imageList[0])
        list.clear()
        list.add(
            DiagramElement(
                id = -1,
                name = "不附加",
                deviceId = "",
                deviceBrand = "",
                deviceSeries = "",
                fixtureType = 1,
                showImage = "",
                showImageTop = ""
            )
        )
        list.addAll(plugins)
        adp.selectIndex = 0
        // The loop has no break, so if several entries share the plugin's id the last one wins.
        // For example, plugins with ids 7 and 9 and a current plugin id of 9 give list ids [-1, 7,
        // 9] and selectIndex 2. The label and preview come from fixture.plugin itself, not from
        // the matched row.
        if (fixture.plugin != null) {
            for (index in 0 until list.size) {
                if (list[index].id == fixture.plugin!!.id) {
                    adp.selectIndex = index
                }
            }
            tvName.text = (fixture.name + " + " + fixture.plugin!!.name)
            assembleView.initPlugin(fixture.plugin!!.imageList[0])
        } else {
            tvName.text = fixture.name
            assembleView.initPlugin(null)
        }

        // Rebinds all rows so the refilled list and the new selectIndex are shown.
        adp.notifyDataSetChanged()
    }

    override fun dismiss() {
        super.dismiss()
        onDismiss?.let {
            it()
        }
    }

    override fun mergeHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun mergeWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
}
