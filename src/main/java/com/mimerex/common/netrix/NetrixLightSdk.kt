package com.mimerex.common.netrix

import com.mimerex.commandcreator.CommandCreator
import com.mimerex.common.common.DataCenter
import com.mimerex.common.nancmd.CmdUtil
import com.mimerex.nanlinksdk.utils.LogUtil
import com.mimerex.nanlinksdk.utils.to1Byte
import com.obritro.foundation.ProtocolKey
import com.obritro.foundation.utils.to2Byte
import com.obritro.foundation.utils.to4Byte
import com.obritro.ntx.NetrixManger

/**
 * Each send method builds its message bytes at call time with a new CommandCreator, logs them, and
 * only queues the transmit on MsgLooper, so delivery happens later on the looper's schedule.
 */
object NetrixLightSdk {
    // 当前子设备所处的 NTX 网络
    var currentNtxNetId = ""

    // 设备类型
    const val deviceType: String = "netrix"


    /**
     * Holds the NetrixManger object itself; every single-device, group and project send and every
     * file transfer below goes through it.
     */
    val netrixManger: NetrixManger = NetrixManger

    /**
     * 断开连接
     */

    fun disconnect() {
        netrixManger?.disconnect()


    }


    /**
     * 控制模式
     */
    fun sendLightControl(
        mac: String,
        cmd: String,
        value: Int,
        flmCode: Int = 0,
        slmCode: Int = 0,
        delayTime: Int = 0,
        reSend: Boolean= false
    ) {
        // cmd is read as hex, so "1A" gives 26, which is the key into CommandMapping.commandMap; a
        // non-hex or empty string throws NumberFormatException before anything is queued.
        val cmdCode = Integer.parseInt(cmd, 16)
        val creator = CommandCreator()
        // 特殊闪联指令
        if (flmCode != 0 && slmCode != 0) {
            // The mode key is added only when both codes are non-zero, and it goes in before the
            // command key; each code keeps only its low byte, so 0x1FF becomes -1 (0xFF).
            creator.addKey(
                KeyLight.KL_MODE.apply {
                    keyContent = mutableListOf(flmCode.toByte(), slmCode.toByte())
                }
            )
        }

        // The looked-up key is the object stored in the map, so setting its keyContent below
        // changes that entry for later callers too; an unknown code gives null, and the message is
        // then sent without a command key.
        val key = CommandMapping.commandMap[cmdCode]
        key?.let {
            // The key's declared width picks the encoding: size 1 keeps only the low byte of value
            // (300 becomes 44), while sizes 2 and 4 use to2Byte and to4Byte.
            when (key.size) {
                1 -> {
                    key.keyContent = mutableListOf(value.toByte())

                }
                2 -> {
                    key.keyContent = to2Byte(value)
                }
                4 ->{
                    key.keyContent = to4Byte(value)
                }
                else -> {
                    // Because let is inline, this return leaves sendLightControl itself: no
                    // message is built, queued or logged, even if the mode key was already added.
                    return
                }
            }
            creator.addKey(it)

        }
        val msg = creator.create()

        // The message bytes are fixed before this point, but the lambda reads currentNtxNetId when
        // the looper runs it, so a network change made in between redirects this send.
        MsgLooper.enqueue(delayTime) {
            // DataCenter.retryTime is passed only when reSend is true; otherwise the last argument
            // is 0.
            netrixManger.sendMessage(mac, msg, currentNtxNetId,if(reSend) DataCenter.retryTime else 0)
        }
        // Logged when queued, not when sent; each byte prints as two lowercase hex digits, and
        // negative bytes print unsigned, so -1 shows as ff.
        LogUtil.e("abc  sendLightControl reSend=$reSend msg=${msg.joinToString("") { "%02x".format(it) }}  delayTime=${delayTime}")
    }

    /**
     * 控制模式
     */
    fun sendLightControl(mac: String, cmd: String, values: List<Byte>, delayTime: Int  =0,reSend: Boolean = false) {
        val cmdCode = Integer.parseInt(cmd, 16)
        val creator = CommandCreator()
        // The entry's size is saved because it is overwritten with values.size so the key can
        // carry a payload of any length; it is put back after create(), but keyContent is left
        // holding values.
        val oldSize = CommandMapping.commandMap[cmdCode]?.size
        CommandMapping.commandMap[cmdCode]?.let {
            it.size = values.size
            // values is used as given, with no truncation or per-width encoding.
            it.keyContent = values
            creator.addKey(it)
        }
        val msg = creator.create()
        // Must run after create(), which needs the temporary size; if the code is unknown, oldSize
        // is null, nothing is restored, and a message with no command key is still queued.
        oldSize?.let { CommandMapping.commandMap[cmdCode]?.size = it }

        MsgLooper.enqueue(delayTime) {
            netrixManger.sendMessage(mac, msg, currentNtxNetId,if(reSend) DataCenter.retryTime else 0)
        }
        LogUtil.e("abc 重发单机 reSend=$reSend msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

    /**
     * 控制模式
     */
    fun sendLightControl(mac: String, cmds: Map<String, Int>, flmCode: Int = 0, slmCode: Int = 0, delayTime: Int = 0, reSend: Boolean = false) {
        // Same mode-key rule as the single-command overload: both codes must be non-zero, each is
        // cut to a byte, and the mode key comes first.
        val creator = CommandCreator().apply {
            if (flmCode != 0 && slmCode != 0) {
                addKey(
                    KeyLight.KL_MODE.apply {
                        keyContent = mutableListOf(flmCode.toByte(), slmCode.toByte())
                    }
                )
            }
        }
        // Keys are added in the map's iteration order and unknown hex codes are skipped; a bad hex
        // string throws partway through, before anything is queued.
        cmds.forEach { cmd, value ->
            val cmdCode = Integer.parseInt(cmd, 16)
            val key = CommandMapping.commandMap[cmdCode]
            key?.let {
                // There is no else branch here, so a key of any other size is still added,
                // carrying whatever keyContent it already held.
                when (key.size) {
                    1 -> {
                        key.keyContent = mutableListOf(value.toByte())

                    }
                    2 -> {
                        key.keyContent = to2Byte(value)
                    }
                    4 ->{
                        key.keyContent = to4Byte(value)
                    }
                }
                creator.addKey(it)
            }
        }
        val msg = creator.create()
        MsgLooper.enqueue(delayTime) {
            netrixManger.sendMessage(mac, msg, currentNtxNetId,if(reSend) DataCenter.retryTime else 0)
        }
        LogUtil.e("abc msg=${msg.joinToString("") { "%02x".format(it) }} delayTime=${delayTime}")

    }

    /**
     * 控制模式
     */
    fun sendLightControl(mac: String, list: List<ProtocolKey>,  reSend: Boolean = false) {

        // Keys are added exactly as given, in list order, with their size and content untouched.
        val creator = CommandCreator()
        list.forEach {
            creator.addKey(it)
        }
        val msg = creator.create()
        // Always queued with delay 0, since this overload takes no delayTime.
        MsgLooper.enqueue(0) {
            netrixManger.sendMessage(mac, msg, currentNtxNetId,if(reSend) DataCenter.retryTime else 0)
        }
        LogUtil.e("abc mac=$mac , msg=${msg.joinToString("") { "%02x".format(it) }}  reSend=$reSend")
    }

    /**
     *  特殊消息--单机
     */
    fun sendLightFullCmd(mac: String, cmdList: List<String>) {
        // Each string is converted by CmdUtil.convertValue and appended in order, so the payload
        // is the concatenation of all converted commands.
        val list = mutableListOf<Byte>()
        cmdList.forEach {
            list.addAll(CmdUtil.convertValue(it))
        }
        val key = KeyLight.KL_ALL_DATA.apply {
            // size is set to the total byte count so the key covers the whole concatenated
            // payload; an empty cmdList gives size 0.
            size = list.size
            keyContent = list
        }
        val msg = CommandCreator()
            .addKey(key)
            .create()
        MsgLooper.enqueue(0) {
            // Always passes DataCenter.retryTime, since this method has no reSend switch.
            netrixManger.sendMessage(mac, msg, currentNtxNetId,DataCenter.retryTime)
        }
        LogUtil.e("abc sendLightFullCmd（单机）  有重发 msg=${msg.joinToString("") { "%02x".format(it) }}")
    }


    /**
     * 控制模式
     */
    fun sendLightControl(
        groupCode: Int,
        cmd: String,
        values: List<Byte>,
        delayTime: Int = 0,
        reSend: Boolean = false,
        extraResend: Int = 0
    ) {
        // Same temporary-size handling as the per-MAC list overload, but the result is addressed
        // to groupCode.
        val cmdCode = Integer.parseInt(cmd, 16)
        val creator = CommandCreator()
        val oldSize = CommandMapping.commandMap[cmdCode]?.size
        CommandMapping.commandMap[cmdCode]?.let {
            it.size = values.size
            it.keyContent = values
            creator.addKey(it)
        }
        val msg = creator.create()
        oldSize?.let { CommandMapping.commandMap[cmdCode]?.size = it }
        MsgLooper.enqueue(delayTime) {

            // extraResend counts only when reSend is true: retryTime 3 with extraResend 2 gives 5,
            // while reSend false gives 0 whatever extraResend holds.
            netrixManger.sendMessageToGroup(groupCode, msg, currentNtxNetId,if(reSend) DataCenter.retryTime + extraResend else 0)
        }
        LogUtil.e("abc 群主 resend=$reSend msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

    /**
     * Group counterpart of the single-value MAC overload, with the same hex parsing, mode-key rule
     * and size-based encoding, sent through sendMessageToGroup.
     */
    fun sendLightControl(groupCode: Int, cmd: String, value: Int, flmCode: Int = 0, slmCode: Int = 0, delayTime: Int  =0,reSend: Boolean = false) {

        val cmdCode = Integer.parseInt(cmd, 16)
        val creator = CommandCreator()
        // 特殊闪联指令
        if (flmCode != 0 && slmCode != 0) {
            creator.addKey(
                KeyLight.KL_MODE.apply {
                    keyContent = mutableListOf(flmCode.toByte(), slmCode.toByte())
                }
            )
        }


        val key = CommandMapping.commandMap[cmdCode]
        key?.let {
            when (key.size) {
                1 -> {
                    key.keyContent = mutableListOf(value.toByte())

                }
                2 -> {
                    key.keyContent = to2Byte(value)
                }
                4 ->{
                    key.keyContent = to4Byte(value)
                }

                else -> {
                    // Leaves the whole method, so an unsupported key size sends nothing to the
                    // group.
                    return
                }
            }
            creator.addKey(it)

        }
        val msg = creator.create()

        MsgLooper.enqueue(delayTime) {
            netrixManger.sendMessageToGroup(groupCode, msg, currentNtxNetId,if(reSend) DataCenter.retryTime else 0)
        }
        LogUtil.e("abc 群组 控制 reSend =$reSend msg=${msg.joinToString("") { "%02x".format(it) }} delayTime=${delayTime}")
    }

    /**
     * 控制模式
     */
    fun sendLightControl(
        groupCode: Int,
        cmds: Map<String, Int>,
        flmCode: Int = 0,
        slmCode: Int = 0
    ) {
        val creator = CommandCreator()
        if (flmCode != 0 && slmCode != 0) {
            creator.addKey(
                KeyLight.KL_MODE.apply {
                    keyContent = mutableListOf(flmCode.toByte(), slmCode.toByte())
                }
            )
        }
        cmds.forEach { cmd, value ->
            val cmdCode = Integer.parseInt(cmd, 16)
            val key = CommandMapping.commandMap[cmdCode]
            key?.let {
                // No else branch: keys of other sizes are added with their existing content.
                when (key.size) {
                    1 -> {
                        key.keyContent = mutableListOf(value.toByte())

                    }
                    2 -> {
                        key.keyContent = to2Byte(value)
                    }
                    4 ->{
                        key.keyContent = to4Byte(value)
                    }
                }
                creator.addKey(it)
            }
        }
        val msg = creator.create()
        // This overload takes no delay or reSend, so it is queued with delay 0 and always passes
        // DataCenter.retryTime.
        MsgLooper.enqueue(0) {
            netrixManger.sendMessageToGroup(groupCode, msg, currentNtxNetId,DataCenter.retryTime)
        }
        LogUtil.e("abc 群租控制 有重发 msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

    /**
     * 群租控制
     */
    fun sendLightControl(
        groupCode: Int,
        list: List<ProtocolKey>,
        delayTime: Int = 0,
        reSend: Boolean = false
    ) {
        // Keys go in list order unchanged; delayTime and reSend work as in the other group
        // overloads.
        val creator = CommandCreator()
        list.forEach {
            creator.addKey(it)
        }
        val msg = creator.create()
        MsgLooper.enqueue(delayTime) {

            netrixManger.sendMessageToGroup(
                groupCode,
                msg,
                currentNtxNetId, if (reSend) DataCenter.retryTime else 0
            )
        }
        LogUtil.e("abc  msg=${msg.joinToString("") { "%02x".format(it) }} resend=$reSend delayTime=$delayTime")
    }

    /**
     * Built like the list overloads, but addressed by lpid through sendMessageToProject.
     */
    fun sendToProject(lpid: Int, list: List<ProtocolKey>, delayTime: Int = 0, reSend: Boolean = false) {
        val creator = CommandCreator()
        list.forEach {
            creator.addKey(it)
        }
        val msg = creator.create()
        MsgLooper.enqueue(delayTime) {

            netrixManger.sendMessageToProject(lpid, msg, currentNtxNetId,if(reSend) DataCenter.retryTime else 0)
        }
        LogUtil.e("abc  msg=${msg.joinToString("") { "%02x".format(it) }} resend=$reSend delayTime=$delayTime")
    }

    /**
     * 群租
     */
    fun sendLightFullCmd(groupCode: Int, cmdList: List<String>, delayTime: Int = 0) {
        // Group form of the concatenated full command: bytes are appended per string, the key's
        // size is set to their total, and the send waits delayTime and always uses
        // DataCenter.retryTime.
        val list = mutableListOf<Byte>()
        cmdList.forEach {
            list.addAll(CmdUtil.convertValue(it))
        }
        val key = KeyLight.KL_ALL_DATA.apply {
            size = list.size
            keyContent = list
        }
        val msg = CommandCreator()
            .addKey(key)
            .create()
        MsgLooper.enqueue(delayTime) {
            netrixManger.sendMessageToGroup(groupCode, msg, currentNtxNetId,DataCenter.retryTime)
        }
        LogUtil.e("abc sendLightFullCmd（群组） 有重发 msg=${msg.joinToString("") { "%02x".format(it) }} delayTime=${delayTime}")
    }

    /**
     * 发送升级确认消息
     */
    fun sendCheckFWInfoMsg(mac: String) {
        // Carries only header settings and no keys, with needReturn(1) set; it is queued with
        // MsgLooper's default delay.
        val msg = CommandCreator()
            .dataField(2)
            .dataBehavior(1)
            .needReturn(1)
            .create()
        MsgLooper.enqueue {
            netrixManger.sendMessage(mac, msg, currentNtxNetId)
        }
    }



    /**
     * 发送文件
     */
    fun transFormFile(
        mac: String,
        fid: ByteArray,
        file: ByteArray,
        fileName: ByteArray,
        ufi: ByteArray
    ) {
        // Order matters inside run: the receiver is registered and the file is loaded into
        // fileManger before start() begins the transfer, and none of this goes through MsgLooper.
        netrixManger.fileManger.run {
            addReceiver(mac)
            initFile(fid, file, fileName, ufi, currentNtxNetId)
            start()
        }
    }


    /**
     * Works like transFormFile, but hands initPackage the prebuilt packages instead of the raw
     * file bytes.
     */
    fun transFormFileWithPkg(
        mac: String,
        packages: List<ByteArray>,
        fid: ByteArray,
        file: ByteArray,
        fileName: ByteArray,
        ufi: ByteArray
    ) {
        netrixManger.fileManger.run {
            addReceiver(mac)
            initPackage(packages, fid, fileName, ufi, currentNtxNetId)
            start()
        }
    }

    /**
     * 发送MVER
     */
    fun sendMarkVersionMsg(mac: String, mVer: String) {
        // mVer is converted by CmdUtil.convertValue into the key's content, which is sent with
        // dataBehavior 14 and no needReturn flag.
        val key = KeyFud.KF_MVER.apply {
            keyContent = CmdUtil.convertValue(mVer).toMutableList()
        }
        val msg = CommandCreator()
            .dataField(2)
            .dataBehavior(14)
            .addKey(key)
            .create()
        // Queued with a delay of 50, as are the finish, status and pan-tilt query sends.
        MsgLooper.enqueue(50) {
            netrixManger.sendMessage(mac, msg, currentNtxNetId)
        }
    }

    /**
     * 发送升级完成消息
     */
    fun sendAllFinishMsg(mac: String) {
        val msg = CommandCreator()
            .dataField(2)
            .dataBehavior(12)
            .create()
        MsgLooper.enqueue(50) {
            netrixManger.sendMessage(mac, msg, currentNtxNetId)
        }

    }


    /**
     * 获取灯具在线状态
     */

    fun sendGetFixturePluginMsg(mac: String, value: Int) {
        // The key content is a single byte from to1Byte(value), and the message sets
        // needReturn(1).
        val key = KeyLight.KL_STATUS_EVENT.apply {
            keyContent = mutableListOf(to1Byte(value))
        }
        val msg = CommandCreator()
            .dataField(1)
            .dataBehavior(3)
            .needReturn(1)
            .addKey(key)
            .create()
        MsgLooper.enqueue(50) {
            netrixManger.sendMessage(mac, msg, currentNtxNetId)
        }
        LogUtil.e("abc sendGetFixturePluginMsg msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

    /**
     * Group form of the status query: the same message, sent through sendMessageToGroup after the
     * same delay of 50.
     */
    fun sendGetFixturePluginGroupMsg(groupCode: Int, value: Int) {
        val key = KeyLight.KL_STATUS_EVENT.apply {
            keyContent = mutableListOf(to1Byte(value))
        }
        val msg = CommandCreator()
            .dataField(1)
            .dataBehavior(3)
            .needReturn(1)
            .addKey(key)
            .create()
        MsgLooper.enqueue(50) {
            netrixManger.sendMessageToGroup(groupCode, msg, currentNtxNetId)
        }
        LogUtil.e("abc sendGetFixturePluginGroupMsg msg=${msg.joinToString("") { "%02x".format(it) }}")
    }


    /**
     * 调焦
     */
    fun sendFixtureControl(mac: String,value :Int) {
        // value is encoded with to2Byte into the zoom key; the message has no needReturn flag and
        // is queued with MsgLooper's default delay.
        val key = KeyLight.KL_ZOOM_CTRL.apply {
            keyContent = to2Byte(value)
        }
        val msg =  CommandCreator()
            .dataField(1)
            .dataBehavior(5)
            .addKey(key)
            .create()
        MsgLooper.enqueue {
            netrixManger.sendMessage(mac, msg, currentNtxNetId)
        }
        LogUtil.e("abc sendFixtureControl msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

    /**
     *  群租调焦
     */
    fun sendGroupFixtureControl(groupCode: Int,value :Int) {
        val key = KeyLight.KL_ZOOM_CTRL.apply {
            keyContent = to2Byte(value)
        }
        val msg =  CommandCreator()
            .dataField(1)
            .dataBehavior(5)
            .addKey(key)
            .create()
        MsgLooper.enqueue {
            netrixManger.sendMessageToGroup(groupCode, msg, currentNtxNetId)
        }
        LogUtil.e("abc sendGroupFixtureControl msg=${msg.joinToString("") { "%02x".format(it) }}")
    }


    /**
     * 获取燈具的工作姿態
     */
    fun sendGetPanTilt(mac: String) {

        // No keyContent is set here, so KL_PAN_TILT is added with whatever content that key object
        // currently holds.
        val msg =  CommandCreator()
            .dataField(1)
            .dataBehavior(11)
            .needReturn(1)
            .addKey(KeyLight.KL_PAN_TILT)
            .create()
        MsgLooper.enqueue(50) {
            netrixManger.sendMessage(mac, msg, currentNtxNetId)
        }
        LogUtil.e("abc sendGetPanTilt msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

    /**
     * 獲取群租的工作狀態
     */

    fun sendGetPanTiltGroup(groupCode: Int) {
        val msg =  CommandCreator()
            .dataField(1)
            .dataBehavior(11)
            .needReturn(1)
            .addKey(KeyLight.KL_PAN_TILT)
            .create()
        MsgLooper.enqueue(50) {
            netrixManger.sendMessageToGroup(groupCode,msg, currentNtxNetId)
        }
        LogUtil.e("abc sendGetPanTiltGroup msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

    /**
     * 控制単灯姿態
     */
    fun sendPanTiltControl(mac: String, data: MutableList<Byte>) {

        // The caller's list is used as the key content directly, with no size change or
        // conversion.
        val key = KeyLight.KL_PAN_TILT.apply {
            keyContent = data
        }
        val msg =  CommandCreator()
            .dataField(1)
            .dataBehavior(9)
            .addKey(key)
            .create()
        MsgLooper.enqueue {
            netrixManger.sendMessage(mac, msg, currentNtxNetId)
        }
        LogUtil.e("abc sendFixtureControl msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

    /**
     * Group form of sendPanTiltControl: the same key, a dataBehavior 9 message and the default
     * delay, addressed to groupCode.
     */
    fun sendGroupPanTiltControl(groupCode: Int, data: MutableList<Byte>) {
        val key = KeyLight.KL_PAN_TILT.apply {
            keyContent = data
        }
        val msg =  CommandCreator()
            .dataField(1)
            .dataBehavior(9)
            .addKey(key)
            .create()
        MsgLooper.enqueue {
            netrixManger.sendMessageToGroup(groupCode, msg, currentNtxNetId)
        }
        LogUtil.e("abc sendGroupFixtureControl msg=${msg.joinToString("") { "%02x".format(it) }}")
    }

}
