/*
 * Tracks the host connection through a listener that init registers with
 * NetrixLightSdk.netrixManger; hostMac and isHostConnected stay at their defaults until init has
 * run and a connect event arrives. On connect, it stores both MACs and then invokes
 * onConnectSuccess; on disconnect, it clears hostMac and the flag.
 */
package com.mimerex.common.netrix

import com.mimerex.common.common.DataCenter
import com.obritro.ntx.IHostStateChange

//Netrix主机管理者
object NetrixHostManger {
    //当前的主机MAC
    var hostMac = ""
    //当前连接的网络标志
    var isHostConnected = false
        private set
    //连接成功后的回调
    var onConnectSuccess: (() -> Unit)? = null
        /**
         * The JVM name keeps the generated setter from clashing with the explicit
         * setOnConnectSuccess method, which has the same signature.
         */
        @JvmName("onConnectSuccessSet") set

    fun setOnConnectSuccess(onConnectSuccess: (() -> Unit)?) {
        this.onConnectSuccess = onConnectSuccess
    }

    fun init(){
        NetrixLightSdk.netrixManger.setHostStateChange(object : IHostStateChange{
            override fun onConnected(hostMac: String, phoneMac: String) {
                NetrixHostManger.hostMac = hostMac
                DataCenter.setData("phoneMac", phoneMac)
                isHostConnected = true
                onConnectSuccess?.invoke()
            }
            override fun onDisConnected(hostMac: String) {
                this@NetrixHostManger.hostMac = ""
                isHostConnected = false
            }
        })
    }
}
