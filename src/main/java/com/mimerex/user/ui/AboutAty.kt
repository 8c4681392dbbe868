/*
 * Shows the About page in a WebView. initUI sets the title bar, then initData picks the page URL
 * from the stored language code and wires the back button to close the screen.
 */
package com.mimerex.user.ui

import com.mimerex.base.base.BaseViewBAty
import com.mimerex.common.common.BaseConfig
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityAboutBinding
import com.mimerex.user.viewmodel.AboutViewModel
import com.tencent.mmkv.MMKV

class AboutAty : BaseViewBAty<ActivityAboutBinding, AboutViewModel>() {

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.about)
        binding.navi.setLeftIcon(R.drawable.ic_return)
    }

    override fun initData() {
        super.initData()
        // Falls back to 101 when no language was saved; the else branch covers defaultMMKV()
        // returning null.
        val lan: Int? =
            MMKV.defaultMMKV()?.getInt("language", 101)
        if (lan != null) {
            binding.wv.loadUrl(BaseConfig.getAboutUrl(lan))
        } else {
            binding.wv.loadUrl(BaseConfig.getAboutUrl(101))
        }
        initListener()
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }
    }
}
