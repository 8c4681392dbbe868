/*
 * Shows a language list in the settings layout, and a tapped row opens a confirmation dialog.
 * Confirming clears MsgLooper, stores the choice under "language" in MMKV, applies it through
 * LanguageUtil, opens the "/app/splash" route in a new cleared task and kills the current process.
 */
package com.mimerex.user.ui

import android.content.Intent
import android.view.View
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.language.LanguageFactory
import com.mimerex.base.recylerview.PagerDelegate
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.base.utils.LanguageUtil
import com.mimerex.common.widget.dialogv2.EsureDialog
import com.mimerex.nanlinksdk.queue.MsgLooper
import com.mimerex.user.R
import com.mimerex.user.adapter.SettingAdapter
import com.mimerex.user.bean.SettingItemBean
import com.mimerex.user.databinding.ActivitySettingBinding
import com.mimerex.user.viewmodel.LanguageViewModel
import com.tencent.mmkv.MMKV

class LanguageAty : BaseViewBAty<ActivitySettingBinding, LanguageViewModel>() {

    private val pagerDelegate = PagerDelegate();
    private lateinit var adp: SettingAdapter
    private var ensureDialog: EsureDialog? = null;
    override fun initUI() {
        super.initUI()

        binding.navi.setTitle(R.string.language)
        binding.navi.setLeftIcon(R.drawable.ic_return)
    }

    override fun initData() {
        super.initData()

        initRecycler()
        initListener()
    }

    private fun initRecycler() {
        // onItemClick indexes viewModel.getList() again by position, so both calls must return the
        // same order.
        adp = SettingAdapter(viewModel.getList())
        pagerDelegate.with(binding.rv, adp)
            .linerLayoutManger(this)
            .init(this)
        adp.setOnItemClickListener { _, _, position ->
            onItemClick(position)
        }
    }

    private fun onItemClick(position: Int) {
        val item = viewModel.getList()[position]
        // Rows that are not SettingItemBean do nothing when tapped.
        if (item is SettingItemBean) {
            showEnsure(item.action)
        }
    }

    private fun showEnsure(action: Int) {
        // The dialog is created once, but its confirm callback is set on every tap so it uses the
        // latest action.
        if (ensureDialog == null) {
            ensureDialog = EsureDialog().title(resources.getString(R.string.language))
                .confirmText(resources.getString(R.string.confirm)).cancelable(false)

        }

        ensureDialog!!.setOnConfrim() {
            clearAndRestart(action)
        }
        ensureDialog!!.showInActivity(this)
        // The content is set after showInActivity and ends with the language name from
        // LanguageFactory.
        val language = LanguageFactory.createLanguage(action).language
        ensureDialog!!.setConetent(resources.getString(R.string.language_change_tip) + " " + language)
    }

    private fun clearAndRestart(action: Int) {
        MsgLooper.clearAll()
        // 重启应用以应用新的语言设置
        val mmkv = MMKV.defaultMMKV()
        mmkv?.putInt("language", action)
        LanguageUtil.setLanguage(action)
        val intent = RouterUtil.getActivity("/app/splash").addFlags(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        )
        intent.navigation()

        // Ends the current process right after the splash task is started, so nothing after this
        // call runs.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private fun initListener() {
        binding.navi.setLeftClick {
            finish()
        }
        // Hides the agreement and privacy views that come with the shared settings layout.
        binding.tvAgreement.visibility = View.GONE;
        binding.tvPrivacy.visibility=View.GONE;
    }
}
