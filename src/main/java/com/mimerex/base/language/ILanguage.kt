package com.mimerex.base.language

/**
 *<pre>
 *  desc   : 语言接口
 *</pre>
 */
interface ILanguage {
    /**
     * 语言标识
     */
    fun getLanguageString(): String

    /**
     * 语言描述
     */
    fun getLanguage(): String

    /**
     * 隐私协议地址
     */
    fun getPrivacyPolicy(): String

    /**
     * 用户协议
     */
    fun getAgreement(): String

    /**
     * 语言Code
     */
    fun getLanguageCode(): Int

    /**
     * 语言对应的type
     */
    fun getLanguageType(): String

    /**
     * 关于
     */
    fun getAbout(): String
}
