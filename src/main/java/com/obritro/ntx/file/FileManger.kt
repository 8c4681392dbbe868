/*
 * Sends a file to one BLE receiver step by step: the bytes are cut into packages of at most 6208
 * bytes and each package into frames. Each step builds a packet with FrameFactory, launches a job
 * in GlobalScope, and waits for onDataReceive to get a reply whose command byte and state match.
 * Callers wire it with init and addReceiver, load data with initFile or initPackage, then call
 * start. Accepted replies move state, packageIndex and frameIndex forward and call the next send
 * method, while transferJob holds the current job and is cancelled before the next one starts.
 * Progress and the final outcome go out through iFileStateChange.
 */
package com.obritro.ntx.file

import app.ble.BleManager2
import app.ble.DeviceInfo
import app.file.DelayedFileCheck
import app.file.DelayedCheckCreate
import app.file.DelayedSendChunk
import app.file.DelayedSendFileInfo
import app.file.FileReceiveStartJob
import app.file.SourcedFileInfoSendJob
import app.file.FileInfoSendJob
import app.file.FrameSendJob
import app.file.PackageCrcSendJob
import app.file.PackageSendJob
import app.file.StopSendJob
import app.file.ReceiveSendJob
import app.file.FileSendRetrySequence
import app.file.FileSendSequence
import app.file.FileSendTask
import app.filesync.CommandBuilder
import app.search.ByteListUtils.addBytePair
import app.search.FrameFactory
import com.obritro.foundation.KeyAnalyzer
import com.obritro.foundation.ProtocolKey
import com.obritro.foundation.utils.HexUtil
import com.obritro.foundation.utils.byteArrayToInt
import com.obritro.foundation.utils.to2Byte
import com.obritro.foundation.utils.to4Byte
import packet.OpCode
import packet.ProtocolKeys
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.util.zip.CRC32
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Drives one outgoing file transfer as a state machine over BLE: each send launches a job, and
 * onDataReceive advances only when the reply's command byte matches the current state. States seen
 * here are 0 idle, 1 file info, 2 receiver setup, 3 package header, 4 frames, 5 package check, 6
 * certify, 7 check create, 8 stopping.
 */
class FileManger {
    /**
     * Every reply branch in onDataReceive checks this first. Only the 0x1A, 0x1C and 0x17 branches
     * run in any state other than 0, which makes them the only way to finish from arbitrary
     * points.
     */
    internal var state = 0
    /**
     * Filled by initFile or initPackage and read by index through packageIndex, so an index past
     * the end never occurs while onDataReceive checks packageIndex < packages.size before calling
     * sendPackage.
     */
    private var packages = ArrayList<ByteArray>()
    /**
     * Hex string of the receiver. It is decoded into every certify tag and compared as text in the
     * 0x17 branch. It must be set through addReceiver before any send method runs, or the lateinit
     * read throws.
     */
    private lateinit var mac: String

    companion object {
        /**
         * Status 0 and 9 pass and every other value fails. For example, 9 returns true and 1
         * returns false. The hex string built from data is discarded, so a failure only yields
         * false, and callers simply ignore the reply.
         */
        fun checkStatus(status: Int, data: ByteArray): Boolean {
            if (status != 0 && status != 9) {
                HexUtil.formatHexString(data)
                return false
            }
            return true
        }

    }

    /**
     * reset runs before the mac is stored, so indexes, frames and packages from an earlier
     * receiver are dropped. This also clears packages, so initFile or initPackage must be called
     * after addReceiver, not before.
     */
    fun addReceiver(mac: String) {
        this.reset()
        this.mac = mac
    }

    /**
     * Sends frames[frameIndex] of the current package and sets state 4 so that only 0x0C acks are
     * accepted. It is first called from the 0x0A header ack and then again after each matching
     * 0x0C ack. It returns without sending when frameIndex has run past the frame list.
     */
    private fun sendFrame() {
        state = 4
        val allCount: Int = frames.size
        val allPackageCount = packages.size

        // With no link host, failure is reported. The trailing elvis makes the function return
        // whether or not a callback is set.
        val hostInfo = bleManger.findLinkHost(netId)
            ?: return iFileStateChange?.onFileFinish(false) ?: return

        if (hostInfo.deviceInfo.deviceId == "") {
            return iFileStateChange?.onFileFinish(false) ?: return
        }
        if (frameIndex >= frames.size) {
            return
        }
        // Routing tag repeated by every sender: 0x03, the host's netId bytes, 0x07, the receiver
        // mac bytes, 0x05. The same list goes both to createBuilder and into builder.tags. netInfo
        // and both hex decodes are force-unwrapped, so a host without net info or an undecodable
        // mac throws here.
        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)

        val frame = frames[frameIndex]
        val data = ArrayList<Byte>()
        // Payload layout is the command pair, fid under scanKey, the package index as 4 bytes
        // under pairKey, the frame index as 2 bytes under unpairKey, and then the frame bytes
        // under hostLoginKey.
        addBytePair(0x03, data, 11)

        data.addAll(ProtocolKeys.scanKey.keyCommand.toList())
        data.addAll(fid.toList())

        data.addAll(ProtocolKeys.pairKey.keyCommand.toList())
        data.addAll(to4Byte(packageIndex))

        data.addAll(ProtocolKeys.unpairKey.keyCommand.toList())
        data.addAll(to2Byte(frameIndex))

        val key = ProtocolKeys.hostLoginKey
        // hostLoginKey is the shared object held by ProtocolKeys. Its size is set to this frame's
        // length right before keyCommand is read, and the value stays on the shared key
        // afterwards.
        key.size = frame.size
        data.addAll(key.keyCommand.toList())

        data.addAll(frame.toList())

        builder.payload.clear()
        builder.payload.addAll(data)
        val packet = builder.buildPacket(0)
        // Replaces the tracked job. The matching 0x0C ack cancels it before the next frame or the
        // package check is sent.
        transferJob = scope.launch {
            FrameSendJob(hostInfo, packet, this@FileManger).run()
        }
    }

    /**
     * Starts the package at packageIndex. It splits the package into frames, resets frameIndex,
     * and sends a header carrying the package index and frame count. The 0x0A ack in state 3 then
     * triggers the first sendFrame. A call made while state is already 3 returns at once without
     * resending.
     */
    private fun sendPackage() {
        if (state == 3) {
            return
        }
        frameIndex = 0

        frames.clear()

        val data = packages[packageIndex]

        val hostInfo = bleManger.findLinkHost(netId)
        // Frames are 450 bytes when the link host is the receiver itself and 180 otherwise. For
        // example, a full 6208-byte package becomes 14 frames (13 × 450 + 358) in the first case
        // and 35 frames (34 × 180 + 88) in the second.
        val frameLen = if (hostInfo?.deviceInfo?.deviceId == mac) {
            450
        } else {
            179 + 1
        }
        val maxLen = frameLen
        frames.addAll(splitIntoChunks(data, maxLen))

        frames.size
        // State is set only after frames is rebuilt, so a 0x0A ack can never lead sendFrame to a
        // stale frame list.
        state = 3

        val allCount: Int = frames.size
        val allPackageCount = packages.size

        val hostInfo2 = bleManger.findLinkHost(netId)
        if (hostInfo2 == null || hostInfo2.deviceInfo.deviceId == "") {
            iFileStateChange?.onFileFinish(false)
            return
        }

        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo2.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo2.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)
        val count = packageIndex
        val allFrameSize = frames.size

        val data2 = ArrayList<Byte>()
        addBytePair(0x03, data2, 9)

        data2.addAll(ProtocolKeys.scanKey.keyCommand.toList())
        data2.addAll(fid.toList())

        data2.addAll(ProtocolKeys.pairKey.keyCommand.toList())
        data2.addAll(to4Byte(count))

        // The frame count goes under disconnectKey as 2 bytes. This is the number of 0x0C acks the
        // exchange runs through before sendPackageCrc.
        data2.addAll(ProtocolKeys.disconnectKey.keyCommand.toList())
        data2.addAll(to2Byte(allFrameSize))

        builder.payload.clear()
        builder.payload.addAll(data2)

        val packet = builder.buildPacket(0)
        transferJob = scope.launch {
            PackageSendJob(hostInfo2!!, packet, this@FileManger).run()
        }
    }

    /**
     * Only the value 3 sets fileSourced. Nothing here sets it back to false, reset included. The
     * flag changes the message type in sendFileInfo and the header byte in sendCertify.
     */
    internal fun fileSource(data: Int) {
        if (data == 3) {
            fileSourced = true
        }
    }

    private var fileSourced = false
    private lateinit var fid: ByteArray
    private lateinit var fileName: ByteArray
    /**
     * packageIndex advances on accepted 0x0E replies and frameIndex on matching 0x0C acks. Both
     * return to 0 only through reset, and frameIndex also resets at the start of each sendPackage.
     */
    private var packageIndex = 0
    private var frameIndex = 0
    private var frames = ArrayList<ByteArray>()
    /**
     * Fixed empty string, so every findLinkHost call here asks with the same empty id.
     */
    private val netId = ""
    private lateinit var ufi: ByteArray
    private lateinit var bleManger: BleManager2

    /**
     * Splits the whole file into 6208-byte packages. For example, 15000 bytes gives 6208, 6208 and
     * 2584. An empty file gives no packages, so start then reports failure. The CRC32 of the
     * complete file is kept for sendCertify.
     */
    fun initFile(
        fid: ByteArray,
        file: ByteArray,
        fileName: ByteArray,
        ufi: ByteArray,
        netId: String = ""
    ) {
        this.fid = fid
        val maxLen = 6208
        packages.clear()
        val packages = splitIntoChunks(file, maxLen)
        this.packages.addAll(packages)
        this.fileName = fileName

        this.ufi = ufi

        val crc = CRC32()
        crc.update(file)
        // CRC32.value is a Long holding an unsigned 32-bit value. toInt keeps its low 32 bits, and
        // to4Byte turns them into the 4 bytes stored in certifyCode.
        val certifyCode = to4Byte(crc.value.toInt())
        this.certifyCode = certifyCode.toTypedArray().toByteArray()
    }

    private lateinit var certifyCode: ByteArray

    /**
     * Takes packages the caller has already cut. Sizes are checked before packages is replaced, so
     * a throw keeps the old packages while fid, ufi and fileName are already overwritten. The CRC
     * over the concatenated bytes equals what initFile would compute for the same file.
     */
    fun initPackage(
        packages: List<ByteArray>,
        fid: ByteArray,
        fileName: ByteArray,
        ufi: ByteArray,
        netId: String = ""
    ) {
        this.fid = fid
        this.ufi = ufi
        this.fileName = fileName

        packages.forEach {
            if (it.size > 6208) throw Exception("Out of package size")
        }

        val list = ArrayList<Byte>()
        packages.forEach {
            it.forEach { data ->
                list.add(data)
            }
        }
        val crc = CRC32()
        crc.update(list.toByteArray())

        val certifyCode = to4Byte(crc.value.toInt())
        this.certifyCode = certifyCode.toTypedArray().toByteArray()
        this.packages.clear()
        this.packages.addAll(packages)
    }

    /**
     * Must run before start or any send method, because every one of them reads the lateinit
     * bleManger through findLinkHost.
     */
    internal fun init(bleManger: BleManager2) {
        this.bleManger = bleManger
    }

    /**
     * Jobs launched here are not tied to any caller lifecycle. They stop only when transferJob is
     * cancelled by an accepted reply, stop or reset.
     */
    private val scope = GlobalScope
    private var transferJob: Job? = null

    @JvmField
    var iFileStateChange: IFileStateChange? = null

    fun setIFileStateChange(callback: IFileStateChange?) {
        iFileStateChange = callback
    }

    /**
     * Byte 3 of data selects the branch, and the bytes after the first four are parsed into keys.
     * Input shorter than four bytes throws on data[3]. Replies while idle are dropped.
     */
    internal fun onDataReceive(data: ByteArray) {
        if (state == 0) {
            return
        }
        val rcvData = data.drop(4).toByteArray()
        val analyzer = KeyAnalyzer(rcvData)
        analyzer.startAnalyze()
        // Falls back to a ping key whose content is [0]. A reply without a status key therefore
        // counts as status 0 and passes checkStatus.
        var key = analyzer.analyzeKey.firstOrNull { p -> p.keyName == ProtocolKeys.pingKey.keyName }
                ?: ProtocolKey(
                        ProtocolKeys.pingKey.type,
                        ProtocolKeys.pingKey.format,
                        1,
                        ProtocolKeys.pingKey.keyName
                ).apply { keyContent = arrayListOf(0) }

        when (data[3]) {
            0x04.toByte(), 0x06.toByte() -> {
                if (state != 2) {
                    return
                }

                // A loginKey in the reply carries a port. The current job is cancelled and a
                // delayed job built with that port takes over, and the status is not checked in
                // that case.
                for (k in analyzer.analyzeKey) {
                    when (k.keyName) {
                        ProtocolKeys.loginKey.keyName -> {
                            transferJob?.cancel()
                            val port =
                                analyzer.analyzeKey.first { p -> p.keyName == ProtocolKeys.loginKey.keyName }.keyContent.toByteArray()
                                    .byteArrayToInt()
                            transferJob =
                                scope.launch { DelayedSendFileInfo(port, this@FileManger).run() }
                            return
                        }
                    }
                }

                val resData = key.keyContent
                val status = resData[0].toInt()
                // In state 2, status 7 ends the transfer as a success immediately, before any
                // package is sent.
                if (status == 0x07) {
                    transferJob?.cancel()
                    state = 0
                    iFileStateChange?.onFileFinish(true)
                    return
                }
                if (!checkStatus(status, resData.drop(1).toByteArray())) {
                    return
                }
                if (state == 2) {
                    transferJob?.cancel()
                    sendPackage()
                    return
                }
            }
            0x16.toByte() -> {
                if (state != 1) {
                    return
                }
                // Unlike the default used elsewhere, this branch needs a real ping key: the !!
                // throws when the reply has none.
                val k = analyzer.analyzeKey.firstOrNull { p -> p.keyName == ProtocolKeys.pingKey.keyName }
                val resData = k?.keyContent!!
                if (!checkStatus(resData[0].toInt(), resData.drop(1).toByteArray())) {
                    return
                }
                transferJob?.cancel()
                if (state == 2) {
                    return
                }

                // FileSendTask is not stored in transferJob, so later cancels of transferJob do
                // not reach it.
                scope.launch { FileSendTask(this@FileManger).run() }
            }
            0x10.toByte(), 0x12.toByte() -> {
                if (state != 6) {
                    return
                }
                // Same port handover as in state 2, but the delayed job is a DelayedFileCheck.
                for (k in analyzer.analyzeKey) {
                    when (k.keyName) {
                        ProtocolKeys.loginKey.keyName -> {
                            transferJob?.cancel()
                            val port =
                                analyzer.analyzeKey.first { p -> p.keyName == ProtocolKeys.loginKey.keyName }.keyContent.toByteArray()
                                    .byteArrayToInt()
                            transferJob =
                                scope.launch { DelayedFileCheck(port, this@FileManger).run() }
                            return
                        }
                    }
                }

                val resData = key.keyContent
                if (!checkStatus(
                        resData[0].toInt(),
                        resData.drop(1).toByteArray()
                    )
                ) {
                    return
                }
                transferJob?.cancel()
                // A passing status in state 6 cancels the job and schedules DelayedCheckCreate.
                transferJob = scope.launch { DelayedCheckCreate(this@FileManger).run() }
            }
            0x0C.toByte() -> {
                if (state != 4) {
                    return
                }
                val size = frames.size
                val resData = key.keyContent
                if (!checkStatus(
                        resData[0].toInt(),
                        resData.drop(1).toByteArray()
                    )
                ) {
                    return
                }

                // The ack must echo the frame index under unpairKey, the same key sendFrame writes
                // it to. A missing key or a different index, such as a repeated ack for an earlier
                // frame, is ignored and the current job keeps running.
                val frameVal = analyzer.analyzeKey.firstOrNull { p -> p.keyName == ProtocolKeys.unpairKey.keyName }?.keyContent?.toByteArray()?.byteArrayToInt() ?: return

                if (frameVal != frameIndex) {
                    return
                }
                transferJob?.cancel()
                frameIndex++

                if (frameIndex < frames.size) {
                    sendFrame()
                    // Progress counts whole packages only. For example, while frames of package 2
                    // of 5 are acked it reports 40 each time.
                    iFileStateChange?.onProgressChange(packageIndex.toFloat() / packages.size.toFloat() * 100f)
                } else {
                    // After the last frame is acked, the per-package check is sent.
                    sendPackageCrc(packageIndex)
                }

            }
            0x0E.toByte() -> {
                if (state != 5) {
                    return
                }

                for (k in analyzer.analyzeKey) {
                    when (k.keyName) {
                        ProtocolKeys.loginKey.keyName -> {
                            transferJob?.cancel()
                            val port =
                                analyzer.analyzeKey.first { p -> p.keyName == ProtocolKeys.loginKey.keyName }.keyContent.toByteArray()
                                    .byteArrayToInt()
                            // The index is copied before launch, so the delayed job gets the
                            // package this reply belongs to.
                            val index = packageIndex
                            transferJob =
                                scope.launch {
                                    DelayedSendChunk(
                                        port,
                                        this@FileManger,
                                        index
                                    ).run()
                                }
                            return
                        }
                    }
                }

                val resData = key.keyContent
                val status = resData[0].toInt()
                if (!checkStatus(status, resData.drop(1).toByteArray())) {
                    return
                }
                transferJob?.cancel()
                // With 3 packages, the check reply for the third one raises packageIndex to 3. The
                // branch then falls through to state 6 and sendCertify, and reports 100.
                packageIndex++
                if (packageIndex < packages.size) {
                    sendPackage()
                    return
                }
                // State is set here because sendCertify does not set it, and the 0x10/0x12 replies
                // that follow are only accepted in state 6.
                state = 6
                sendCertify()

                iFileStateChange?.onProgressChange(100f)
            }
            // Runs in any non-idle state. A passing status ends the transfer as failed, which is
            // how the reply to stop finishes it.
            0x1A.toByte() -> {
                val resData = key.keyContent
                if (!checkStatus(resData[0].toInt(), resData.drop(1).toByteArray())) {
                    return
                }
                transferJob?.cancel()
                state = 0
                iFileStateChange?.onFileFinish(false)
            }
            0x1C.toByte() -> {
                val result =
                    analyzer.analyzeKey.firstOrNull { p -> p.keyName == ProtocolKeys.receiveStateKey.keyName }?.keyContent
                // The receive state must be more than two bytes long, with a positive first byte.
                // Byte comparison is signed, so first bytes from 0x80 to 0xFF do not count as
                // positive.
                if (result != null && result.size > 2 && result[0] > 0) {
                    transferJob?.cancel()
                    state = 0
                    iFileStateChange?.onFileFinish(true)
                }
            }
            0x0A.toByte() -> {
                if (state != 3) {
                    return
                }

                val k = analyzer.analyzeKey.firstOrNull { p -> p.keyName == ProtocolKeys.pingKey.keyName }
                val resData = k?.keyContent!!
                if (!checkStatus(
                        resData[0].toInt(),
                        resData.drop(1).toByteArray()
                    )
                ) {
                    return
                }
                transferJob?.cancel()
                sendFrame()
            }

            // The job is cancelled before the reply is inspected. Without firmwareDataKey but with
            // scanKey, the transfer finishes as a success and an empty list is sent. Otherwise the
            // list under logoutKey is echoed back when the ids match the receiver.
            0x17.toByte() -> {
                transferJob?.cancel()
                val fileIds =
                    analyzer.analyzeKey.firstOrNull { k -> k.keyName == ProtocolKeys.firmwareDataKey.keyName }?.keyContent
                val file =
                    analyzer.analyzeKey.firstOrNull { k -> k.keyName == ProtocolKeys.logoutKey.keyName }?.keyContent
                fileIds.toString()
                if (fileIds == null) {
                    if (analyzer.analyzeKey.any { p -> p.keyName == ProtocolKeys.scanKey.keyName }) {
                        state = 0
                        sendFrameList(listOf())

                        iFileStateChange?.onFileFinish(true)
                    }
                    return
                }
                if (file == null) {
                    return
                }
                // The comparison is on formatted hex text, so mac must be stored in the exact form
                // HexUtil.formatHexString produces.
                if (HexUtil.formatHexString(fileIds.toByteArray()) == mac) {
                    sendFrameList(file)
                }
            }
            else -> {
                return

            }
        }
    }

    /**
     * Any non-idle transfer is reported as failed. State becomes 6 rather than 0.
     */
    internal fun onDisconnected(hostInfo: DeviceInfo?) {
        if (state != 0) {
            state = 6
            iFileStateChange?.onFileFinish(false)
        }
    }

    /**
     * Clears progress and cancels the current job. fileSourced, fid, certifyCode and mac are left
     * as they were.
     */
    internal fun reset() {
        state = 0
        packageIndex = 0
        packages.clear()
        frames.clear()
        frameIndex = 0
        transferJob?.cancel()
    }

    private val protocolHelper = CommandBuilder()

    /**
     * With no packages loaded, failure is reported without onStart. The start job is not stored in
     * transferJob, so stop and reset do not cancel it.
     */
    fun start() {
        val size = packages.size
        if (packages.size == 0) {
            iFileStateChange?.onFileFinish(false)
            return
        }
        iFileStateChange?.onStart()
        scope.launch { FileReceiveStartJob(this@FileManger).run() }
    }

    fun stop() {
        // Cancelled first, so the pending step's job cannot send after the stop command.
        transferJob?.cancel()
        val hostInfo = bleManger.findLinkHost(netId)
        if (hostInfo == null || hostInfo.deviceInfo.deviceId == "") {
            state = 0
            iFileStateChange?.onFileFinish(false)
            return
        }

        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)

        val commandData = ArrayList<Byte>()
        addBytePair(0x03, commandData, 25)
        commandData.addAll(ProtocolKeys.scanKey.keyCommand.toList())
        commandData.addAll(fid.toList())
        builder.payload.clear()
        builder.payload.addAll(commandData)


        val packet = builder.buildPacket(0)
        // State 8 matches no gated branch, so only the 0x1A, 0x1C and 0x17 branches can finish the
        // transfer from here.
        state = 8
        transferJob = scope.launch { StopSendJob(hostInfo, packet, this@FileManger).run() }
    }

    /**
     * Sets state 5 before anything else and sends two checks for one package. The first is the
     * byte sum plus one as 2 bytes under sessionKey, and the second is the package CRC32 as 4
     * bytes under heartbeatKey. The 0x0E reply moves on to the next package or to certify.
     */
    internal fun sendPackageCrc(packageIndex: Int) {
        state = 5
        val allPackageCount = packages.size

        val hostInfo = bleManger.findLinkHost(netId)
        if (hostInfo == null || hostInfo.deviceInfo.deviceId == "") {
            iFileStateChange?.onFileFinish(false)
            return
        }

        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)

        // unsigned byte sum of the package, plus one
        val packageData = packages[packageIndex]
        var sum = 0
        for (b1 in packageData) {
            // Each byte is read back as unsigned. For example, the package [0x01, 0xFF] sums to 1
            // + 255 = 256, so verifyCode is 257.
            val re: DataInputStream = DataInputStream(ByteArrayInputStream(byteArrayOf(b1)))
            sum += re.readUnsignedByte()
        }
        val verifyCode = sum + 1

        val data = packages[packageIndex]
        val crc = CRC32()
        crc.update(data)
        val checkCode = to4Byte(crc.value.toInt())

        val data2 = ArrayList<Byte>()
        addBytePair(0x03, data2, 13)
        data2.addAll(ProtocolKeys.scanKey.keyCommand.toList())
        data2.addAll(fid.toList())
        data2.addAll(ProtocolKeys.sessionKey.keyCommand.toList())
        data2.addAll(
            to2Byte(
                verifyCode
            )
        )
        data2.addAll(ProtocolKeys.pairKey.keyCommand.toList())
        data2.addAll(to4Byte(packageIndex))
        data2.addAll(ProtocolKeys.heartbeatKey.keyCommand.toList())
        data2.addAll(checkCode.toList())

        builder.payload.clear()
        builder.payload.addAll(data2)
        val packet = builder.buildPacket(0)
        transferJob = scope.launch { PackageCrcSendJob(hostInfo, packet, this@FileManger).run() }
    }

    /**
     * Sends the whole-file CRC from initFile or initPackage under heartbeatKey. The job gets no
     * reference to this object, and the caller must already have set state 6.
     */
    internal fun sendCertify() {
        val hostInfo = bleManger.findLinkHost(netId)
        if (hostInfo == null || hostInfo.deviceInfo.deviceId == "") {
            iFileStateChange?.onFileFinish(false)
            return
        }

        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)

        // This gives 3 when the file is sourced and 5 otherwise, which selects header byte 15 or
        // 17 below.
        val StatusCod = if (fileSourced) 0x01 + 0x02 else 0x01 + 0x04
        val cmdData = ArrayList<Byte>()
        cmdData.add(0x03)
        cmdData.add((if (StatusCod == 3) 15 else 17).toByte())

        cmdData.addAll(ProtocolKeys.scanKey.keyCommand.toList())
        cmdData.addAll(fid.toList())

        cmdData.addAll(ProtocolKeys.heartbeatKey.keyCommand.toList())
        cmdData.addAll(certifyCode.toList())

        builder.payload.clear()
        builder.payload.addAll(cmdData)

        val packet = builder.buildPacket(0)
        transferJob = scope.launch { FileSendRetrySequence(hostInfo, packet).run() }
    }

    /**
     * The info type passed to buildFileInfo is 3 for a sourced file and 5 otherwise. The same flag
     * picks which job sends the packet.
     */
    internal fun sendFileInfo() {
        val hostInfo = bleManger.findLinkHost(netId)
        if (hostInfo == null || hostInfo.deviceInfo.deviceId == "") {
            iFileStateChange?.onFileFinish(false)
            return
        }

        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)

        val cmdData = protocolHelper.buildFileInfo(if (fileSourced) 3 else 5, fid, fileName, ufi)
        builder.payload.clear()
        builder.payload.addAll(cmdData)

        val packet = builder.buildPacket(0)
        transferJob = if (fileSourced) {
            scope.launch { SourcedFileInfoSendJob(hostInfo, packet, this@FileManger).run() }
        } else {
            scope.launch { FileInfoSendJob(hostInfo, packet, this@FileManger).run() }
        }
    }

    /**
     * Sends fid, plus the receiver mac as raw bytes under firmwareDataKey. A mac that does not
     * decode to exactly 6 bytes throws. For example, "AABBCCDDEE" gives 5 bytes.
     */
    internal fun setReceive() {
        val hostInfo = bleManger.findLinkHost(netId)
        if (hostInfo == null || hostInfo.deviceInfo.deviceId == "") {
            iFileStateChange?.onFileFinish(false)
            return
        }

        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)

        val fileId = fid
        val macBytes = HexUtil.hexStringToBytes(mac)!!
        if (macBytes.size != 6) {
            throw Exception("mac length error")
        }
        val cmdData = ArrayList<Byte>()
        addBytePair(0x03, cmdData, 21)
        cmdData.addAll(ProtocolKeys.scanKey.keyCommand.toList())
        cmdData.addAll(fileId.toList())
        cmdData.addAll(ProtocolKeys.firmwareDataKey.keyCommand.toList())
        cmdData.addAll(macBytes.toList())

        builder.payload.clear()
        builder.payload.addAll(cmdData)

        val packet = builder.buildPacket(0)
        transferJob = scope.launch { ReceiveSendJob(hostInfo, packet, this@FileManger).run() }
    }

    internal fun stepSendCheckCre() {
        // State 7 is set before the host check. The payload is only the two bytes 0x03 and 27,
        // with no key fields.
        state = 7
        val hostInfo = bleManger.findLinkHost(netId)
        if (hostInfo == null || hostInfo.deviceInfo.deviceId == "") {
            iFileStateChange?.onFileFinish(false)
            return
        }

        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)

        val cmdData = ArrayList<Byte>()
        cmdData.add(0x03)
        cmdData.add(27)

        builder.payload.clear()
        builder.payload.addAll(cmdData)

        val packet = builder.buildPacket(0)
        transferJob = scope.launch { FileSendSequence(hostInfo, packet, this@FileManger).run() }
    }

    /**
     * Sent directly through sendData, with no job and no change of state. This is the only sender
     * whose OpCode config differs from the others.
     */
    private fun sendFrameList(frameIds: List<Byte>) {
        val hostInfo = bleManger.findLinkHost(netId)
        if (hostInfo == null || hostInfo.deviceInfo.deviceId == "") {
            iFileStateChange?.onFileFinish(false)
            return
        }

        val certify = ArrayList<Byte>()
        certify.add(0x03)
        certify.addAll(HexUtil.hexStringToBytes(hostInfo.deviceInfo.netInfo!!.netId)!!.toList())
        certify.add(0x07)
        certify.addAll(HexUtil.hexStringToBytes(mac)!!.toList())
        certify.add(0x05)
        val builder = FrameFactory.createBuilder(HexUtil, hostInfo.deviceInfo.deviceId, certify)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 3, 1, 0, 0)
        builder.tags.clear()
        builder.tags.addAll(certify)

        val cmdData = ArrayList<Byte>()
        addBytePair(0x03, cmdData, 24)

        // pingKey is shared through ProtocolKeys. Its size is set to 1 before keyCommand is read,
        // and a status byte of 0 follows. The logoutKey list is added only when frameIds is not
        // empty.
        ProtocolKeys.pingKey.size = 1
        cmdData.addAll(ProtocolKeys.pingKey.keyCommand.toList())
        cmdData.add(0x00)

        if (frameIds.isNotEmpty()) {
            cmdData.addAll(ProtocolKeys.logoutKey.keyCommand.toList())
            cmdData.addAll(frameIds)
        }

        builder.payload.clear()
        builder.payload.addAll(cmdData)

        hostInfo.sendData(builder.buildPacket(0), true)
    }

    // Splits data into consecutive chunks of at most maxLen bytes
    private fun splitIntoChunks(data: ByteArray, maxLen: Int): ArrayList<ByteArray> {
        // For example, 10 bytes with maxLen 4 give chunks of 4, 4 and 2. Exactly 8 bytes give 4
        // and 4, and empty data gives an empty list.
        val list = ArrayList<ByteArray>()
        var chunk = ArrayList<Byte>()
        var count = 0
        for (i in data.indices) {
            if (count < maxLen) {
                chunk.add(data[i])
                count++
                if (i == data.size - 1) {
                    list.add(chunk.toByteArray())
                }
            } else {
                list.add(chunk.toByteArray())
                chunk = ArrayList()
                chunk.add(data[i])
                if (i == data.size - 1) {
                    list.add(chunk.toByteArray())
                }
                count = 1
            }
        }
        return list
    }
}
