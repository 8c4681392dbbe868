/*
 * Holds one app-wide ColorPaper list that starts empty and that callers may fill or replace.
 */
package com.mimerex.index.common

import com.mimerex.index.bean.control.ColorPaper

public object ColorPaperInfoDb {
    public var list: MutableList<ColorPaper> = mutableListOf()
}
