/*
 * Contract for one step that handles a Device when proceed is called.
 */
package com.mimerex.index.nanhelper.interceptor

import com.mimerex.index.bean.Device

interface IInterceptor {

    fun proceed(device: Device)

}
