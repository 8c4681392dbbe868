/*
 * Builds an account settings screen whose layout depends on whether the user is a guest. Guests
 * see login and register buttons, while logged-in users see their name, email and a menu list from
 * the view model. initData fills the header and may prune that list before initRecycler hands the
 * same list to the adapter, so the pruning must come first. Taps dispatch on each item's action
 * number to routes, logout or guest login. Every path back to login clears the task, and onResume
 * refreshes the nickname and the first menu row.
 */
package com.mimerex.user.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.lm.quickdrawable.QuickDrawable
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.common.DataCenter
import com.mimerex.common.util.OperRequestHelper
import com.mimerex.user.R
import com.mimerex.user.adapter.SettingAdapter
import com.mimerex.user.bean.SettingItemBean
import com.mimerex.user.databinding.ActivityAccountSettingBinding
import com.mimerex.user.viewmodel.AccountSettingViewModel

class AccountSettingAty : BaseViewBAty<ActivityAccountSettingBinding, AccountSettingViewModel>() {

    private lateinit var adp: SettingAdapter
    private val pagerDelegate = PagerDelegate()
    private val operRequestHelper = OperRequestHelper(this)

    /**
     * One builder is reused for several views; every chain below sets both color and corner before
     * into(), so no view depends on settings left over from the one before.
     */
    private val quickDrawable = QuickDrawable()

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.account_setup)
        binding.navi.setLeftIcon(R.drawable.ic_return)

        quickDrawable.color(ContextCompat.getColor(this, R.color.colorBaseBlue))
            .corner(22).into(binding.tvLogin)
        quickDrawable.color(ContextCompat.getColor(this, R.color.cDark1))
            .corner(22).into(binding.tvRegister)
    }

    override fun initData() {
        super.initData()
        initMenuData()
        initRecycler()
        initListener()
    }

    private fun initMenuData() {
        // The guest branch returns early and hides the list, so the menu is never pruned for
        // guests.
        if (DataCenter.isGuest()) {
            binding.tvUsername.setText(R.string.guest)
            binding.tvEmail.setText(R.string.guest_tip)
            binding.tvLogin.visibility = View.VISIBLE
            binding.tvRegister.visibility = View.VISIBLE
            binding.rv.visibility = View.GONE

            quickDrawable.color(ContextCompat.getColor(this, R.color.cDark1))
                .corner(27).into(binding.ivAvatar)
            return
        }

        binding.tvLogin.visibility = View.GONE
        binding.tvRegister.visibility = View.GONE
        binding.rv.visibility = View.VISIBLE
        binding.tvUsername.setText(DataCenter.getUserName())
        binding.tvEmail.setText(DataCenter.getUserEmail())
        // Logged-in users get a white icon and name on a fixed dark fill, while guests keep the
        // cDark1 fill set above.
        binding.ivAvatar.imageTintList = ColorStateList.valueOf(Color.WHITE);
        binding.tvUsername.setTextColor(Color.WHITE)
        quickDrawable.color(Color.parseColor("#086185"))
            .corner(27).into(binding.ivAvatar)

        // The non-guest path assumes user info is present, and the !! throws if DataCenter returns
        // none.
        val user = DataCenter.getUserInfo()!!
        // Phone-login users lose the action 5 change-password row. break stops at the first match,
        // so the list is not iterated any further after being modified.
        if (user.isPhoneLogin()) {
            for (item in viewModel.menu) {
                if (item is SettingItemBean && item.action == 5) {
                    viewModel.menu.remove(item)
                    break
                }
            }
        }
    }

    private fun initRecycler() {
        // The adapter receives the view model's list itself, so any row removed in initMenuData is
        // already gone.
        adp = SettingAdapter(viewModel.menu)
        pagerDelegate
            .with(binding.rv, adp)
            .linerLayoutManger(this)
            .init(this)
        adp.setOnItemClickListener { _, view, position ->
            onItemClick(position)
        }
    }

    private fun onItemClick(position: Int) {
        // The position indexes viewModel.menu directly, the same list the adapter shows; entries
        // that are not SettingItemBean are ignored.
        val item = viewModel.menu[position]
        if (item is SettingItemBean) {
            when (item.action) {
                //个人信息
                4 -> RouterUtil.startActivity("/user/editinfo")
                //修改密码
                5 -> {
                    RouterUtil.getActivity("/user/changepwd")
                        .withInt("from", 0)
                        .navigation()
                }
                //退出账号
                6 -> logout()
                //注册账号
                7 -> RouterUtil.getActivity("/user/register")
                    .withInt("from", 1)
                    .navigation()
                //游客登录
                8 -> {
                    // Works the same as the header's login button: the session is cleared through
                    // the view model before the login screen opens.
                    viewModel.logout()
                    goToLogin()
                }
                //删除账号
                10 -> {
                    RouterUtil.startActivity("/user/deleteaccount")
                }
            }
        }
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }
        binding.tvLogin.setOnClickListener {
            viewModel.logout()
            goToLogin()
        }
        binding.tvRegister.setOnClickListener {
            RouterUtil.getActivity("/user/register")
                .withInt("from", 1)
                .navigation()
        }
    }

    /**
     * Asks for confirmation first; only the confirm action in the request block logs out and
     * navigates.
     */
    private fun logout() {
        operRequestHelper.title(resources.getString(com.mimerex.common.R.string.logout))
            .operMsg(resources.getString(com.mimerex.common.R.string.logout_ensure))
            .confirm(resources.getString(com.mimerex.common.R.string.logout))
            .request {
                viewModel.logout()
                goToLogin()
            }
    }

    /**
     * CLEAR_TASK together with NEW_TASK leaves login as the only activity in a fresh task, so back
     * cannot return to the account screens.
     */
    private fun goToLogin() {
        RouterUtil
            .getActivity("/user/login")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
        // Also finishes this screen explicitly after starting login.
        finish()
    }

    /**
     * Re-reads the nickname on every resume so a changed name shows when returning here; guests
     * keep the guest label.
     */
    override fun onResume() {
        super.onResume()
        if (!DataCenter.isGuest()) {
            binding.tvUsername.setText(DataCenter.getUserInfo()!!.nickName)
        }
        // Redraws only row 0; the other rows are not refreshed on resume.
        adp.notifyItemChanged(0)
    }
}
