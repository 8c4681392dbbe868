// Stand-in for LitePal's Kotlin extensions in org.litepal.extension (the library is not served by
// any registry): the reified forms of find/findAll.
package org.litepal.extension

import org.litepal.FluentQuery
import org.litepal.LitePal

inline fun <reified T> FluentQuery.find(): MutableList<T> = find(T::class.java)

inline fun <reified T> LitePal.findAll(vararg ids: Long): MutableList<T> = findAll(T::class.java, *ids)
