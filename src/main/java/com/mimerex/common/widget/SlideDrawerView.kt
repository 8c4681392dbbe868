/*
 * Shows a drawer panel whose menu entries are rendered by a RecyclerView through a SlideMenuAdp,
 * plus an optional version label. Construction inflates the layout and wires the adapter to the
 * view's own list, which setMenuList later refills in place. Item and child clicks from the
 * adapter are passed on to whichever listeners are set at click time, together with the entry at
 * that position in the list. The version name is read once during construction and appears only
 * after showVersion is called.
 */
package com.mimerex.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.utils.LogUtil
import com.mimerex.common.R
import com.mimerex.common.adapter.SlideMenuAdp
import com.mimerex.common.util.PackageUtil

class SlideDrawerView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private lateinit var tvVersion: TextView
    lateinit var adp: SlideMenuAdp
    /**
     * The adapter receives this same list instance, so the list must be mutated rather than
     * reassigned, or the adapter would keep rendering the old entries.
     */
    private var list = mutableListOf<MultiItemEntity>()
    @set:JvmName("onItemClickListenerProperty")
    var onItemClickListener: OnItemClickListener? = null
    @set:JvmName("onItemChildClickListenerProperty")
    var onItemChildClickListener: OnItemChildClickListener? = null
    private lateinit var rv: RecyclerView
    private var appVersion: String = "2.1.0"

    init {
        init()
        // Runs after init(), so showVersion displays the package's version name rather than the
        // field's initial value.
        appVersion = PackageUtil.getVersionName(context)
    }

    fun init() {
        LogUtil.d("SlideDrawerView-init")
        val view = LayoutInflater.from(context).inflate(R.layout.view_drawer, this)
        rv = view.findViewById<View>(R.id.rv) as RecyclerView
        tvVersion = view.findViewById(R.id.tv_version)

        adp = SlideMenuAdp(list)
        val manager = LinearLayoutManager(context)
        // Listeners are looked up when a click happens, so setting them after construction still
        // takes effect, and the position indexes the list the adapter shares.
        adp.setOnItemClickListener { _, _, i ->
            onItemClickListener?.onClick(i, list[i])
        }
        adp.setOnItemChildClickListener { _, view, i ->
            onItemChildClickListener?.onChildClick(i, view!!, list[i])
        }
        rv.layoutManager = manager
        rv.adapter = adp
    }


    fun setMenuList(lst: List<MultiItemEntity>) {
        list.clear()
        list.addAll(lst)
        // Clearing and then adding keeps the adapter's list reference, and the full notify redraws
        // every row, including when lst is empty.
        adp.notifyDataSetChanged()
    }

    fun showVersion() {
        tvVersion.visibility = View.VISIBLE
        tvVersion.text = "Version $appVersion"
    }

    interface OnItemChildClickListener {
        fun onChildClick(pos: Int, view: View, item: MultiItemEntity)
    }

    interface OnItemClickListener {
        fun onClick(pos: Int, item: MultiItemEntity)
    }

    // Callers set these with setX(...) too; the properties' JVM setters are renamed above.
    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun setOnItemChildClickListener(onItemChildClickListener: OnItemChildClickListener?) {
        this.onItemChildClickListener = onItemChildClickListener
    }
}
