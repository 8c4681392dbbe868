/*
 * Lays out a side drawer by inflating view_drawer_v2 into this LinearLayout. The drawer holds a
 * RecyclerView menu and a version label. One mutable list is shared by SlideMenuAdp and both click
 * handlers. setMenuList refills that list in place and notifies the adapter. Adapter clicks are
 * passed on to the two public listener interfaces with the item at the tapped position.
 */
package com.mimerex.common.widget.v2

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
import com.mimerex.common.adapter.v2.SlideMenuAdp

class SlideDrawerView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    /**
     * The adapter receives this same instance, so it must be changed in place and never
     * reassigned, or the adapter and the click lookups would drift apart.
     */
    private var list = mutableListOf<MultiItemEntity>()
    private lateinit var rv: RecyclerView
    lateinit var adp: SlideMenuAdp
    private lateinit var tvVersion: TextView
    var onItemChildClickListener: OnItemChildClickListener?=null
    var onItemClickListener: OnItemClickListener?=null
    fun init() {
        LogUtil.d("SlideDrawerView-init")
        // Passing this as the root attaches the layout's children directly to this view, so view
        // here is this view.
        val view = LayoutInflater.from(context).inflate(R.layout.view_drawer_v2, this)
        rv = view.findViewById(R.id.rv)
        tvVersion = view.findViewById(R.id.tv_version)
        adp = SlideMenuAdp(list)
        val manager = LinearLayoutManager(context)
        // The listener fields are read at click time, so a listener assigned after init still
        // receives events.
        this.adp.setOnItemClickListener { _,_,i ->
            onItemClickListener?.onClick(i,list[i])
        }
        this.adp.setOnItemChildClickListener { _, view, i ->
            onItemChildClickListener?.onChildClick(i,view,list[i])
        }
        rv.layoutManager=manager
        rv.adapter = adp
    }
    public fun interface OnItemClickListener{
        fun onClick(pos:Int,item:MultiItemEntity)
    }

    public fun interface OnItemChildClickListener{
        fun onChildClick(pos:Int,view: View,item:MultiItemEntity)
    }

    /**
     * The items are copied in, so later changes to the caller's list show up only after another
     * call.
     */
    fun setMenuList(lst: List<MultiItemEntity>) {
        list.clear()
        list.addAll(lst)
        adp.notifyDataSetChanged()
    }

    fun showVersion() {
        tvVersion.visibility = View.VISIBLE
    }
}
