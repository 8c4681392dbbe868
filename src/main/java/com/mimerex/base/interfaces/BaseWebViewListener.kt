/*
 * Open base listener for web view events: every callback here does nothing, except
 * shouldOverrideUrlLoading, which returns true unless a subclass overrides it.
 */
package com.mimerex.base.interfaces

/**
 *<pre>
 *  desc   : webView监听
 *</pre>
 */
open class BaseWebViewListener {
    /**
     * 进度改变
     */
    open fun onProgressChanged(progress: Int) {

    }

    /**
     * 滑动监听
     */
    open fun onScrollChanged(dx: Int, dy: Int) {

    }

    /**
     * 网页重定向地址跳转
     */
    open fun shouldOverrideUrlLoading(url: String): Boolean {
        return true
    }

    /**
     * 页面开始加载
     */
    open fun onPageStarted() {

    }

    /**
     * 接收到错误
     */
    open fun onReceivedError() {

    }
}
