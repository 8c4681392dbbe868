/*
 * Stores one name in seven languages and returns the one matching a numeric language code.
 */
package com.mimerex.lightingdiagram.bean

data class ElementLanguage(var en: String, var de: String, var es: String, var fr: String, var ja: String, var zh: String, var zhHk: String) {
    // 未翻译的语言回退到英文
    fun getNameByLanguage(lan: Int): String {
        return when (lan) {
            105 -> if (de == "") en
            else de
            106 -> if (es == "") en
            else es
            103 -> if (fr == "") en
            else fr
            104 -> if (ja == "") en
            else ja
            // Codes 102 and 107 return their field even when empty; only de, es, fr and ja fall
            // back to en.
            102 -> zh
            107 -> zhHk
            else -> en
        }
    }
}
