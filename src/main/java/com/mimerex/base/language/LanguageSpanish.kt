/*
 * Spanish ILanguage with tag "es", code 106 and type "7", plus fixed policy, agreement and about
 * page addresses.
 */
package com.mimerex.base.language

/**
 *<pre>
 *  desc   : 西班牙语
 *</pre>
 */
class LanguageSpanish : ILanguage {
    override fun getAbout(): String = "https://cdn.vendor.example/vendor_about_es.html"

    override fun getLanguageString(): String = "es"

    override fun getLanguage(): String = "Español"

    override fun getPrivacyPolicy(): String = "https://cdn.vendor.example/vendor_privacy_policy_es.html"

    override fun getAgreement(): String = "https://cdn.vendor.example/vendor_user_agreement_es.html"

    override fun getLanguageType(): String = "7"

    /**
     * Must match the 106 branch in LanguageFactory.createLanguage(Int), or a stored code falls
     * back to English.
     */
    override fun getLanguageCode(): Int = 106
}
