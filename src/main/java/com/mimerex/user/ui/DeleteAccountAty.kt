/*
 * Account deletion screen that sets its title and back icon in initUI, and in initData wires the
 * navigation bar's back action to close the activity.
 */
package com.mimerex.user.ui

import com.mimerex.base.base.BaseViewBAty
import com.mimerex.user.R
import com.mimerex.user.databinding.ActivityDeleteAccountBinding
import com.mimerex.user.viewmodel.DeleteAccountViewModel

class DeleteAccountAty: BaseViewBAty<ActivityDeleteAccountBinding, DeleteAccountViewModel>() {

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.delete_account)
        binding.navi.setLeftIcon(R.drawable.ic_return)

    }

    override fun initData() {
        super.initData()

        binding.navi.setLeftClick {
            finish()
        }
    }
}
