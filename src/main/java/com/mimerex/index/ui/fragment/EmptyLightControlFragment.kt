/*
 * Fragment using the base view model whose only added behavior is a debug log when its data setup
 * runs.
 */
package com.mimerex.index.ui.fragment

import com.mimerex.base.base.BaseViewBFragment
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.utils.LogUtil
import com.mimerex.index.databinding.FragmentLightControlEmptyBinding

class EmptyLightControlFragment : BaseViewBFragment<FragmentLightControlEmptyBinding, BaseViewModel>() {
    override fun initData() {
        super.initData()
        LogUtil.d("ffffffffffffff")
    }
}
