/*
 * Builds the language rows once per view model. The current language is read when the list is
 * first used, and each row's icon marks whether it is that language.
 */
package com.mimerex.user.viewmodel

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.user.R
import com.mimerex.user.bean.SettingItemBean

/**
 * The languages the app offers; each row's action is the language code that LanguageFactory and
 * LanguageUtil take. The language in use is marked with the check icon.
 */
class LanguageViewModel : BaseViewModel() {

    /**
     * lazy runs on the first getList call, so a language changed later in the same view model's
     * life does not move the check mark.
     */
    private val languages: MutableList<MultiItemEntity> by lazy {
        val current = LanguageUtil.getLanguage()
        // Seven rows in a fixed order. The language dialog relies on this order to map a clicked
        // position to a code.
        mutableListOf<MultiItemEntity>(
            item(R.string.lan_en, LanguageUtil.LANGUAGE_ENGLISH, current),
            item(R.string.lan_zh, LanguageUtil.LANGUAGE_CHINESE, current),
            item(R.string.lan_hk, LanguageUtil.LANGUAGE_CHINESE_HK, current),
            item(R.string.lan_fr, LanguageUtil.LANGUAGE_FRENCH, current),
            item(R.string.lan_ja, LanguageUtil.LANGUAGE_JAPANESE, current),
            item(R.string.lan_de, LanguageUtil.LANGUAGE_GERMAN, current),
            item(R.string.lan_es, LanguageUtil.LANGUAGE_SPANISH, current)
        )
    }

    /**
     * The same list on every call, so a clicked position indexes the rows shown.
     */
    fun getList(): MutableList<MultiItemEntity> = languages

    private fun item(name: Int, code: Int, current: Int): SettingItemBean {
        return SettingItemBean(
            name, code,
            if (code == current) R.drawable.ic_sel_check_v2 else R.drawable.ic_sel_uncheck_v2
        )
    }
}
