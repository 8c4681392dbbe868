package com.mimerex.base.language;

/**
 *<pre>
 *  desc   : 语言接口
 *</pre>
 */
public interface ILanguage {
    /**
     * 语言标识
     */
    String getLanguageString();

    /**
     * 语言描述
     */
    String getLanguage();

    /**
     * 隐私协议地址
     */
    String getPrivacyPolicy();

    /**
     * 用户协议
     */
    String getAgreement();

    /**
     * 语言Code
     */
    int getLanguageCode();

    /**
     * 语言对应的type
     */
    String getLanguageType();

    /**
     * 关于
     */
    String getAbout();
}
