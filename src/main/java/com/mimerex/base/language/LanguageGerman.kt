/*
 * German ILanguage with tag "de", code 105 and type "4", plus fixed policy, agreement and about
 * page addresses.
 */
package com.mimerex.base.language

/**
 *<pre>
 *  desc   : 德语
 *</pre>
 */
class LanguageGerman : ILanguage {
    override fun getLanguageString(): String = "de"

    override fun getLanguage(): String = "German?"

    override fun getPrivacyPolicy(): String = "https://cdn.vendor.example/vendor_privacy_policy_de.html"

    override fun getAgreement(): String = "https://cdn.vendor.example/vendor_user_agreement_de.html"

    override fun getLanguageType(): String = "4"

    /**
     * Must match the 105 branch in LanguageFactory.createLanguage(Int), or a stored code falls
     * back to English.
     */
    override fun getLanguageCode(): Int = 105

    override fun getAbout(): String = "https://cdn.vendor.example/vendor_about_de.html"
}
