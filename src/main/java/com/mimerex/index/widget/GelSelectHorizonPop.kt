/*
 * A popup that shows colour papers in a horizontal list and lets the user pick one and apply it.
 * paperList holds every paper; loadList copies one brand's papers into list, which feeds both the
 * adapter and the index bar. Brand tabs in mvMode appear only when paperList has more than one
 * brand, and switching tabs reloads list and clears the selection. iniUi must run before
 * notifyData, dismiss or any click, because it is the only place the lateinit views and the
 * adapter are assigned.
 */
package com.mimerex.index.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.common.widget.controlv2.MultiBlockItem
import com.mimerex.common.widget.controlv2.MultiBlockTextView
import com.mimerex.index.R
import com.mimerex.index.adapter.v2.GelAdapter
import com.mimerex.index.bean.control.ColorPaper
import com.mimerex.nancomponent.view.ColorIndexV2Bar

@SuppressLint("NotifyDataSetChanged")
class GelSelectHorizonPop(context: Context, val rvHeight: Int): BasePopWindow(context) {
    private val quickDrawable = QuickDrawable()
    override fun createView() {
        // A focusable popup that is touchable outside closes when the user touches outside it; an
        // animation style of 0 turns off the show and hide animations.
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = 0
    }

    override fun getLayoutId(): Int = R.layout.view_gel_list_horizon

    override fun mergeWidth(): Int = LinearLayout.LayoutParams.MATCH_PARENT
    override fun mergeHeight(): Int = LinearLayout.LayoutParams.MATCH_PARENT

    private lateinit var rv: RecyclerView
    private lateinit var adp: GelAdapter
    private val pagerDelegate = PagerDelegate()

    private lateinit var btnApply: TextView
    private lateinit var btnCancel: TextView
    private lateinit var indexbar: ColorIndexV2Bar
    private lateinit var mvMode: BaseMultiBlockView
    private lateinit var clRoot: ConstraintLayout

    // Set as a property and through setOnColorPaperSelected; the JVM name keeps the two apart.
    @set:JvmName("onColorPaperSelectedValue")
    var onColorPaperSelected: ((colorPaper: ColorPaper) -> Unit)? = null

    fun setOnColorPaperSelected(value: ((colorPaper: ColorPaper) -> Unit)?) {
        onColorPaperSelected = value
    }
    // Set as a property and through setOnColorPaperApply; the JVM name keeps the two apart.
    @set:JvmName("onColorPaperApplyValue")
    var onColorPaperApply: ((colorPaper: ColorPaper) -> Unit)? = null

    fun setOnColorPaperApply(value: ((colorPaper: ColorPaper) -> Unit)?) {
        onColorPaperApply = value
    }
    // Set as a property and through setOnCancel; the JVM name keeps the two apart.
    @set:JvmName("onCancelValue")
    var onCancel: (() -> Unit)? = null

    fun setOnCancel(value: (() -> Unit)?) {
        onCancel = value
    }
    /**
     * Every paper across all brands; list is filled from this, and only notifyData rebuilds the
     * brand tabs from it.
     */
    var paperList: MutableList<ColorPaper> = mutableListOf()

    /**
     * Only the papers now on screen; it is cleared and refilled in place and never reassigned.
     */
    var list: MutableList<ColorPaper> = mutableListOf()
    /**
     * Position of the chosen brand in the case-insensitive sorted brand order used by
     * initMVModeView and loadList.
     */
    private var currentIndex = 0

    fun iniUi() {
        rv = findViewById(R.id.rv)
        btnApply = findViewById(R.id.btn_apply)
        btnCancel = findViewById(R.id.btn_cancel)
        indexbar = findViewById(R.id.indexbar)
        mvMode = findViewById(R.id.mvMode)
        clRoot = findViewById(R.id.clRoot)

        mvMode.setIMultiBlock(MultiBlockTextView())

        // A tap on the outer container counts as cancel and fires onCancel before the popup
        // closes.
        containView.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }

        quickDrawable.corner(9, 0, 0, 0).color(ContextCompat.getColor(context, R.color.cDark1)).into(btnCancel)
        quickDrawable.corner(14, 14, 0, 0).color(ContextCompat.getColor(context, R.color.cDark1)).into(clRoot)

        // The apply button only changes colour; the click itself is guarded by the selectIndex
        // check in initListener.
        setBtnDisable(btnApply)
        initRecycler()
        initColorIndexBar()
        initListener()
    }

    private fun initRecycler() {
        loadList()
        adp = GelAdapter(list)
        pagerDelegate.with(rv, adp).linerLayoutManger(context).init(context)

        // A tap on the already selected item does nothing, so onColorPaperSelected fires once per
        // change of selection.
        adp.setOnItemClickListener { adapter, view, i ->
            if(adp.selectIndex != i) {
                adp.selectIndex = i
                setBtnEnable(btnApply)
                onColorPaperSelected?.invoke(list[i])
                setVColor(list[i].cursorColor)
                adp.notifyDataSetChanged()
            }
        }

        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The first visible position moves the index bar cursor, so the bar follows
                // scrolling; the cast assumes pagerDelegate installed a LinearLayoutManager.
                val scrollIndex = (rv.layoutManager!! as LinearLayoutManager).findFirstVisibleItemPosition()
                indexbar.changeCursorIndex(scrollIndex)
            }
        })
    }

    private fun initMVModeView() {
        // groupBy keeps the order of first appearance, while the tabs are then sorted by lowercase
        // brand, so for brands "b" then "A" tab 0 is "A".
        val groupByBrand = paperList.mapIndexed {i, paper -> Pair(i, paper)}
                                    .groupBy { it.second.brand }
        val list = arrayListOf<MultiBlockItem>()
        if (groupByBrand.size > 1) {
            mvMode.visibility = View.VISIBLE
            groupByBrand.toList().sortedBy { it.first.lowercase() }
                .forEach { (brand, list1) ->
                list.add(MultiBlockItem(0, 0, brand))
            }
            mvMode.initBgColor(Color.parseColor("#262626"))
            mvMode.initData(list,currentIndex)
        } else {
            // INVISIBLE hides the tabs but keeps their space in the layout.
            mvMode.visibility = View.INVISIBLE
        }
    }

    fun notifyData() {
        // The tabs are rebuilt before list is reloaded, and loadList with its default index moves
        // the tab highlight back to the first brand.
        initMVModeView()
        loadList()
        initColorIndexBar()
        setBtnDisable(btnApply)
        adp.selectIndex = -1
        adp.notifyDataSetChanged()
    }

    /**
     * index is a position in the sorted brand list; an index out of range leaves list empty apart
     * from a possible dmx "0" paper.
     */
    private fun loadList(index: Int = 0) {
        val groupByBrand = paperList.mapIndexed {i, paper -> Pair(i, paper)}
                                    .groupBy { it.second.brand }
        // An empty paperList still clears list, so no previous contents stay in place.
        list.clear()
        if (groupByBrand.isNotEmpty()) {
            if (groupByBrand.size > 1) {
                groupByBrand.toList().sortedBy { it.first.lowercase() }.getOrNull(index)?.apply {
                    second.forEach {
                        list.add(it.second)
                    }
                }
            } else {
                list.addAll(paperList)
            }
        }

        // Put the dmx "0" paper at the front when the shown brand does not contain it
        if (list.firstOrNull { it.dmx == "0" } == null) {
            // The whole paperList is searched, so if brand A holds dmx "3" and "5" and brand B
            // holds dmx "0", list becomes [0, 3, 5].
            val zeroData = paperList.firstOrNull { it.dmx == "0" }
            if (zeroData != null) {
                list.add(0,zeroData)
            }
        }
        mvMode.changeIndex(index)
    }

    private fun initColorIndexBar() {
        // The index bar gets its own copy of list's current entries, so it has to be refilled
        // after every reload.
        indexbar.cursorList.clear()
        indexbar.cursorList.addAll(list)
        indexbar.setOnCursorIndexChange {
            // Cursor positions at or past the end of list are ignored rather than scrolled to.
            if(it < list.size) rv.layoutManager!!.scrollToPosition(it)
        }
        indexbar.invalidate()
    }

    private fun initListener() {
        btnCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        btnApply.setOnClickListener {
            // A selectIndex of -1 means nothing is selected, so apply does nothing until an item
            // is tapped.
            if(adp.selectIndex>-1) {
                onColorPaperApply?.invoke(list[adp.selectIndex])
                dismiss()
            }
        }
        // A tab change loads that brand's papers and clears any selection, because the old index
        // would point into the previous brand's list.
        mvMode.setOnChange {
            currentIndex = it
            loadList(it)
            initColorIndexBar()
            setBtnDisable(btnApply)
            adp.selectIndex = -1
            adp.notifyDataSetChanged()
        }
    }

    private fun setBtnEnable(view: TextView) {
        view.setTextColor(ContextCompat.getColor(context, com.mimerex.common.R.color.colorBaseBlue))
    }

    private fun setBtnDisable(view: TextView) {
        view.setTextColor(ContextCompat.getColor(context, com.mimerex.common.R.color.colorDark6))
    }

    override fun dismiss() {
        // Clearing the selection and scrolling to the top means the next showing starts with
        // nothing picked, from the first paper.
        adp.selectIndex = -1
        rv.layoutManager!!.scrollToPosition(0)
        super.dismiss()
    }

    fun setVColor(cursorColor: Int) {}
}
