/*
 * Simplified Chinese ILanguage with tag "zh", code 102 and type "1", plus fixed policy, agreement
 * and about page addresses.
 */
package com.mimerex.base.language

/**
 *<pre>
 *  desc   : 中文
 *</pre>
 */
class LanguageChinese : ILanguage {
    override fun getLanguageString(): String {
        return "zh"
    }

    override fun getLanguage(): String = "简体中文？"

    override fun getLanguageCode(): Int {
        // Matches the 102 branch in LanguageFactory.createLanguage(Int), so a stored code maps
        // back to this class.
        return 102
    }

    override fun getLanguageType(): String {
        return "1"
    }

    override fun getPrivacyPolicy(): String = "https://cdn.vendor.example/vendor_privacy_policy_zh.html"

    override fun getAgreement(): String = "https://cdn.vendor.example/vendor_user_agreement_zh.html"

    override fun getAbout(): String = "https://cdn.vendor.example/vendor_about_zh.html"
}
