/*
 * A help screen that fills the numbered guide text views from string resources and closes on the
 * back icon. It holds no state and uses only the base view model.
 */
package com.mimerex.index.ui

import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.BaseViewModel
import com.mimerex.common.R
import com.mimerex.index.databinding.ActivityBtGuideBinding

/**
 * Help on the Bluetooth add screen (/index/bt_guide): the ways to put a light into pairing mode.
 */
class BtGuideAty : BaseViewBAty<ActivityBtGuideBinding, BaseViewModel>() {

    /**
     * The views follow the resource names: methods 1 and 2 have two sub-steps each, and methods 3
     * and 4 have one each.
     */
    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.bt_guide)
        binding.navi.setLeftIcon(R.drawable.ic_return)
        binding.tvMethod1.setText(R.string.bt_guide_method_1)
        binding.tvMethod11.setText(R.string.bt_guide_method_1_1)
        binding.tvMethod12.setText(R.string.bt_guide_method_1_2)
        binding.tvMethod2.setText(R.string.bt_guide_method_2)
        binding.tvMethod21.setText(R.string.bt_guide_method_2_1)
        binding.tvMethod22.setText(R.string.bt_guide_method_2_2)
        binding.tvMethod3.setText(R.string.bt_guide_method_3)
        binding.tvMethod31.setText(R.string.bt_guide_method_3_1)
        binding.tvMethod4.setText(R.string.bt_guide_method_4)
        binding.tvMethod41.setText(R.string.bt_guide_method_4_1)
    }

    override fun initData() {
        super.initData()
        binding.navi.setLeftClick { finish() }
    }
}
