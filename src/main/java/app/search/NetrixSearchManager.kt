/*
 * Turns reassembled host packets into search, network, group, OTA, message and file callbacks, and
 * sends search start and stop commands to BLE hosts. bindCallbacks has to run first, because it
 * routes both HostCallback and sessionStore.onComplete into onHostPacket. startSearch clears the
 * previous results, enables scanning and lets sendSearchCommand store a random session value in
 * commandBuilder.values. sendStopCommand later repeats those stored bytes. Incoming responses
 * cancel the matching job in jobs. Search results are kept in linkStore.tasks, and syncNetworkInfo
 * maps linkStore.devices onto the connections in hostRegistry.
 */
package app.search

import app.ble.BleConnection
import app.ble.BleManager2
import app.ble.DeviceInfo
import com.obritro.foundation.KeyAnalyzer
import com.obritro.foundation.ProtocolKey
import app.search.ByteListUtils.addBytePair
import com.obritro.foundation.utils.HexUtil
import com.obritro.foundation.utils.byteArrayToInt
import com.obritro.foundation.utils.to2Byte
import com.obritro.ntx.IHostStateChange
import com.obritro.ntx.INetworkCallback
import com.obritro.ntx.ISearchCallback
import com.obritro.ntx.NetrixDevice
import com.obritro.ntx.SearchFilter
import com.obritro.ntx.file.FileManger
import com.obritro.ntx.ota.OtaManger
import com.obritro.ntx.wnlc.IMessageCallback
import app.filesync.ByteListHolder
import app.filesync.FileSyncManager
import app.ota.FrameParser
import app.filesync.PacketReassembler
import packet.JobSet
import packet.OpCode
import packet.PacketBuilder
import packet.ProtocolKeys
import java.util.UUID
import kotlin.random.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NetrixSearchManager {

    /**
     * Coroutines launched here have no parent job. Only sendStopCommand launches into it, and it
     * keeps the handle in jobs.stopSearchJob so that sub-command 12 can cancel it.
     */
    val coroutineScope = GlobalScope
    val hostRegistry = BleManager2()
    val otaManager = OtaManger()
    val fileManager = FileManger()
    /**
     * Shared by the search and stop paths: its values hold the session bytes written by the latest
     * sendSearchCommand, which sendStopCommand appends unchanged.
     */
    val commandBuilder = ByteListHolder()
    val frameParser = FrameParser()

    /**
     * Set by startSearch and cleared when sub-command 9 or 12 arrives, so results after that are
     * not reported until the next startSearch.
     */
    var searchCallback: ISearchCallback? = null
    var searching = false

    var messageCallback: IMessageCallback? = null
    var networkCallback: INetworkCallback? = null

    /**
     * tasks collects the current search's entries, devices feeds syncNetworkInfo and fetchFrame,
     * and addNetwork records joined networks.
     */
    val linkStore = FileSyncManager()

    val sessionStore = PacketReassembler()

    var hostStateCallback: IHostStateChange? = null

    /** Set by NetrixManger.init on its first call. */
    var initialized = false

    // region: tasks
    val jobs = JobSet()
    // endregion


    fun bindCallbacks() {
        // Must run before packets arrive; until onComplete is assigned, reassembled packets are
        // not routed to onHostPacket.
        hostRegistry.listener = HostCallback(this)
        sessionStore.onComplete = { info, variant, meta, payload ->
            onHostPacket(info, variant, meta, payload)
        }
    }

    /**
     * Dispatches on variant: 0 carries command responses, 1 carries message data and 3 carries
     * file or OTA data. meta[5] is read as the address for joins, groups, OTA and messages, and a
     * missing entry skips that case.
     */
    private fun onHostPacket(
        hostInfo: DeviceInfo,
        variant: Int,
        meta: Map<Int, ByteArray>,
        payload: ByteArray
    ) {

        when (variant) {
            0 -> {
                // Needs at least four bytes so that index 3 exists, and byte 2 must be 1. Byte 3
                // selects the sub-command, and the key data starts at index 4. For example, [a, b,
                // 1, 4, …] is handled as a search result.
                if (payload.size > 3 && payload[2].toInt() == 1) {
                    val devInfo = payload.drop(4).toByteArray()
                    val kAnalyzer = KeyAnalyzer(devInfo)
                    kAnalyzer.startAnalyze()
                    when (payload[3].toInt()) {
                        // search result
                        4 -> {
                            val meshId = findKeyContent(
                                kAnalyzer,
                                ProtocolKeys.MESH_ID
                            )
                            val netName = findKeyContent(
                                kAnalyzer,
                                ProtocolKeys.NET_NAME
                            )
                            val hostMacRaw = findKeyContent(
                                kAnalyzer,
                                ProtocolKeys.HOST_MAC
                            )
                            val version = findKeyContent(
                                kAnalyzer,
                                ProtocolKeys.VERSION
                            )
                            val cap = findKeyContent(
                                kAnalyzer,
                                ProtocolKeys.CAPABILITY
                            )
                            val props = findKeyContent(
                                kAnalyzer,
                                ProtocolKeys.PROPS
                            )
                            val gmt = findKeyContent(
                                kAnalyzer,
                                ProtocolKeys.GMT
                            )
                            val dct = findKeyContent(
                                kAnalyzer,
                                ProtocolKeys.DCT
                            )

                            // A result is reported only when mesh id, net name, host MAC and
                            // version are all present; otherwise it is dropped silently.
                            // Capability, props, gmt and dct are optional.
                            if (meshId != null && netName != null && hostMacRaw != null && version != null) {

                                val meshIdStr = HexUtil.formatHexString(meshId.toByteArray())!!
                                val netNameStr = HexUtil.formatHexString(netName.toByteArray())
                                val hostMacStr = byteArrayToInt(hostMacRaw.toByteArray())
                                val versionStr = byteArrayToInt(version.toByteArray())
                                val capStrInt = cap?.toList() ?: emptyList()
                                // Each result gets a new random UUID, so a host reported twice
                                // produces two entries with different ids.
                                val devNode = HostSearchEntry(UUID.randomUUID().toString(), meshIdStr,netNameStr ?: "", hostMacStr,versionStr,capStrInt, hostInfo)

                                // Appends hex strings in the order props, gmt, dct, each followed
                                // by a comma except dct; with only props and gmt present the text
                                // is "p,g,". An exception stops the appending but the entry is
                                // still stored.
                                try {
                                    if (props != null) {
                                        devNode.extraData += HexUtil.formatHexString(props.toByteArray()) + ","
                                    }
                                    if (gmt != null) {
                                        devNode.extraData += HexUtil.formatHexString(gmt.toByteArray()) + ","
                                    }
                                    if (dct != null) {
                                        devNode.extraData += HexUtil.formatHexString(dct.toByteArray())
                                    }
                                } catch (e: Exception) { }

                                // Stored before the callback fires; startSearch clears this list.
                                linkStore.tasks.add(devNode)
                                val netdevInfo = NetrixDevice(
                                    devNode.metaId,
                                    devNode.mac,
                                    devNode.mode,
                                    devNode.userAdvertisement,
                                    devNode.extraData
                                )
                                searchCallback?.onSearchResult(netdevInfo)
                            }
                        }
                        // search stopped
                        9 -> {
                            // Sub-command 9 is a stop reported by the host; sub-command 12 below
                            // also cancels the pending stop job before doing the same.
                            searchCallback?.onSearchStop()
                            searchCallback = null
                        }
                        // stop-search confirmed
                        12 -> {
                            jobs.stopSearchJob?.cancel()
                            searchCallback?.onSearchStop()
                            searchCallback = null
                        }
                        // join result
                        14 -> {
                            // The job is cancelled before RESULT is checked, and a missing RESULT
                            // returns from the whole handler. Unlike cases 28 and 30, the result
                            // value is not compared with 0; success needs only meta[5] and a
                            // NET_ID of at least six bytes.
                            jobs.joinJob?.cancel()
                            val result = findKeyContent(kAnalyzer, ProtocolKeys.RESULT) ?: return
                            HexUtil.formatHexString(result.toByteArray())
                            val mac = meta[5]
                            val netIdBytes = ByteArray(6)
                            val netIdRaw = findKeyContent(kAnalyzer, ProtocolKeys.NET_ID)
                            // Only the first six NET_ID bytes are kept; a shorter NET_ID records
                            // nothing and fires no callback.
                            if (mac != null && netIdRaw != null && netIdRaw.size >= netIdBytes.size) {
                                for (i in 0 until 6) {
                                    netIdBytes[i] = netIdRaw[i]
                                }
                                val macStr = HexUtil.formatHexString(mac)!!
                                val netIdStr = HexUtil.formatHexString(netIdBytes)!!
                                linkStore.addNetwork(netIdStr, macStr)
                                networkCallback?.onJoinSuccess(macStr)
                            }
                        }
                        16 -> {
                            // Sub-command 16 only cancels deleteHostJob and reads RESULT; it
                            // reports nothing.
                            jobs.deleteHostJob?.cancel()
                            val result = findKeyContent(kAnalyzer, ProtocolKeys.RESULT) ?: return
                            HexUtil.formatHexString(result.toByteArray())
                        }
                        // add group result, 0 means success
                        28 -> {
                            jobs.addGroupJob?.cancel()
                            val result = findKeyContent(kAnalyzer, ProtocolKeys.RESULT) ?: return
                            HexUtil.formatHexString(result.toByteArray())
                            // Success is reported only when RESULT decodes to 0; any other value
                            // just leaves the job cancelled.
                            if (byteArrayToInt(result.toByteArray()) == 0) {
                                val groupId = meta[5]
                                if (groupId != null) {
                                    networkCallback?.onAddGroupSuccess(HexUtil.formatHexString(groupId)!!)
                                }
                            }
                        }
                        // delete group result, 0 means success
                        30 -> {
                            jobs.deleteGroupJob?.cancel()
                            val result = findKeyContent(kAnalyzer, ProtocolKeys.RESULT) ?: return
                            HexUtil.formatHexString(result.toByteArray())
                            if (byteArrayToInt(result.toByteArray()) == 0) {
                                val groupId = meta[5]
                                if (groupId != null) {
                                    networkCallback?.onDeleteGroupSuccess(HexUtil.formatHexString(groupId)!!)
                                }
                            }
                        }
                        40 -> {
                            // Sub-command 40 only cancels the group confirmation job.
                            jobs.groupConfirmJob?.cancel()
                        }
                        // OTA data
                        46, 48, 52 -> {
                            // The whole payload, header bytes included, goes to the OTA manager,
                            // keyed by meta[5].
                            val target = meta[5]
                            if (target != null) {
                                otaManager.onDataReceive(target, payload)
                            }
                        }
                    }

                }

            }
            1 -> {
                // meta[5] is formatted as hex and passed with the whole payload; without it the
                // message is dropped.
                val data = meta[5]
                if (data != null) {
                    messageCallback?.onDataReceive(
                        HexUtil.formatHexString(data)!!,
                        payload
                    )
                }
            }
            3 -> {
                // Requires byte 2 to be 3, then gives the same payload to both the OTA file
                // manager and fileManager.
                if (payload.size > 2 && payload[2].toInt() == 3) {
                    otaManager.fileManger.onDataReceive(payload)
                    fileManager.onDataReceive(payload)
                }
            }
        }
    }

    /**
     * Returns the content of the first parsed key with a matching keyName, or null if there is
     * none; onHostPacket calls startAnalyze before using it.
     */
    private fun findKeyContent(analyzer: KeyAnalyzer, key: ProtocolKey): List<Byte>? {
        return analyzer.analyzeKey.find { it.keyName == key.keyName }?.keyContent
    }

    /**
     * Entries with role 1 update the single hostRegistry.linkHost, so with several such entries
     * the last one's netInfo wins. Other entries get a connection per netId, created when missing
     * with scanEnabled copied from linkHost. State 0 becomes 1, and other states are left alone.
     */
    fun syncNetworkInfo(){
        for (item in linkStore.devices){
            if (item.role == 1) {
                val node = hostRegistry.linkHost
                node.deviceInfo.netInfo = item
                if (node.state == 0){
                    node.state = 1
                }
            }
            else {
                if (!hostRegistry.linkHosts.containsKey(item.netId)){
                    val newHost = BleConnection(hostRegistry.context)
                    newHost.scanEnabled = hostRegistry.linkHost.scanEnabled
                    hostRegistry.linkHosts[item.netId] = newHost
                }
                val linkHost = hostRegistry.linkHosts[item.netId]!!
                linkHost.deviceInfo.netInfo = item

                if (linkHost.state == 0){
                    linkHost.state = 1
                }
            }
        }
    }

    /**
     * The role-1 check runs before buildPayload, so the sync decision uses the device list as it
     * was before the payload was built.
     */
    suspend fun fetchFrame(linkMac: String, packetId: Int): ByteArray {

        val deviceInfo = linkStore.devices.find { it.role == 1 }
        val isNetworkInitialized = deviceInfo != null

        val payload = linkStore.buildPayload(linkMac, packetId)

        if (!isNetworkInitialized){
            syncNetworkInfo()
        }

        return payload

    }

    /**
     * onSearchStart fires before any command is sent. Mode 1 with an empty netId enables scanning
     * on the main host; otherwise the host under netId is used, and an unknown netId changes no
     * scan flag while handleFilter still runs.
     */
    fun startSearch(
        filter: SearchFilter,
        callback: ISearchCallback
    ) {
        linkStore.tasks.clear()
        searchCallback = callback
        searchCallback?.onSearchStart()

        if (filter.mode == 1 && filter.netId == "") {
            val linkHost = hostRegistry.linkHost
            linkHost.scanEnabled = true
        } else {
            val linkHost = hostRegistry.linkHosts[filter.netId]
            linkHost?.scanEnabled = true
        }

        // sendSearchCommand runs for the host and MAC pairs that handleFilter passes to the
        // lambda.
        hostRegistry.handleFilter(filter) { host, mac ->
            sendSearchCommand(host, mac)
        }
    }

    private fun sendSearchCommand(host: BleConnection, hostMac: List<Byte>) {
        // With an empty MAC nothing is sent and commandBuilder.values keeps its earlier bytes.
        if (hostMac.isEmpty()) {
            return
        }

        // The tags are 5 followed by the MAC, so a six-byte MAC gives seven tag bytes.
        val addr = mutableListOf<Byte>().apply {
            add(5)
            addAll(hostMac)
        }

        val packet = PacketBuilder()

        packet.config = OpCode(0, 0, 0, 1, 1, 0, 0, 0, 1, 0)
        packet.tags.clear()
        packet.tags.addAll(addr)

        val pData = commandBuilder

        val pLoad = ArrayList<Byte>()

        // The search command passes 3 to addBytePair where the stop command passes 11; the rest of
        // the header is built the same way.
        addBytePair(1, pLoad, 3)
        pLoad += ProtocolKeys.SESSION_ID.keyCommand.toMutableList()

        // random session value, kept so the stop command can repeat it
        val keyValue_0 = Random.nextInt(1, 0xFFFE)

        // Overwritten for every host, so when several hosts are addressed in one search only the
        // last value is kept, and stopSearch sends that value to all of them.
        pData.values.clear()
        pData.values.addAll(keyValue_0.to2Byte())

        pLoad += pData.values
        pLoad += ProtocolKeys.HOST_MAC.keyCommand.toMutableList()
        // The HOST_MAC key is followed by the single byte 1.
        pLoad += 1

        packet.payload.clear()
        packet.payload.addAll(pLoad)

        // Sent directly on the caller's thread, unlike the stop command.
        host.sendData(packet.buildPacket(0), true)

    }

    /**
     * Mirrors startSearch's scan-flag handling but leaves searchCallback set; it is cleared only
     * when the host answers with sub-command 9 or 12.
     */
    fun stopSearch(filter: SearchFilter) {

        if (filter.mode == 1 && filter.netId == "") {
            val linkHost = hostRegistry.linkHost
            linkHost.scanEnabled = false
        } else {
            val linkHost = hostRegistry.linkHosts[filter.netId]
            linkHost?.scanEnabled = false
        }

        hostRegistry.handleFilter(filter) { host, mac ->
            sendStopCommand(host, mac)
        }
    }

    private fun sendStopCommand(host: BleConnection, hostMac: List<Byte>) {
        if (hostMac.isEmpty()) {
            return
        }

        val addr = mutableListOf<Byte>().apply {
            add(5)
            addAll(hostMac)
        }

        val packet = PacketBuilder()

        packet.config = OpCode(0, 0, 0, 1, 1, 0, 0, 0, 1, 0)
        packet.tags.clear()
        packet.tags.addAll(addr)

        val pData = commandBuilder

        val pLoad = ArrayList<Byte>()
        addBytePair(1, pLoad, 11)
        pLoad += ProtocolKeys.SESSION_ID.keyCommand.toMutableList()

        // Repeats the session bytes stored by the latest sendSearchCommand.
        pLoad += pData.values

        packet.payload.clear()
        packet.payload.addAll(pLoad)

        // Each call replaces the stored job, so sub-command 12 can cancel only the most recent
        // send.
        jobs.stopSearchJob = coroutineScope.launch {
            host.sendData(packet.buildPacket(0), true)
        }
    }
}
