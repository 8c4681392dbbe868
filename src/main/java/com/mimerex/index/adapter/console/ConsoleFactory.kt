/*
 * Picks one of four console process implementations for a console item, based on its luminance
 * level and on whether checkIsInDimRangeEffect accepts the item.
 */
package com.mimerex.index.adapter.console

import com.mimerex.index.interfaces.IConsole
import com.mimerex.index.utils.checkIsInDimRangeEffect
import com.mimerex.index.interfaces.luminanceLevel

object ConsoleFactory {

    fun create(item: IConsole): IConsoleProcess {

        // Only the exact value "LT_1000" selects the Lt1000 pair; every other level, including
        // unexpected values, falls through to the general pair.
        return when (item.luminanceLevel) {
            "LT_1000" -> {
                if (checkIsInDimRangeEffect(item)) {
                    DimLt1000RangeConsoleProcess()
                } else {
                    DimLt1000ConsoleProcess()
                }
            }
            else -> {
                if (checkIsInDimRangeEffect(item)) {
                    DimRangeConsoleProcess()
                } else {
                    DimConsoleProcess()
                }
            }
        }
    }

}
