/*
 * Traditional Chinese ILanguage with tag "hk", code 107 and type "3", plus fixed page addresses
 * for that variant.
 */
package com.mimerex.base.language

/**
 *<pre>
 *  desc   : 中文 Hk
 *</pre>
 */
class LanguageChineseHk : ILanguage {
    /**
     * createLanguage(String, String) has no "hk" branch; it reaches this class through "zh" with
     * any region other than "CN".
     */
    override fun getLanguageString(): String {
        return "hk"
    }

    override fun getLanguage(): String = "繁體中文？"

    override fun getLanguageCode(): Int {
        return 107
    }

    override fun getLanguageType(): String {
        return "3"
    }

    override fun getPrivacyPolicy(): String = "https://cdn.vendor.example/vendor_privacy_policy_zh-tw.html"

    override fun getAgreement(): String = "https://cdn.vendor.example/vendor_user_agreement_zh-tw.html"

    override fun getAbout(): String = "https://cdn.vendor.example/vendor_about_zh-tw.html"
}
