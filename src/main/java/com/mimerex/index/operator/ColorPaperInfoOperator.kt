/*
 * Keeps the stored color paper records in step with a fetched list, and copies the stored records
 * into the shared ColorPaperInfoDb.list. save reads and writes on an IO coroutine, while
 * getColorPaperInfo runs on the scope's own dispatcher.
 */
package com.mimerex.index.operator

import com.mimerex.base.utils.LogUtil
import com.mimerex.index.bean.control.ColorPaper
import com.mimerex.index.common.ColorPaperInfoDb
import com.mimerex.index.repository.LocalConfigRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.litepal.LitePal

class ColorPaperInfoOperator(val scope: CoroutineScope) {

    private val repository = LocalConfigRepository()

    fun save(list: List<ColorPaper>) {
        scope.launch(Dispatchers.IO) {
            try {
                val localList = repository.getColorPaperInfoList()
                // With nothing stored yet, the whole fetched list is written and the coroutine
                // ends.
                if (localList.isEmpty()) {
                    saveOnlineInfo(list)
                    return@launch
                }
                // Only the entries beyond the locally stored count are new
                if (list.size > localList.size) {
                    val list1 = ArrayList<ColorPaper>()
                    // Entries are matched by position: with 3 stored and 5 fetched, indices 3 and
                    // 4 are saved. A fetched list of equal or smaller size saves nothing.
                    for (i in localList.size until list.size) {
                        list1.add(list[i])
                    }
                    saveOnlineInfo(list1)
                }
            } catch (e: Exception) {
                // Any failure while reading or saving is only logged, so the caller is never told.
                LogUtil.d("ColorPaperInfoOperator-save:=$e")
            }
        }
    }

    private fun saveOnlineInfo(list: List<ColorPaper>) {
        LitePal.saveAll(list)
    }

    fun getColorPaperInfo() {
        scope.launch {
            val list = repository.getColorPaperInfoList()
            // The shared list is cleared before it is refilled, so its old entries are replaced,
            // not merged.
            ColorPaperInfoDb.list.clear()
            ColorPaperInfoDb.list.addAll(list)
        }
    }
}
