package app.filesync

import com.obritro.foundation.KeyAnalyzer
import com.obritro.foundation.ProtocolKey
import com.obritro.foundation.utils.HexUtil
import entity.NetWorkInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import packet.ProtocolKeys

/**
 * Key exchange on a newly connected host link (BleConnection states 10 and 11), before frames
 * flow. Messages are bare key lists (KeyAnalyzer layout), without the frame header:
 * 1. the host sends the MAC it gives the app in its network (ProtocolKeys.pairKey), its module
 *    MAC (ProtocolKeys.connectKey) and a session value (ProtocolKeys.sessionKey), in one message
 *    or several;
 * 2. once both MACs are known the app answers, through listener, with the session value echoed
 *    under sessionKey and the net id of the network the link serves under ProtocolKeys.tagKey
 *    (the NET_ID key; 8 zero bytes when the link has no network yet);
 * 3. when that answer has been written (handleWriteResult), finish runs 500 ms later and hands
 *    both MACs to callback (app MAC first).
 */
class KeyExchange {
    var connection: NetWorkInfo? = null
    var initialKey: ProtocolKey? = null
    var firstKey: ProtocolKey? = null
    var secondKey: ProtocolKey? = null
    var sessionKey: ProtocolKey? = null
    var authKey: ProtocolKey? = null
    var listener: ((ByteArray) -> Unit)? = null
    var callback: ((String, String) -> Unit)? = null
    var completed = false

    /** The answer handed to listener and not yet confirmed written. */
    private var reply: ByteArray? = null

    fun onReceiveBytes(bytes: ByteArray) {
        if (completed) return
        val analyzer = KeyAnalyzer(bytes)
        analyzer.startAnalyze()
        if (initialKey == null) {
            initialKey = analyzer.analyzeKey.firstOrNull()
        }
        for (key in analyzer.analyzeKey) {
            when (key.keyName) {
                ProtocolKeys.pairKey.keyName -> firstKey = key
                ProtocolKeys.connectKey.keyName -> secondKey = key
                ProtocolKeys.sessionKey.keyName -> sessionKey = key
            }
        }
        // Waits for the rest when the host sends its keys in several messages.
        if (firstKey == null || secondKey == null) return
        val netId = connection?.netId?.let { HexUtil.hexStringToBytes(it) } ?: ByteArray(8)
        val auth = ProtocolKey(ProtocolKeys.tagKey.type, ProtocolKeys.tagKey.format, netId.size, ProtocolKeys.tagKey.keyName)
        auth.keyContent = netId.toList()
        authKey = auth
        val answer = ArrayList<Byte>()
        sessionKey?.let {
            answer.addAll(ProtocolKey(0, 0, it.keyContent.size, it.keyName).keyCommand.toList())
            answer.addAll(it.keyContent)
        }
        answer.addAll(auth.keyCommand.toList())
        answer.addAll(auth.keyContent)
        val data = answer.toByteArray()
        reply = data
        listener?.invoke(data)
    }

    /**
     * Called with the value of each characteristic write that completed during the exchange;
     * the write of the answer starts the delayed finish, once.
     */
    fun handleWriteResult(value: ByteArray) {
        val sent = reply ?: return
        if (!value.contentEquals(sent)) return
        reply = null
        GlobalScope.launch {
            DelayedFinishTask(this@KeyExchange).run()
        }
    }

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
