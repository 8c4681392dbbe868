/*
 * Maps the app's integer language codes to Locales and applies them to resources. It either
 * changes a Resources configuration in place or builds a new Context with the locale set. The code
 * used comes from the MMKV key "language" when set, otherwise from the current locale through
 * LanguageFactory. The in-memory language field is separate from this and only feeds
 * getLanguageType.
 */
package com.mimerex.base.utils

import android.content.Context
import android.content.res.Resources
import com.mimerex.base.language.LanguageFactory
import com.tencent.mmkv.MMKV
import java.util.Locale

/**
 * 语言切换类
 */

object LanguageUtil {

    //英文
    const val LANGUAGE_ENGLISH = 101

    //中文
    const val LANGUAGE_CHINESE = 102

    //法文
    const val LANGUAGE_FRENCH = 103

    //日文
    const val LANGUAGE_JAPANESE = 104

    //德文
    const val LANGUAGE_GERMAN = 105

    //西班牙文
    const val LANGUAGE_SPANISH = 106

    //中文繁体
    const val LANGUAGE_CHINESE_HK = 107





    /**
     * Codes missing from this map give a null Locale in the lookups below. Spanish has an empty
     * country, and code 107 pairs "zh" with Locale.TAIWAN's country.
     */
    var map: Map<Int, Locale> = mapOf(
        LANGUAGE_ENGLISH to Locale("en", Locale.ENGLISH.country),
        LANGUAGE_CHINESE to Locale("zh", Locale.CHINA.country),
        LANGUAGE_FRENCH to Locale("fr", Locale.FRENCH.country),
        LANGUAGE_JAPANESE to Locale("ja", Locale.JAPANESE.country),
        LANGUAGE_GERMAN to Locale("de", Locale.GERMAN.country),
        LANGUAGE_SPANISH to Locale("es", ""),
        LANGUAGE_CHINESE_HK to Locale("zh", Locale.TAIWAN.country)
    )
    //默认返回英文
    private var language = LANGUAGE_ENGLISH
    fun getLanguage() = language
    fun setLanguage(language: Int) { this.language = language }

    fun getLanguageType(): String {
        return LanguageFactory.createLanguage(
            language
        ).languageType
    }

    /**
     * 获取当前语言
     */
    fun getCurrentLanguage(context: Context): Int {
        val locale = context.resources.configuration.locale
        val language = locale.language
        LogUtil.d("language:=====$language")
        // The !! throws if the locale's language is null. LanguageFactory turns the language and
        // country into the integer code returned.
        return LanguageFactory.createLanguage(language!!, locale.country).languageCode
    }

    /**
     * 切换语言
     */
    fun changeAppLanguage(current: Int, res: Resources) {
        val locale = map[current]
        val dm = res.displayMetrics
        val conf = res.configuration
        // Changes the Configuration object held by res in place and then pushes it back, so
        // everything sharing this Resources sees the new locale.
        conf.locale = locale
        res.updateConfiguration(conf, dm)
    }

    const val KEY_LANGUAGE = "language"

    /**
     * 获取语言
     */
    fun getLanguageContext(context: Context): Context {
        // A stored nonzero code wins. Zero, the default for an absent key, falls back to the code
        // derived from the current system locale.
        return MMKV.defaultMMKV()?.getInt(KEY_LANGUAGE, 0).let {
            if (it != 0) {
                updateResource(context, it!!)
            } else updateResource(context, getCurrentLanguage(context))
        }
    }

    private fun updateResource(context: Context, language: Int): Context {
        val resources = context.resources
        val locale = map[language]
        val configuration = resources.configuration
        // Only the returned Context carries the new locale. The passed-in context keeps its own,
        // so callers must use the result to get localized resources.
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }
}
