/*
 * Renders a list of IConsole items by letting ConsoleFactory build and mount a view for each one.
 * Each row's change-end events are passed on through onChangeEnd, and the divider is hidden only
 * on the last row.
 */
package com.mimerex.index.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.index.R
import com.mimerex.index.adapter.console.ConsoleFactory
import com.mimerex.index.interfaces.IConsole

class ConsoleAdapter(data: MutableList<IConsole>) : BaseQuickAdapter<IConsole, BaseViewHolder>(R.layout.item_console, data) {
    var onChangeEnd: ((Int) -> Unit)? = null
    override fun convert(helper: BaseViewHolder, item: IConsole) {
        // The holder is not recycled, so a row mounted for one console type is never reused for
        // another.
        helper.setIsRecyclable(false)
        val create = ConsoleFactory.create(item)
        create.mount(helper, item)
        create.onChangeEnd {
            onChangeEnd?.invoke(it)
        }

        item.isUYoke()

        // Compares the absolute position with the last data index, so the divider stays hidden
        // only while this row is last.
        if (helper.absoluteAdapterPosition == data.size-1) {
            helper.setVisible(R.id.v_line_horizon,false)
        } else {
            helper.setVisible(R.id.v_line_horizon,true)
        }
    }
}
