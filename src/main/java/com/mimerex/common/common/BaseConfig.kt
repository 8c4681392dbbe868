/*
 * Picks the server host from a test flag and returns localized page links through LanguageFactory.
 * getBaseUrl stores the flag in isTest, and getWebBaseUrl reads it, so getBaseUrl must run first
 * for both hosts to match.
 */
package com.mimerex.common.common

import com.mimerex.base.language.LanguageFactory

object BaseConfig {

    var isTest = false

    /**
     * 获取baseurl
     */
    fun getBaseUrl(isTest: Boolean): String {
        // Side effect: the flag set here stays in force for getWebBaseUrl until the next call.
        this.isTest = isTest
        return if (isTest) {
            "https://serv-test.lightapp.example/"
        } else {"https://serv.lightapp.example/"
        }
    }


    /**
     * 获取网页baseurl
     */
    private fun getWebBaseUrl(): String {
        return if (isTest) {
            "https://cdn-test.lightapp.example/"
        } else {
            "https://cdn.lightapp.example/"
        }
    }


    /**
     * 关于我们
     */
    fun getAboutUrl(language: Int): String {
         // Each link call asks LanguageFactory for the object that matches the language code.
         return LanguageFactory.createLanguage(language).getAbout()
    }

    /**
     * 隐私政策
     */
    fun getPrivacyPolicy(language: Int): String {
        return LanguageFactory.createLanguage(language).getPrivacyPolicy()
    }

    /**
     * 用户协议
     */
    fun getAgreement(language: Int): String {
        return LanguageFactory.createLanguage(language).getAgreement()
    }


}
