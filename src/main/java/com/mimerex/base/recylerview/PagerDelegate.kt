/*
 * Chainable helper that wires a RecyclerView, a BaseQuickAdapter and an optional
 * SwipeRefreshLayout into paged loading. Callers chain with, the callbacks and the flags, then
 * call init, which attaches the adapter, registers listeners for whichever callbacks are already
 * set and inflates placeholder views. pageIndex starts at 1, is raised before each onLoadMore call
 * and is reset by refreshData. After each fetch the caller reports back through loadSuccess or
 * loadFail, which stop the spinners and choose the placeholder.
 */
package com.mimerex.base.recylerview

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.base.R

/**
 *<pre>
 *  desc   : recyclerView分页封装
 *</pre>
 */
class PagerDelegate {
    private var rv: RecyclerView? = null
    private var adp: BaseQuickAdapter<*, BaseViewHolder>? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Receives the page number after it has been incremented, so the first load-more call gets 2.
     */
    var onLoadMore: ((pageIndex: Int) -> Unit)? = null
    var onRefresh: (() -> Unit)? = null
    var pageIndex: Int = 1
    private var rvEmptyView: View? = null
    private var rvLoadingView: View? = null
    private var isShowLoading: Boolean = false
    private var isShowEmptyView: Boolean = false

    /**
     * Must be called first: linerLayoutManger, gridLayoutManger and init throw when rv or adp is
     * still null.
     */
    fun with(recyclerView: RecyclerView, adapter: BaseQuickAdapter<*, BaseViewHolder>): PagerDelegate {
        this.rv = recyclerView
        this.adp = adapter
        return this
    }

    fun withSwipRefresh(swipeRefreshLayout: SwipeRefreshLayout?): PagerDelegate {
        this.swipeRefreshLayout = swipeRefreshLayout
        return this
    }

    fun addOnLoadMore(action: ((pageIndex: Int) -> Unit)): PagerDelegate {
        this.onLoadMore = action
        return this
    }

    fun addOnRefresh(action: (() -> Unit)): PagerDelegate {
        this.onRefresh = action
        return this
    }

    fun linerLayoutManger(context: Context, orientation: Int = LinearLayoutManager.VERTICAL, reveserLayout: Boolean = false): PagerDelegate {
        if (rv == null) throw Exception("需要先初始化recylerview")
        this.rv?.layoutManager = LinearLayoutManager(context, orientation, reveserLayout)
        return this
    }

    @Throws(Exception::class)
    fun gridLayoutManger(context: Context, spanCount: Int): PagerDelegate {
        if (rv == null) throw Exception("需要先初始化recylerview")
        // The grid variant also requires the adapter, although only the RecyclerView is touched
        // here.
        if (adp == null) throw Exception("需要先初始化adapter")
        this.rv?.layoutManager = GridLayoutManager(context, spanCount)
        return this
    }

    fun spanSizeLookup(action: ((position: Int) -> Int)): PagerDelegate {
        // The !! throws if with has not been called; the grid layout manager argument is dropped
        // and only the position reaches action.
        this.adp!!.setSpanSizeLookup { gridLayoutManager, position -> action(position) }
        return this
    }

    fun showLoading(isShowLoading: Boolean): PagerDelegate {
        this.isShowLoading = isShowLoading
        return this
    }

    fun showEmptyView(isShowEmptyView: Boolean): PagerDelegate {
        this.isShowEmptyView = isShowEmptyView
        return this
    }

    /**
     * size is the item count of the page just fetched; below 20 ends load-more, e.g. 12 ends it
     * while 20 allows another page.
     */
    fun loadSuccess(size: Int) {
        onLoadMore?.let {
            adp?.loadMoreComplete()
            if (size < 20) adp?.loadMoreEnd()
        }

        adp?.notifyDataSetChanged()

        // Only page 1 stops the refresh spinner, since refreshData resets pageIndex to 1 before
        // calling onRefresh.
        if (pageIndex == 1) {
            swipeRefreshLayout?.isRefreshing = false
        }
        // With loading enabled and no empty view, the loading placeholder set in init is hidden
        // once a result arrives.
        if (isShowLoading && !isShowEmptyView) {
            adp?.isUseEmpty(false)
        }
        // Applies on any page; rvEmptyView stays null until init has run, so nothing is set before
        // then.
        if (size == 0 && isShowEmptyView) {
            rvEmptyView?.let {
                adp?.setEmptyView(it)
            }
        }
    }

    /**
     * Any failure completes and ends load-more, so no later pages are requested through the
     * load-more listener.
     */
    fun loadFail() {
        adp?.loadMoreComplete()
        adp?.loadMoreEnd()
        if (pageIndex == 1) {
            swipeRefreshLayout?.isRefreshing = false
        }
        // The empty view takes precedence; hiding the loading placeholder is the fallback only
        // when no empty view is wanted.
        if (isShowEmptyView) {
            adp?.setEmptyView(rvEmptyView)
        } else if (isShowLoading) {
            adp?.isUseEmpty(false)
        }
    }


    fun init(context: Context) {

        if (rv == null) {
            throw Exception("需要先初始化recylerview")
        }

        if (adp == null) {
            throw Exception("需要先初始化adapter")
        }

        rv!!.adapter = adp

        onLoadMore?.let {
            // pageIndex is incremented before the callback runs, so the callback and later
            // loadSuccess see the new page.
            adp?.setOnLoadMoreListener({
                pageIndex++
                it.invoke(pageIndex)
            }, rv)
        }

        onRefresh?.let {
            // Registered only when onRefresh was set before init and a swipe layout was supplied.
            swipeRefreshLayout?.setOnRefreshListener { refreshData() }
        }

        // The empty view is always inflated; the loading view is inflated only when requested and
        // is installed as the adapter's empty view while the list has no data.
        createEmptyView(context)

        if (isShowLoading) {
            createLodingView(context)
            adp?.setEmptyView(rvLoadingView)
        }
    }

    fun refreshData() {
        // Does nothing without onRefresh; the page is reset before the callback so a following
        // loadSuccess treats the result as page 1.
        if (onRefresh !== null) {
            pageIndex = 1
            onRefresh!!.invoke()
        }
    }

    private fun createLodingView(context: Context) {
        // Inflated once and reused if init runs again.
        if (rvLoadingView == null) {
            rvLoadingView = LayoutInflater.from(context).inflate(R.layout.view_loading, null, false)
        }
    }

    private fun createEmptyView(context: Context) {
        if (rvEmptyView == null) {
            rvEmptyView = LayoutInflater.from(context).inflate(R.layout.view_empty, null, false)
        }
    }
}
