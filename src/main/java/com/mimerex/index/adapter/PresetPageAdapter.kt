/*
 * Shows a fixed list of page views; the same view objects are added and removed again and are
 * never rebuilt.
 */
package com.mimerex.index.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages of a ViewPager, one view each (the preset lists of one tab), in the order given.
 */
class PresetPageAdapter(private val views: List<View>) : PagerAdapter() {

    override fun getCount(): Int = views.size

    /**
     * Each page's key object is the view itself.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The view from the list is reused every time; no new page is created.
        val view = views[position]
        // A page view may still sit in the pager if it was destroyed and instantiated again.
        (view.parent as? ViewGroup)?.removeView(view)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only takes the view out of the pager; it stays in the list for the next instantiateItem.
        container.removeView(obj as View)
    }
}
