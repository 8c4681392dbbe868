/*
 * French ILanguage with tag "fr", code 103 and type "5", plus fixed policy, agreement and about
 * page addresses.
 */
package com.mimerex.base.language

/**
 *<pre>
 *  desc   : 法语
 *</pre>
 */
class LanguageFrench : ILanguage {
    override fun getLanguageString(): String {
        return "fr"
    }

    override fun getLanguage(): String = "Français?"

    override fun getLanguageCode(): Int {
        // Code and type are numbered separately: here code 103 pairs with type "5", so neither can
        // be derived from the other.
        return 103
    }

    override fun getLanguageType(): String {
        return "5"
    }

    override fun getPrivacyPolicy(): String = "https://cdn.vendor.example/vendor_privacy_policy_fr.html"

    override fun getAgreement(): String = "https://cdn.vendor.example/vendor_user_agreement_fr.html"

    override fun getAbout(): String = "https://cdn.vendor.example/vendor_about_fr.html"
}
