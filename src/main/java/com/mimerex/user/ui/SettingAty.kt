/*
 * Shows a settings list from the view model's SettingItemBean entries and routes taps by each
 * item's numeric action code. initData adjusts that list before initRecycler gives the same list
 * to SettingAdapter, so the adapter and the click handlers all read and change one shared list.
 * Row taps open routed screens, and taps on a row's right icon drive the two switches. onResume
 * re-checks whether the app may run in the background and redraws that switch.
 */
package com.mimerex.user.ui

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.common.common.BaseConfig
import com.mimerex.common.util.Util
import com.mimerex.user.R
import com.mimerex.user.adapter.SettingAdapter
import com.mimerex.user.bean.SettingItemBean
import com.mimerex.user.databinding.ActivitySettingBinding
import com.mimerex.user.viewmodel.SettingViewModel
import com.mimerex.user.widget.dialog.BackgroundRunDialog
import com.tencent.mmkv.MMKV

class SettingAty : BaseViewBAty<ActivitySettingBinding, SettingViewModel>() {

    private val pagerDelegate = PagerDelegate()

    /**
     * Assigned only in initRecycler, so anything that uses it must run after initData.
     */
    private lateinit var adp: SettingAdapter

    override fun initUI() {
        super.initUI()
        binding.navi.setTitle(R.string.setting)
        binding.navi.setLeftIcon(R.drawable.ic_return)
    }

    override fun initData() {
        super.initData()
        // Only the switch-on case is set here, so the action 3 item keeps the view model's icon
        // when the stored value is not 1.
        if (getPreventSleep() == 1) {
            val item = viewModel.list.find {
                it is SettingItemBean && it.action == 3
            }
            (item as? SettingItemBean)?.icon = R.drawable.ic_switch_on_v2
        }
        // The background entry is appended rather than looked up, so it becomes the last row, with
        // action code 9.
        if (Util.checkCanRunInBackground(this)) {
            viewModel.list.add(SettingItemBean(R.string.background, 9, R.drawable.ic_switch_on_v2))
        } else {
            viewModel.list.add(SettingItemBean(R.string.background, 9, R.drawable.ic_switch_off_v2))
        }
        initRecycler()
        initListener()
    }

    private fun initRecycler() {
        adp = SettingAdapter(viewModel.list)
        pagerDelegate.with(binding.rv, adp).linerLayoutManger(this).init(this)
        adp.setOnItemClickListener { _, _, pos ->
            onItemClick(pos)
        }
        // Only clicks on the R.id.iv_right child count here. Action 3 toggles prevent-sleep and
        // action 9 opens the background dialog.
        adp.setOnItemChildClickListener { adapter, view, pos ->
            if (view.id == R.id.iv_right) {
                val item = viewModel.list[pos]
                if (item is SettingItemBean) {
                    when (item.action) {
                        3 -> onToggleChange(item, pos)
                        9 -> onBackgroundReq()
                    }
                }
            }
        }
    }

    /**
     * Plain row taps handle only actions 0, 1 and 2. The toggle rows react only through their
     * right icon.
     */
    private fun onItemClick(pos: Int) {
        val item = viewModel.list[pos]
        if (item is SettingItemBean) {
            when (item.action) {
                //帐号设置
                0 -> RouterUtil.startActivity("/user/account")
                //语言设置
                1 -> RouterUtil.startActivity("/user/language")
                //意见反馈
                2 -> RouterUtil.startActivity("/user/feedback")
            }
        }
    }

    private fun onToggleChange(item: SettingItemBean, pos: Int) {
        // A stored value of 0 turns the switch on and any other value turns it off, so the value
        // flips between 0 and 1.
        val value = getPreventSleep()
        //防止手机休眠
        if (value == 0) {
            //打开防止手机休眠
            item.icon = R.drawable.ic_switch_on_v2
            // The icon is changed on the shared item first. The payload then asks the adapter to
            // rebind only part of that row.
            adp.notifyItemChanged(pos, "payload")
            window.decorView.keepScreenOn = true
            this.setPrevnetSleep(1)
        } else {
            //关闭防止手机休眠
            item.icon = R.drawable.ic_switch_off_v2
            adp.notifyItemChanged(pos, "payload")
            window.decorView.keepScreenOn = false
            this.setPrevnetSleep(0)
        }
    }

    private fun onBackgroundReq() {
        // If background running is already allowed, the dialog uses its backgroundRunning mode and
        // confirm calls Util.backgroundRunSetting. Otherwise confirm calls Util.runInBackground.
        if (Util.checkCanRunInBackground(this)) {
            val dialog = BackgroundRunDialog()
                .cancelable(false)
                .backgroundRunning()
            dialog.setOnConfrim {
                Util.backgroundRunSetting(this)
            }
            dialog.showInActivity(this)
        } else {
            val dialog = BackgroundRunDialog()
                .cancelable(false)
            dialog.setOnConfrim {
                Util.runInBackground(this)
            }
            dialog.showInActivity(this)
        }
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }
        binding.tvAgreement.setOnClickListener {
            // The language code is read from MMKV, with 101 as the default when none is stored,
            // and selects the agreement URL. The privacy link below does the same.
            val language = MMKV.defaultMMKV()?.getInt("language", 101)
            val url = BaseConfig.getAgreement(language!!)
            RouterUtil.getActivity("/user/web")
                .withString("title", resources.getString(com.mimerex.common.R.string.agreement))
                .withString("url", url)
                .navigation()
        }
        binding.tvPrivacy.setOnClickListener {
            val language = MMKV.defaultMMKV()?.getInt("language", 101)
            val url = BaseConfig.getPrivacyPolicy(language!!)
            RouterUtil.getActivity("/user/web")
                .withString("title", resources.getString(com.mimerex.common.R.string.privacy_policy))
                .withString("url", url)
                .navigation()
        }
    }

    private fun refreshBackgroundRunningBtn() {
        val running = Util.checkCanRunInBackground(this)
        if (running) {
            val item = viewModel.list.find {
                it is SettingItemBean && it.action == 9
            }
            (item as? SettingItemBean)?.icon = R.drawable.ic_switch_on_v2
        } else {
            val item = viewModel.list.find {
                it is SettingItemBean && it.action == 9
            }
            (item as? SettingItemBean)?.icon = R.drawable.ic_switch_off_v2
        }
        // The whole list is redrawn, not just the action 9 row.
        adp.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so a change in background permission made
        // elsewhere shows up here.
        refreshBackgroundRunningBtn()
    }
}
