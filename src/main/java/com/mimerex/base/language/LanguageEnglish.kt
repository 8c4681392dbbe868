/*
 * English ILanguage with tag "en", code 101 and type "2", plus fixed policy, agreement and about
 * page addresses.
 */
package com.mimerex.base.language

/**
 *<pre>
 *  desc   : 英文
 *</pre>
 */
class LanguageEnglish : ILanguage {
    override fun getLanguageString(): String {
        return "en"
    }

    override fun getLanguage(): String = "English?"

    override fun getLanguageCode(): Int {
        // LanguageFactory also returns this class for every code or tag it does not match.
        return 101
    }

    override fun getLanguageType(): String {
        return "2"
    }

    override fun getPrivacyPolicy(): String = "https://cdn.vendor.example/vendor_privacy_policy_en.html"

    override fun getAgreement(): String = "https://cdn.vendor.example/vendor_user_agreement_en.html"

    override fun getAbout(): String = "https://cdn.vendor.example/vendor_about_en.html"
}
