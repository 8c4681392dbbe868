/*
 * Binds a console item to a view holder and registers an Int change-end callback.
 */
package com.mimerex.index.adapter.console

import com.chad.library.adapter.base.BaseViewHolder
import com.mimerex.index.interfaces.IConsole

interface IConsoleProcess {

    fun mount(helper: BaseViewHolder, item: IConsole)

    fun onChangeEnd(block: (Int) -> Unit)
}
