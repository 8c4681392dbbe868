/*
 * Shows the injected url in a WebView and the injected title in the navigation bar. initUI sets
 * the title and back icon. initData installs the error-handling client, then loads the page, then
 * wires the back button to finish the activity.
 */
package com.mimerex.user.ui

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.BaseViewModel
import com.mimerex.common.widget.dialogv2.TipDialog
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityWebBinding

class WebAty : BaseViewBAty<ActivityWebBinding, BaseViewModel>(){

    @JvmField
    @Autowired
    var url = ""
    @JvmField
    @Autowired
    var title = ""

    override fun initUI() {
        super.initUI()

        binding.navi.setTitle(title)
        binding.navi.setLeftIcon(R.drawable.ic_return)
    }

    override fun initData() {
        super.initData()

        // The client is set before loadUrl so that errors from the first load reach it.
        binding.wv.webViewClient = object : WebViewClient() {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // Failures of sub-resources such as images or scripts are ignored; only the main
                // document triggers the dialog.
                if (request?.isForMainFrame != true) return
                // A failed main page request hides the WebView and opens
                // a dialog that cannot be cancelled.
                binding.wv.visibility = View.GONE
                TipDialog()
                    .title( resources.getString(R.string.error))
                    .content(resources.getString(com.mimerex.common.R.string.network_error))
                    .confirmText(resources.getString(R.string.retry))
                    .cancelable( false)
                    .apply {
                        // Confirming finishes the activity; the page is not reloaded.
                        setOnConfrim {
                            finish()
                        }
                    }
                    .showInActivity(this@WebAty)
            }
        }
        // An empty url, the default when no extra was injected, is passed to loadUrl as it is.
        binding.wv.loadUrl(url)

        initListener()
    }
    private fun initListener(){
        binding.navi.setLeftClick {
            finish()
        }
    }

}
