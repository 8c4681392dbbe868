/*
 * Colours every case-insensitive occurrence of a keyword in a text. Positions come from a
 * zero-width lookahead regex, so overlapping matches are all coloured.
 */
package com.mimerex.base.utils

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import kotlin.text.Regex
import kotlin.text.RegexOption

object TextUtil {
    /**
     *  根据关键词修改文本颜色
     */
    fun changeColorByKeyWord(content: String, keyword: String, color: Int): SpannableString {
        val spannableString = SpannableString(content)

        // 找到所有关键词出现的位置
        findAllOccurrences(keyword, content).forEach { position ->
            spannableString.setSpan(
                ForegroundColorSpan(color),
                position,
                position + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableString
    }

    private fun findAllOccurrences(keyword: String, content: String) =
        Regex("(?=${Regex.escape(keyword)})", RegexOption.IGNORE_CASE).findAll(content, startIndex = 0).map {
            it.range.first
        }.toList()
}
