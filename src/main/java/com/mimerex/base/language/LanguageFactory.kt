package com.mimerex.base.language

/**
 * Maps either a numeric language code or a language tag plus region to a new ILanguage, creating a
 * fresh object on each call. Codes 101 to 107 each select one class; tag "zh" splits on region,
 * with "CN" giving Simplified Chinese and any other region Traditional; any unmatched code or tag
 * yields LanguageEnglish.
 */
object LanguageFactory {
    fun createLanguage(code: Int): ILanguage {
        return when (code) {
            101 -> LanguageEnglish()
            102 -> LanguageChinese()
            103 -> LanguageFrench()
            104 -> LanguageJapanese()
            105 -> LanguageGerman()
            106 -> LanguageSpanish()
            107 -> LanguageChineseHk()
            else -> LanguageEnglish()
        }
    }

    fun createLanguage(str: String, region: String): ILanguage {
        return when (str) {
            "en" -> LanguageEnglish()
            "zh" -> {
                if (region == "CN") {
                    LanguageChinese()
                } else LanguageChineseHk()
            }
            "ja" -> LanguageJapanese()
            "de" -> LanguageGerman()
            "fr" -> LanguageFrench()
            "es" -> LanguageSpanish()
            else -> LanguageEnglish()
        }
    }
}
