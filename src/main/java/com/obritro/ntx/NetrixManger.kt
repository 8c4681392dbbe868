package com.obritro.ntx

import android.content.Context
import androidx.room.Room
import app.search.AddGroupTimeoutTask
import app.search.BuildPayloadContinuation
import app.search.DeleteGroupTimeoutTask
import app.search.FrameFactory
import app.search.ImportMeshTask
import app.search.JoinNetTask
import app.search.NetrixSearchManager
import app.search.RepeatSendTask
import app.search.SaveStateLambda
import app.search.SendBytesTask
import app.filesync.LinkNetFileTask
import app.filesync.NceHolder
import app.filesync.SaveEntryTask
import app.filesync.SaveNetEntryTask
import app.filesync.UpdateEntryTask
import com.obritro.foundation.utils.HexUtil
import com.obritro.foundation.utils.to2Byte
import com.obritro.ntx.file.FileManger
import com.obritro.ntx.ota.OtaManger
import com.obritro.ntx.room.NetrixDatabase
import com.obritro.ntx.wnlc.IMessageCallback
import database.DatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import packet.OpCode
import packet.PacketBuilder

/**
 * NETRIX SDK entry point: initialization, device search, network, project and group management,
 * message sending (to device, group, or project), mesh import/export, and access to the file
 * and OTA managers.
 */
object NetrixManger {

    private val proxy = NetrixSearchManager()

    /** The same managers as [getFileManger] and [getOtaManger], for callers that read them as properties. */
    @JvmField
    val fileManger: FileManger = proxy.fileManager

    @JvmField
    val otaManger: OtaManger = proxy.otaManager

    /** Returns the [FileManger] instance. */
    fun getFileManger(): FileManger {
        return proxy.fileManager
    }

    /** Returns the [OtaManger] instance for device firmware upgrades. */
    fun getOtaManger(): OtaManger {
        return proxy.otaManager
    }

    /**
     * Logging switch; currently has no effect.
     * @param enable true to enable debug logs
     */
    fun enableLog(enable: Boolean) {
    }

    /**
     * Initialize the NETRIX SDK. Later calls are ignored.
     * @param context application Context
     */
    fun init(context: Context) {
        // The flag is set before setup runs, so a later call returns at once even if this call
        // throws part way.
        if (proxy.initialized) return
        proxy.initialized = true
        NceHolder.nce.NCE_Android_ComponentsInit()
        val database = Room.databaseBuilder(
            context,
            NetrixDatabase::class.java,
            "netrix.db"
        ).build()
        DatabaseHolder.db = database
        // State saving is started only after DatabaseHolder.database is set, so the task can use
        // the database.
        proxy.coroutineScope.launch { SaveStateLambda(proxy, context) }
    }

    /**
     * Start searching for NETRIX devices.
     * @param filter filtering configuration
     * @param callback search result callback
     */
    fun startSearch(
        filter: SearchFilter = SearchFilter(),
        callback: ISearchCallback
    ) {
        proxy.startSearch(filter, callback)
    }

    /**
     * Stop the active search.
     * @param filter search filter matching the one used in [startSearch]
     */
    fun stopSearch(filter: SearchFilter = SearchFilter()) {
        proxy.stopSearch(filter)
    }

    /**
     * Set the callback for host state changes.
     * @param callback host state callback, or null to clear it
     */
    fun setHostStateChange(callback: IHostStateChange?) {
        proxy.hostStateCallback = callback
    }

    /**
     * Disconnect the current link host.
     */
    fun disconnect() {
        // An empty net ID is passed to look up the link host, which is the same default the other
        // calls use.
        val device = proxy.hostRegistry.findLinkHost("")
        device?.disconnect()
    }

    /**
     * Join a network via the proxy device.
     * @param netrixDevice device info provided by SDK search
     * @param key LPID value of current project
     */
    fun joinNet(
        netrixDevice: NetrixDevice,
        key: Int
    ) {
        val repo = proxy.linkStore
        // Returns with no effect when the device is not among the known host entries or has no
        // netInfo/netId.
        val deviceInfo = repo.tasks.find { it.metaId == netrixDevice.metaId }
        if (deviceInfo != null) {
            val netId = deviceInfo.hostInfo.netInfo?.netId
            val netInfo = deviceInfo.hostInfo.netInfo
            if (netId != null && netInfo != null) {
                // Throws if netId is not valid hex, because of the !! on the parse result.
                val list = HexUtil.hexStringToBytes(netId)!!.toList()
                // A new address is allocated for each call, so calling joinNet twice for one
                // device uses two addresses.
                val address = repo.nextIndex(netId)
                val targetMac = arrayListOf<Byte>()
                // The target tag is 7, the device MAC, then 5; the other calls in this object put
                // 3 and the net ID in front of it.
                targetMac.add(7)
                targetMac.addAll(netrixDevice.getMacByte().toMutableList())
                targetMac.add(5)
                val packer = FrameFactory.createBuilder(HexUtil, deviceInfo.hostInfo.hexAddress, targetMac)
                packer.config = OpCode(0,0,0,1,1,0,0,0,1,0)
                packer.tags.clear()
                packer.tags.addAll(targetMac)
                val keyspan = key.to2Byte()
                val netKey48 = HexUtil.hexStringToBytes(netInfo.netKey)!!.toList()
                val wch = netInfo.wch

                val net = arrayListOf<Byte>()
                // The payload is built in a fixed order: header bytes 1 and 13, net ID, project
                // key, allocated address, net key, then the channel byte. The order must not
                // change.
                net.add(1)
                net.add(13)
                net.addAll(packet.ProtocolKeys.writeTagKey.keyCommand.toMutableList())
                net.addAll(list)
                net.addAll(keyspan)
                net.addAll(packet.ProtocolKeys.authKey.keyCommand.toMutableList())
                net.addAll(address.to2Byte())
                net.addAll(packet.ProtocolKeys.unlockKey.keyCommand.toMutableList())
                net.addAll(netKey48)
                net.addAll(packet.ProtocolKeys.resetKey.keyCommand.toMutableList())
                // wch is cut to one byte.
                net.add(wch.toByte())

                packer.payload.clear()
                packer.payload.addAll(net)

                // The join frame is sent only when a link host exists for this net; the retry task
                // below is started either way.
                val device1 = proxy.hostRegistry.findLinkHost(netInfo.netId)
                if (device1 != null) {
                    val data = packer.buildPacket(0)
                    device1.sendData(data, true)
                }

                proxy.jobs.joinJob = proxy.coroutineScope.launch {
                    JoinNetTask(proxy, deviceInfo, packer)
                }
                val rowId = netInfo.rowId

                val macT = deviceInfo.mac
                // The saved entry is written on the IO dispatcher, outside proxy's scope, so it
                // runs separately from the join job.
                GlobalScope.launch(Dispatchers.IO) {
                    SaveEntryTask(macT, address, rowId, key, repo)
                }
            }
        }
    }

    /**
     * Quit a network via the proxy device.
     * @param mac MAC of the device to be removed
     * @param lpid current project ID
     * @param netId target network ID; empty by default
     */
    fun quitNet(
        mac: String,
        lpid: Int,
        netId: String = ""
    ) {
        val device = proxy.hostRegistry.findLinkHost(netId)
        // All send calls return silently when there is no link host or it has no address yet.
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val targetMac = arrayListOf<Byte>()
        targetMac.add(3)
        // Throws if the host has no netInfo or its net ID is not valid hex.
        targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
        targetMac.add(7)
        // mac must be a hex string; invalid hex throws here.
        targetMac.addAll(HexUtil.hexStringToBytes(mac)!!.toMutableList())
        targetMac.add(5)

        val packer = FrameFactory.createBuilder(HexUtil, device.deviceInfo.hexAddress, targetMac)
        packer.config = OpCode(0,1,0,1,1,0,0,0,0,0)
        packer.tags.clear()
        packer.tags.addAll(targetMac)
        val netId48B = HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList()
        val netKey48B = HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netKey)!!.toList()
        val net = arrayListOf<Byte>()
        net.add(1)
        // 15 is the opcode for quitting a network; the payload carries the net ID and net key.
        net.add(15)
        net.addAll(packet.ProtocolKeys.tagKey.keyCommand.toMutableList())
        net.addAll(netId48B)
        net.addAll(packet.ProtocolKeys.unlockKey.keyCommand.toMutableList())
        net.addAll(netKey48B)
        packer.payload.clear()
        packer.payload.addAll(net)
        val data = packer.buildPacket(0)

        device.sendData(data, true)
        // The frame is sent once directly, and RepeatSendTask keeps resending it from the builder.
        proxy.jobs.deleteHostJob = proxy.coroutineScope.launch { RepeatSendTask(device, packer) }
        val repo = proxy.linkStore
        val device1 = device.deviceInfo.netInfo!!
        val net1 = device1.netId
        // The link-net record is updated on GlobalScope, so it is not cancelled with proxy's jobs.
        GlobalScope.launch { LinkNetFileTask(repo, net1, mac, lpid).run() }
    }

    /**
     * Get the network data of the device with [mac] in project [lpid].
     * @return network data
     */
    suspend fun getNetData(mac: String?, lpid: Int): ByteArray? {
        return proxy.fetchFrame(mac.orEmpty(), lpid)
    }

    /**
     * Set the project to the foreground.
     * @param key LPID value of the project
     * @param netId target network ID; empty by default
     */
    fun setProjectForeground(
        key: Int,
        netId: String = ""
    ) {
        val device = proxy.hostRegistry.findLinkHost(netId)
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val targetMac = arrayListOf<Byte>()
        targetMac.add(3)
        targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
        targetMac.add(8)
        // The bytes 8, -1, -1 address every device; the 0xFFFF form is a broadcast address.
        targetMac.add(-1)
        targetMac.add(-1)
        targetMac.add(5)

        val packer = FrameFactory.createBuilder(HexUtil, device.deviceInfo.hexAddress, targetMac)
        packer.config = OpCode(0,1,0,1,1,0,0,0,1,0)
        packer.tags.clear()
        packer.tags.addAll(targetMac)

        val keyspan = key.to2Byte()
        val net = arrayListOf<Byte>()
        net.add(1)
        // 39 is the opcode for setting the project to the foreground; the payload is the opcode
        // plus the two-byte key.
        net.add(39)
        net.addAll(packet.ProtocolKeys.readTagKey.keyCommand.toMutableList())
        net.addAll(keyspan)

        packer.payload.clear()
        packer.payload.addAll(net)

        val data = packer.buildPacket(0)
        device.sendData(data, true)
        // SendBytesTask gets the frame that was already built, so it resends exactly what was sent
        // once above.
        proxy.jobs.groupConfirmJob = proxy.coroutineScope.launch { SendBytesTask(device, data) }
    }

    /**
     * Remove the device from the specified project.
     * @param mac MAC of the device to be removed
     * @param key current project ID
     * @param netId target network ID; empty by default
     */
    fun delProject(
        mac: String,
        key: Int,
        netId: String = ""
    ) {
        val device = proxy.hostRegistry.findLinkHost(netId)
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val targetMac = arrayListOf<Byte>()
        targetMac.add(3)
        targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
        targetMac.add(7)
        targetMac.addAll(HexUtil.hexStringToBytes(mac)!!.toMutableList())
        targetMac.add(5)

        val packer = FrameFactory.createBuilder(HexUtil, device.deviceInfo.hexAddress, targetMac)
        packer.config = OpCode(0,1,0,1,1,0,0,0,1,0)
        packer.tags.clear()
        packer.tags.addAll(targetMac)

        val keyspan = key.to2Byte()
        val net = arrayListOf<Byte>()
        net.add(1)
        // 37 is the opcode for removing a device from a project. It is sent once, with no retry
        // job.
        net.add(37)
        net.addAll(packet.ProtocolKeys.readTagKey.keyCommand.toMutableList())
        net.addAll(keyspan)

        packer.payload.clear()
        packer.payload.addAll(net)

        val data = packer.buildPacket(0)
        device.sendData(data, true)
    }

    /**
     * Add the device to the specified project.
     * @param mac MAC of the device to be added
     * @param key current project ID
     * @param netId target network ID; empty by default
     */
    fun addProject(
        mac: String,
        key: Int,
        netId: String = ""
    ) {
        val device = proxy.hostRegistry.findLinkHost(netId)
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val targetMac = arrayListOf<Byte>()
        targetMac.add(3)
        targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
        targetMac.add(7)
        targetMac.addAll(HexUtil.hexStringToBytes(mac)!!.toMutableList())
        targetMac.add(5)

        val packer = FrameFactory.createBuilder(HexUtil, device.deviceInfo.hexAddress, targetMac)
        packer.config = OpCode(0,1,0,1,1,0,0,0,1,0)
        packer.tags.clear()
        packer.tags.addAll(targetMac)

        val keyspan = key.to2Byte()
        val net = arrayListOf<Byte>()
        net.add(1)
        // 35 is the opcode for adding a device to a project. It is sent once, with no retry job.
        net.add(35)
        net.addAll(packet.ProtocolKeys.readTagKey.keyCommand.toMutableList())
        net.addAll(keyspan)

        packer.payload.clear()
        packer.payload.addAll(net)

        val data = packer.buildPacket(0)
        device.sendData(data, true)
    }

    /**
     * Subscribe the device to the specified MESH group.
     * @param mac MAC address of the device
     * @param groupCode target group, from 1 to 239; other values are ignored
     * @param netId target network ID; empty by default
     */
    fun subscribeGroup(
        mac: String,
        groupCode: Int,
        netId: String = ""
    ) {
        // The valid range is 1..239; the upper values are reserved.
        if (groupCode < 1 || groupCode >= 240) return
        val device = proxy.hostRegistry.findLinkHost(netId)
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val targetMac = arrayListOf<Byte>()
        targetMac.add(3)
        targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
        targetMac.add(7)
        targetMac.addAll(HexUtil.hexStringToBytes(mac)!!.toMutableList())
        targetMac.add(5)
        val packer = FrameFactory.createBuilder(HexUtil, device.deviceInfo.hexAddress, targetMac)
        packer.config = OpCode(0,1,0,1,1,0,0,0,1,0)
        packer.tags.clear()
        packer.tags.addAll(targetMac)
        val net = arrayListOf<Byte>()
        net.add(1)
        // 27 is the opcode for subscribing to a group; the group code fits in one unsigned byte.
        net.add(27)
        net.addAll(packet.ProtocolKeys.cardKey.keyCommand.toMutableList())
        net.add(groupCode.toByte())
        packer.payload.clear()
        packer.payload.addAll(net)
        val data = packer.buildPacket(0)
        device.sendData(data, true)
        val repo = proxy.linkStore
        GlobalScope.launch {
            // The group entry is saved right away, before the device confirms; AddGroupTimeoutTask
            // handles the case where no reply comes.
            SaveNetEntryTask(repo, mac, groupCode).run()
        }
        proxy.jobs.addGroupJob = proxy.coroutineScope.launch {
            AddGroupTimeoutTask(device, packer, proxy, mac)
        }
    }

    /**
     * Remove the device from the specified MESH group.
     * @param mac MAC address of the device
     * @param groupCode target group, from 1 to 239; other values are ignored
     * @param netId target network ID; empty by default
     */
    fun unSubscribeGroup(
        mac: String,
        groupCode: Int,
        netId: String = ""
    ) {
        // Uses the same 1..239 range as subscribeGroup.
        if (groupCode < 1 || groupCode >= 240) return
        val device = proxy.hostRegistry.findLinkHost(netId)
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val targetMac = arrayListOf<Byte>()
        targetMac.add(3)
        targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
        targetMac.add(7)
        targetMac.addAll(HexUtil.hexStringToBytes(mac)!!.toMutableList())
        targetMac.add(5)
        val packer = FrameFactory.createBuilder(HexUtil, device.deviceInfo.hexAddress, targetMac)
        packer.config = OpCode(0,1,0,1,1,0,0,0,1,0)
        packer.tags.clear()
        packer.tags.addAll(targetMac)
        val net = arrayListOf<Byte>()
        net.add(1)
        // 29 is the opcode for unsubscribing from a group.
        net.add(29)
        net.addAll(packet.ProtocolKeys.cardKey.keyCommand.toMutableList())
        net.add(groupCode.toByte())
        packer.payload.clear()
        packer.payload.addAll(net)
        val data = packer.buildPacket(0)
        device.sendData(data, true)
        val repo = proxy.linkStore
        GlobalScope.launch {
            // The local entry is updated right away; DeleteGroupTimeoutTask handles the case where
            // no reply comes.
            UpdateEntryTask(repo, mac, groupCode).run()
        }
        proxy.jobs.deleteGroupJob = proxy.coroutineScope.launch {
            DeleteGroupTimeoutTask(device, packer, proxy, mac)
        }
    }

    /**
     * Set the callback for received messages.
     */
    fun setMessageCallback(callback: IMessageCallback?) {
        proxy.messageCallback = callback
    }

    /**
     * Set the callback for network events.
     */
    fun setNetworkCallback(callback: INetworkCallback?) {
        proxy.networkCallback = callback
    }

    /**
     * Send data to a device. Messages longer than 180 bytes are sent as numbered chunks.
     * @param mac MAC address of the target device
     * @param msg message content
     * @param netId target network ID; empty by default
     * @param retry retry count written into the frame header
     * @param important passed on to the link host's send; true by default
     * @param needForward whether the frame is marked for forwarding
     */
    fun sendMessage(
        mac: String,
        msg: ByteArray,
        netId: String = "",
        retry: Int = 0,
        important: Boolean = true,
        needForward: Boolean = false
    ) {
        val device = proxy.hostRegistry.findLinkHost(netId)
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val dataList = arrayListOf<ArrayList<Byte>>()
        val basicSize = 180
        var temp = arrayListOf<Byte>()
        var count = 0
        // Splits msg into chunks of at most 180 bytes, in order. Example: 400 bytes gives chunks
        // of 180, 180 and 40. An empty msg gives no chunks, so nothing is sent.
        msg.forEachIndexed { index, value ->
            if (count < basicSize) {
                temp.add(value)
                count++
                if (index == msg.size - 1) {
                    dataList.add(temp)
                }
            } else {
                // The current chunk is full, so it is stored and the byte starts a new chunk with
                // count reset to 1.
                dataList.add(temp)
                temp = arrayListOf()
                temp.add(value)
                count = 1
                if (index == msg.size - 1) {
                    dataList.add(temp)
                }
            }
        }
        dataList.indices.forEach { currentIndex ->
            val targetMac = arrayListOf<Byte>()
            targetMac.add(3)
            targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
            targetMac.add(7)
            targetMac.addAll(HexUtil.hexStringToBytes(mac)!!.toMutableList())
            targetMac.add(5)
            // The host's own address is appended after the target, so every chunk names its
            // sender.
            val macSpan = HexUtil.hexStringToBytes(device.deviceInfo.hexAddress)!!
            targetMac.addAll(macSpan.toList())

            var hasSeq = 0
            // Only multi-chunk messages get the sequence tag: 13, then the 1-based chunk number,
            // then the chunk total. Both are cut to one byte, so more than 255 chunks (over 45,900
            // bytes) would wrap.
            if (dataList.size > 1) {
                targetMac.add(13)
                targetMac.add((currentIndex + 1).toByte())
                targetMac.add(dataList.size.toByte())
                hasSeq = 1
            }
            val packer = PacketBuilder()
            // needForward sets the last OpCode field, and retry sets the first one.
            packer.config = OpCode(retry,1,0,1,1,0,1,0,0,(if(needForward) 1 else 0))
            packer.tags.clear()
            packer.tags.addAll(targetMac)
            val data = dataList[currentIndex]
            packer.payload.clear()
            packer.payload.addAll(data)
            // hasSeq tells buildPacket whether the sequence tag was appended; it must stay in step
            // with the tag bytes above.
            val send = packer.buildPacket(hasSeq)
            device.sendData(send, important)
        }
    }

    /**
     * Send data to a specified mesh group. Messages longer than 180 bytes are sent as numbered chunks.
     * @param groupCode target group
     * @param msg message content
     * @param netId target network ID; empty by default
     * @param retry retry count written into the frame header
     * @param important passed on to the link host's send; true by default
     * @param needForward whether the frame is marked for forwarding
     */
    fun sendMessageToGroup(
        groupCode: Int,
        msg: ByteArray,
        netId: String = "",
        retry: Int = 0,
        important: Boolean = true,
        needForward: Boolean = false
    ) {
        val device = proxy.hostRegistry.findLinkHost(netId)
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val dataList = arrayListOf<ArrayList<Byte>>()
        val basicSize = 180
        var temp = arrayListOf<Byte>()
        var count = 0
        // Same 180-byte chunking as sendMessage; an empty msg sends nothing.
        msg.forEachIndexed { index, byte ->
            if (count < basicSize) {
                temp.add(byte)
                count++
                if (index == msg.size - 1) {
                    dataList.add(temp)
                }
            } else {
                dataList.add(temp)
                temp = arrayListOf()
                temp.add(byte)
                count = 1
                if (index == msg.size - 1) {
                    dataList.add(temp)
                }
            }
        }
        dataList.indices.forEach { currentIndex ->
            val targetMac = arrayListOf<Byte>()
            targetMac.add(3)
            targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
            targetMac.add(10)
            // groupCode is written as a single byte with no range check here, unlike
            // subscribeGroup, which limits it to 1..239.
            targetMac.add(groupCode.toByte())
            targetMac.add(5)
            val macSpan = HexUtil.hexStringToBytes(device.deviceInfo.hexAddress)!!
            targetMac.addAll(macSpan.toList())

            var hasSeq = 0
            // Sequence tag: 13, 1-based chunk number, chunk total, each one byte.
            if (dataList.size > 1) {
                targetMac.add(13)
                targetMac.add((currentIndex + 1).toByte())
                targetMac.add(dataList.size.toByte())
                hasSeq = 1
            }
            val packer = PacketBuilder()
            packer.config = OpCode(retry,1,0,1,1,0,1,0,0,(if(needForward) 1 else 0))
            packer.tags.clear()
            packer.tags.addAll(targetMac)
            val data = dataList[currentIndex]
            packer.payload.clear()
            packer.payload.addAll(data)
            val send = packer.buildPacket(hasSeq)
            device.sendData(send, important)
        }
    }

    /**
     * Send data to all mesh devices in a specified project. Messages longer than 180 bytes are sent as numbered chunks.
     * @param lpid LPID value of the target project to receive the message
     * @param msg message content
     * @param netId target network ID; empty by default
     * @param retry retry count written into the frame header
     * @param important passed on to the link host's send; true by default
     * @param needForward whether the frame is marked for forwarding
     */
    fun sendMessageToProject(
        lpid: Int,
        msg: ByteArray,
        netId: String = "",
        retry: Int = 0,
        important: Boolean = true,
        needForward: Boolean = false
    ) {
        val device = proxy.hostRegistry.findLinkHost(netId)
        if (device == null) return
        if (device.deviceInfo.hexAddress.isEmpty()) return
        val dataList = arrayListOf<ArrayList<Byte>>()
        val basicSize = 180
        var temp = arrayListOf<Byte>()
        var count = 0
        // Same 180-byte chunking as sendMessage; an empty msg sends nothing.
        msg.forEachIndexed { index, byte ->
            if (count < basicSize) {
                temp.add(byte)
                count++
                if (index == msg.size - 1) {
                    dataList.add(temp)
                }
            } else {
                dataList.add(temp)
                temp = arrayListOf()
                temp.add(byte)
                count = 1
                if (index == msg.size - 1) {
                    dataList.add(temp)
                }
            }
        }
        dataList.indices.forEach { currentIndex ->
            val targetMac = arrayListOf<Byte>()
            // Project addressing starts with 4 instead of 3 and puts the two-byte lpid right after
            // the net ID.
            targetMac.add(4)
            targetMac.addAll(HexUtil.hexStringToBytes(device.deviceInfo.netInfo!!.netId)!!.toList())
            targetMac.addAll(lpid.to2Byte())
            targetMac.add(10)
            // -1 (0xFF) in the group position sends to every group in the project.
            targetMac.add(-1)
            targetMac.add(5)
            val macSpan = HexUtil.hexStringToBytes(device.deviceInfo.hexAddress)!!
            targetMac.addAll(macSpan.toList())

            var hasSeq = 0
            // Sequence tag: 13, 1-based chunk number, chunk total, each one byte.
            if (dataList.size > 1) {
                targetMac.add(13)
                targetMac.add((currentIndex + 1).toByte())
                targetMac.add(dataList.size.toByte())
                hasSeq = 1
            }
            val packer = PacketBuilder()
            packer.config = OpCode(retry,1,0,1,1,0,1,0,0,(if(needForward) 1 else 0))
            packer.tags.clear()
            packer.tags.addAll(targetMac)
            val data = dataList[currentIndex]
            packer.payload.clear()
            packer.payload.addAll(data)
            val send = packer.buildPacket(hasSeq)
            device.sendData(send, important)
        }
    }

    /**
     * Export the local network information.
     * @return network configuration data; runs on the IO dispatcher
     */
    suspend fun exportMesh(): String {
        return withContext(Dispatchers.IO) {
            BuildPayloadContinuation(proxy)
        }
    }

    /**
     * Import a local network; runs on the IO dispatcher.
     * @param data mesh network data
     */
    suspend fun importMesh(data: String?) {
        return withContext(Dispatchers.IO) {
            ImportMeshTask(data, proxy)
        }
    }
}
