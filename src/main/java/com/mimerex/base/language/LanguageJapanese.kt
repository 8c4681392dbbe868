/*
 * Japanese ILanguage with tag "ja", code 104 and type "6", plus fixed policy, agreement and about
 * page addresses.
 */
package com.mimerex.base.language

/**
 *<pre>
 *  desc   : 日本语
 *</pre>
 */
class LanguageJapanese : ILanguage {
    override fun getLanguageString(): String {
        return "ja"
    }

    override fun getLanguage(): String = "日本語？"

    override fun getPrivacyPolicy(): String = "https://cdn.vendor.example/vendor_privacy_policy_jp.html"

    override fun getAgreement(): String = "https://cdn.vendor.example/vendor_user_agreement_jp.html"

    override fun getLanguageType(): String = "6"

    /**
     * Must match the 104 branch in LanguageFactory.createLanguage(Int), or a stored code falls
     * back to English.
     */
    override fun getLanguageCode(): Int = 104

    override fun getAbout(): String = "https://cdn.vendor.example/vendor_about_jp.html"
}
