/*
 * Shows a popup sized to match its parent for picking a ColorPaper. paperList holds every paper,
 * and list holds the subset on screen, which feeds GelAdapter and is copied into the index bar's
 * cursorList. Papers are grouped by brand, and brands are sorted by lowercase name, so a tab
 * position in mvMode, currentIndex and loadList all point at the same brand. iniUi must run after
 * the layout is inflated and before notifyData, search or dismiss, since those touch lateinit
 * views and the adapter. Callers fill paperList, call notifyData, and hear about selection, apply
 * and cancel through the three callbacks.
 */
package com.mimerex.index.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.widget.pop.BasePopWindow
import com.mimerex.common.util.StatusBarUtil
import com.mimerex.common.widget.controlv2.BaseMultiBlockView
import com.mimerex.common.widget.controlv2.MultiBlockItem
import com.mimerex.common.widget.controlv2.MultiBlockTextView
import com.mimerex.index.R
import com.mimerex.index.adapter.GelAdapter
import com.mimerex.index.bean.control.ColorPaper
import com.mimerex.nancomponent.view.ColorIndexV2Bar
import java.util.Locale

class GelSelectPop(context: Context,val rvHeight: Int) :
    BasePopWindow(context) {
    // Set as a property and through setOnColorPaperSelected; the JVM name keeps the two apart.
    @set:JvmName("onColorPaperSelectedValue")
    var onColorPaperSelected: ((ColorPaper) -> Unit)? = null

    fun setOnColorPaperSelected(value: ((ColorPaper) -> Unit)?) {
        onColorPaperSelected = value
    }
    // Set as a property and through setOnColorPaperApply; the JVM name keeps the two apart.
    @set:JvmName("onColorPaperApplyValue")
    var onColorPaperApply: ((ColorPaper) -> Unit)? = null

    fun setOnColorPaperApply(value: ((ColorPaper) -> Unit)?) {
        onColorPaperApply = value
    }
    // Set as a property and through setOnCancel; the JVM name keeps the two apart.
    @set:JvmName("onCancelValue")
    var onCancel: (() -> Unit)? = null

    fun setOnCancel(value: (() -> Unit)?) {
        onCancel = value
    }


    private val quickDrawable: QuickDrawable = QuickDrawable()

    private lateinit var rv: RecyclerView

    private lateinit var btnCancel: Button
    private lateinit var btnApply: Button
    private lateinit var mvMode: BaseMultiBlockView
    private val pagerDelegate = PagerDelegate()
    /**
     * Full set of papers; fill or reassign it, then call notifyData to rebuild the tabs, list and
     * index bar.
     */
    var paperList: MutableList<ColorPaper> = mutableListOf()
    /**
     * Papers currently shown; it is cleared and refilled in place, and adapter positions and index
     * bar positions are used as indexes into it.
     */
    var list: MutableList<ColorPaper> = mutableListOf()
    private lateinit var etSearch: EditText
    private lateinit var ivClose: ImageView
    private lateinit var ivSearch: ImageView
    private lateinit var ivCancelSearch: ImageView
    private lateinit var tvSearch: TextView
    private lateinit var clRoot: ConstraintLayout
    private lateinit var adp: GelAdapter
    /**
     * Position of the selected brand tab in the sorted brand order; dismiss resets it to 0.
     */
    private var currentIndex: Int = 0
    private lateinit var indexbar: ColorIndexV2Bar

    /**
     * Focusable lets the search field take keyboard input, and an animation style of 0 turns off
     * the window animation.
     */
    override fun createView() {
        isFocusable = true
        isOutsideTouchable = true
        animationStyle = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.view_gel_list
    }

    /**
     * Order matters: views are bound first, and mvMode gets its block renderer before
     * initRecycler, because loadList calls mvMode.changeIndex.
     */
    fun iniUi() {
        rv = findViewById(R.id.rv)
        btnCancel = findViewById(R.id.btn_cancel)
        btnApply = findViewById(R.id.btn_apply)
        etSearch = findViewById(R.id.et_search)
        indexbar = findViewById(R.id.indexbar)
        ivClose = findViewById(R.id.iv_close)
        ivSearch = findViewById(R.id.iv_search)
        ivCancelSearch = findViewById(R.id.iv_return)
        tvSearch = findViewById(R.id.tv_search)
        mvMode = findViewById(R.id.mvMode)
        clRoot = findViewById(R.id.clRoot)
        mvMode.setIMultiBlock(MultiBlockTextView())
        // Apply starts out styled as disabled until a row is picked.
        setBtnDisable(btnApply)
        quickDrawable.corner(22).color(ContextCompat.getColor(context, R.color.cDark3)).into(btnCancel)
        quickDrawable.corner(17).color(ContextCompat.getColor(context, R.color.cDark1)).into(etSearch)
        quickDrawable.corner(17).color(ContextCompat.getColor(context, R.color.colorBaseBlue)).into(tvSearch)
        quickDrawable.corner(14,14,0,0).color(ContextCompat.getColor(context, R.color.cPrimary)).into(clRoot)
        initRecycler()
        initColorIndexBar()
        initListener()
    }


     private fun initRecycler() {
        loadList()
        adp = GelAdapter(list)
        pagerDelegate.with(rv, adp)
            .linerLayoutManger(context)
            .init(context)
        // Clicking the row that is already selected does nothing; a new row is marked, Apply is
        // styled active and onColorPaperSelected gets that paper before the whole list redraws.
        adp.setOnItemClickListener { _, _, position ->
            if (adp.selectIndex != position) {
                adp.selectIndex = position
                setBtnEnable(btnApply)
                onColorPaperSelected?.invoke(list[position])
                adp.notifyDataSetChanged()
            }
        }
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This local shadows the field currentIndex, so scrolling only moves the index bar
                // cursor to the first visible row and never changes the selected brand.
                val currentIndex =(rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                indexbar.changeCursorIndex(currentIndex)
            }
        })
    }
    /**
     * Rebuilds the tabs with currentIndex but reloads the list for the first brand, then refreshes
     * the index bar and adapter.
     */
    fun notifyData(){
        initMVModeView()
        loadList()
        initColorIndexBar()
        adp.notifyDataSetChanged()
    }
    /**
     * Tabs appear only when papers span more than one brand; INVISIBLE keeps their layout space.
     * Titles use the same lowercase sort as loadList, so brands "b", "A", "c" give tabs A, b, c.
     */
    private fun initMVModeView() {

        val groupedList = paperList
            .mapIndexed { index, colour -> index to colour }
            .groupBy { it.second.brand }

        val typeList  = mutableListOf<MultiBlockItem>()
        if(groupedList.size> 1){
            mvMode.visibility = View.VISIBLE
            for((type ,data ) in groupedList.toList().sortedBy { it.first.lowercase() }){
                typeList.add(MultiBlockItem(title = type))
            }
            mvMode.initData(typeList,currentIndex)
        }else{
            mvMode.visibility = View.INVISIBLE
        }
    }

    /**
     * Fills list with the brand at index in sorted order, or with every paper when there is one
     * brand. An index past the last brand leaves list empty. groupBy keeps encounter order, so
     * papers stay in their paperList order within a brand.
     */
    private fun loadList(index: Int = 0) {


        val groupedList = paperList
            .mapIndexed { index, colour -> index to colour }
            .groupBy { it.second.brand }

        // An empty paperList still clears list, so no previous papers stay in place.
        list.clear()
        if(groupedList.isNotEmpty())
        {
            if(groupedList.size> 1){
                // With brands "b", "A", "c" and index 1, the sort gives A, b, c, so the papers of
                // "b" are loaded.
                val current = groupedList.toList().sortedBy { it.first.lowercase() }.getOrNull(index)
                current?.apply {
                    for((category ,data ) in this.second){
                        list.add(data)
                    }
                }
            }else{
                list.addAll(paperList)
            }
        }
        // Put the paper with dmx "0" at the top when the current brand lacks it
        if(list.none { it.dmx == "0" }){
            paperList.firstOrNull { it.dmx == "0" }?.let {
                list.add( 0, it)
            }
        }

        // Keeps the tab highlight in step with the brand just loaded.
        mvMode.changeIndex(index)
    }

    /**
     * Copies list into the index bar and makes a cursor change scroll the list to that row.
     * Indexes at or past list.size are ignored.
     */
    private fun initColorIndexBar() {
        indexbar.let {
            it.cursorList.clear()
            it.cursorList.addAll(list)
            it.setOnCursorIndexChange { index ->
                if(index < list.size){
                    rv.layoutManager!!.scrollToPosition(index)
                }
            }
            it.invalidate()
        }
    }

    private fun initListener() {
        btnCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        btnApply.setOnClickListener {
            // The Apply style is only visual, so this check is what blocks applying with no
            // selection or an empty list.
            if(adp.selectIndex > -1 && list.isNotEmpty()) {
                onColorPaperApply?.invoke(list[adp.selectIndex])
                dismiss()
            }
        }
        ivSearch.setOnClickListener {
            showSearch()
        }
        // Clearing passes an empty keyword, which empties list rather than showing all papers.
        ivClose.setOnClickListener {
            etSearch.setText("")
            setBtnDisable(btnApply)
            searchByCondition("")
            adp.notifyDataSetChanged()
        }
        // The keyword is trimmed and lowercased to match the lowercased names that
        // searchByCondition compares against. The selection is reset because row positions change.
        tvSearch.setOnClickListener {
            adp.selectIndex = -1
            setBtnDisable(btnApply)
            adp.keyWord = etSearch.text.toString().trim().lowercase(Locale.getDefault())
            searchByCondition(etSearch.text.toString().trim().lowercase(Locale.getDefault()))
            adp.notifyDataSetChanged()
        }
        ivCancelSearch.setOnClickListener {
            hideSearch()
        }
        // The tab callback hands over an untyped value, and the cast throws ClassCastException if
        // it is not an Int. Switching brand reloads list and the index bar and clears the
        // selection.
        mvMode.setOnChange {
            currentIndex = it as Int
            loadList(currentIndex)
            initColorIndexBar()
            setBtnDisable(btnApply)
            adp.selectIndex = -1
            adp.notifyDataSetChanged()
        }
    }

    /**
     * Entering search empties the list, so no rows show until a keyword is submitted.
     */
    private fun showSearch() {
        setBtnDisable(btnApply)
        mvMode.visibility = View.INVISIBLE
        ivSearch.visibility = View.INVISIBLE
        etSearch.visibility = View.VISIBLE
        ivClose.visibility = View.VISIBLE
        ivCancelSearch.visibility = View.VISIBLE
        tvSearch.visibility = View.VISIBLE
        indexbar.visibility = View.INVISIBLE
        list.clear()
        adp.selectIndex = -1
        adp.notifyDataSetChanged()
    }

    /**
     * Leaving search restores the browsing views, drops the keyword, reloads the current brand and
     * rebuilds the tabs.
     */
    private fun hideSearch() {
        mvMode.visibility = View.VISIBLE
        ivSearch.visibility = View.VISIBLE
        etSearch.visibility = View.INVISIBLE
        ivClose.visibility = View.INVISIBLE
        indexbar.visibility = View.VISIBLE
        ivCancelSearch.visibility = View.INVISIBLE
        tvSearch.visibility = View.INVISIBLE
        adp.keyWord = ""
        etSearch.setText("")
        setBtnDisable(btnApply)
        loadList(currentIndex)
        initMVModeView()
        adp.selectIndex = -1
        adp.notifyDataSetChanged()
    }

    /**
     * Clears list and, for a non-empty keyword, keeps papers whose lowercased name contains it.
     * When there are several brands, it searches only the current brand. The keyword must already
     * be lowercase, since only names are lowercased here; "red" matches "Deep Red". An empty
     * keyword leaves list empty, and the dmx "0" paper is not added here.
     */
    fun searchByCondition(keyword: String) {
        list.clear()
        if(keyword!=""){

            val groupedList = paperList
                .mapIndexed { index, colour -> index to colour }
                .groupBy { it.second.brand }

            // Kept as a lambda so the sort and lookup run only when there is more than one brand.
            val currentType=  {
                groupedList.toList().sortedBy { it.first.lowercase() }.getOrNull(currentIndex)
            }

            if( groupedList.size> 1 ){
                currentType()?.let {
                    val fil = {it: Pair<Int, ColorPaper> -> it.second.name.lowercase(Locale.getDefault()).contains(other = keyword) }
                    val fi = it.second.filter(fil)
                    for (data in fi) {
                        list.add(data.second)
                    }
                }
            }else{
                val fil = {it: ColorPaper -> it.name.lowercase(Locale.getDefault()).contains(other = keyword) }
                val fi = paperList.filter(fil)
                list.addAll(fi)
            }
        }
    }

    /**
     * The status bar color changes only when context is an Activity.
     */
    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        if(context is Activity)
        StatusBarUtil.setStatusBarColor(context as Activity,R.color.cPrimary)
        super.showAsDropDown(anchor, xoff, yoff)
    }

    /**
     * Resets to the first brand and leaves search mode before closing, so the next show starts at
     * tab 0 scrolled to the top. It touches lateinit views, so iniUi must have run first.
     */
    override fun dismiss() {
        if(context is Activity)
        StatusBarUtil.setStatusBarColor(context as Activity,R.color.cDark1)
        currentIndex = 0
        hideSearch()
        rv.layoutManager!!.scrollToPosition(0)
        super.dismiss()
    }

    override fun mergeWidth(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT

    }

    override fun mergeHeight(): Int {
        return ViewGroup.LayoutParams.MATCH_PARENT
    }
    private fun setBtnEnable(view: TextView) {
        quickDrawable.corner(22).color(ContextCompat.getColor(context, R.color.colorBaseBlue)).into(view)
        view.setTextColor(Color.WHITE)
    }

    /**
     * Enable and disable only restyle the background and text color; the button stays clickable
     * either way.
     */
    private fun setBtnDisable(view: TextView) {
        quickDrawable.corner(22).color(ContextCompat.getColor(context, R.color.cDark3)).into(view)
        view.setTextColor(ContextCompat.getColor(context, R.color.cDark5))
    }
}
