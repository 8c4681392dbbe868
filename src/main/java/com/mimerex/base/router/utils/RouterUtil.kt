/*
 * Wraps the ARouter singleton: it starts an activity by path, returns an unnavigated Postcard for
 * callers to configure, or navigates and casts the result to Fragment.
 */
package com.mimerex.base.router.utils

import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

object RouterUtil {

    fun startActivity(path: String){
        ARouter.getInstance().build(path).navigation()
    }

    fun getActivity(path: String): Postcard = ARouter.getInstance().build(path)

    fun getFragment(url: String): Fragment = ARouter.getInstance().build(url).navigation() as Fragment

    fun getFragmentPostcard(url: String): Postcard = ARouter.getInstance().build(url)
}
