package app.filesync

import com.obritro.foundation.ProtocolKey
import com.obritro.foundation.utils.HexUtil
import entity.NetWorkInfo

class KeyExchange {
    var connection: NetWorkInfo? = null
    var initialKey: ProtocolKey? = null
    var firstKey: ProtocolKey? = null
    var secondKey: ProtocolKey? = null
    var sessionKey: ProtocolKey? = null
    var authKey: ProtocolKey? = null
    var listener: (Any?.() -> Unit)? = null
    var callback: ((String, String) -> Unit)? = null
    var completed = false

    fun finish() {
        if (completed) return
        synchronized(this) {
            if (completed) return
            completed = true
            callback?.invoke(
                HexUtil.formatHexString(firstKey!!.keyContent.toByteArray())!!,
                HexUtil.formatHexString(secondKey!!.keyContent.toByteArray())!!
            )
            callback = null
            listener = null
            connection = null
        }
    }
}
