package com.mimerex.user.bean

/**
 * Agreement text in both languages, so one fetched record can be shown in either language without
 * another request.
 */
data class AgreementBean(
    var name: String,
    var titleZh: String,
    var titleEn: String,
    var contentZh: String,
    var contentEn: String
) {
    fun getContent(language: Int): String {
        // 102 selects the Chinese content, any other value the English one
        return if (language == 102) {
            contentZh
        } else {
            contentEn
        }
    }
}
