/*
 * Hosts a control fragment, obtained from the router path /index/control, in a full-screen
 * container. The screen closes on a double tap of the background or when an EventBus event of type
 * 528 arrives. The three ids received through routing are passed to the fragment unchanged, with
 * sceneId sent both as sceneId and as code.
 */
package com.mimerex.lightingdiagram.ui

import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.mimerex.base.base.BaseViewBAty
import com.mimerex.base.base.BaseViewModel
import com.mimerex.base.bean.NormalEventBean
import com.mimerex.base.router.utils.RouterUtil
import com.mimerex.lightingdiagram.R
import com.mimerex.lightingdiagram.databinding.ActivityControlBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ControlAty :
    BaseViewBAty<ActivityControlBinding, BaseViewModel>() {
    /**
     * ARouter fills these from route extras named did, gid and sceneId; each stays 0 if nothing is
     * injected.
     */
    @Autowired(name = "did")
    @JvmField
    var did: Int = 0

    @Autowired(name = "gid")
    @JvmField
    var gid: Int = 0

    @Autowired(name = "sceneId")
    @JvmField
    var sceneId: Int = 0


    override fun initUI() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Registered before setup so an incoming event can close the screen; matched by unregister
        // in onDestroy.
        EventBus.getDefault().register(this)
        super.initUI()
        initFragment()
    }

    override fun initData() {
        super.initData()
        binding.vBg.setOnDoubleClick { finish() }
    }

    private fun initFragment() {
        val fragment = RouterUtil.getActivity("/index/control")
            .withInt("did", did)
            .withInt("gid", gid)
            .withInt("sceneId", sceneId)
            .withInt("code", sceneId)
            .navigation() as Fragment

        val fragmentManager = supportFragmentManager

        val transaction = fragmentManager.beginTransaction()
        // Adds the fragment into the R.id.frag container rather than replacing anything already
        // there.
        transaction.add(R.id.frag, fragment, null)
        transaction.commit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NormalEventBean) {
        // Any other event type is ignored.
        if (event.type == 528) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}
