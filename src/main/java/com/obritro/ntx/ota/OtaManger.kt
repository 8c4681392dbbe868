/*
 * Walks one module through a firmware update. The steps run as tasks from app.ota, which call back
 * into this class. init must come first, because without a BleManager2 linkHost finds no host and
 * nothing is sent. initFirmwareInfo sets the module and the files, and start prepares the first
 * file and hands it to fileManger. Each received file is then marked by version, and the host's
 * answer lets the next task pick the following firmware. After the last file, allFinish runs
 * twice. stage and job are the shared state: stage decides which host answers count, and job holds
 * the one resend or timer running.
 */
package com.obritro.ntx.ota

import app.ble.BleConnection
import app.ble.BleManager2
import app.ota.FileSendRetry
import app.ota.FileSendRetryAlt
import app.ota.FileStateForwarder
import app.ota.FinishDelayTask
import app.ota.FinishStateTask
import app.ota.FirmwareTypeComparator
import app.ota.FirmwareVersionRequest
import app.ota.FrameParser
import app.ota.NextFirmwareTask
import app.search.FrameFactory
import com.obritro.foundation.KeyAnalyzer
import com.obritro.foundation.ProtocolKey
import com.obritro.foundation.utils.HexUtil
import com.obritro.foundation.utils.to4Byte
import com.obritro.ntx.file.FileManger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import packet.OpCode
import packet.ProtocolKeys
import java.util.zip.CRC32

/**
 * Firmware update of a Netrix host's module (Bluetooth and Wi-Fi parts), over the host link.
 * The steps live in app.ota; this class holds their state and sends the requests.
 *
 * Requests are host frames (tags 3 net id, 7 target MAC, 5 host address) whose payload starts
 * with 1 and a sub-type; the host answers with the next sub-type (NetrixSearchManager hands
 * 46, 48 and 52 to onDataReceive):
 * - 45 firmware version query. Answer 46 carries the module's BMID as text
 *   (ProtocolKeys.hostFindKey), its hardware version (firmwareStartKey) and one firmwareQueryKey
 *   per firmware: type (FirmwareType), mVersion (3 bytes), cVersion (3 bytes).
 * - Each firmware file goes over the file transfer of [fileManger]. A file made of packages
 *   (4-byte length each; the first one a header of 2-byte name, 2-byte size, value records, as
 *   the fixture files) is sent package by package, any other file in 6208-byte packages.
 * - 47 mark version, after a file was received: firmwareEndKey with the type and the file's
 *   version (header record 7, the c version, for Bluetooth; record 1, the m version, for Wi-Fi).
 *   Answer 48 with status 0 in the RESULT key moves on to the next firmware.
 * - 51 all finished, after the last firmware. Answer 52 ends the update as successful once
 *   the module had [FINISH_DELAY] ms to restart.
 * Requests are resent every [retryTimeout] ms, three times, before the update is reported
 * failed.
 */
class OtaManger {

    val TAG = "OtaManger"

    /**
     * The listener for every result. When it is null, results are dropped without error.
     */
    @JvmField
    var iOtaStateChange: IOtaStateChange? = null

    fun setIOtaStateChange(callback: IOtaStateChange?) {
        iOtaStateChange = callback
    }

    /** The file transfer used for the firmware files; its replies are routed here by the search manager. */
    @JvmField
    val fileManger = FileManger()

    fun getFileManger(): FileManger = fileManger

    /**
     * Filled and sorted by initFirmwareInfo. start resets currentIndex to 0 and prepares the first
     * entry.
     */
    val listFirmwareInfo = ArrayList<FirmwareInfo>()
    var currentIndex = 0

    /** Where the update stands: [STAGE_IDLE], [STAGE_TRANSFER], [STAGE_MARK], then [stageFile] once all files are in. */
    var stage = STAGE_IDLE
    /**
     * Follows STAGE_MARK (2). At this value a 52 answer is accepted and allFinish reports the end.
     */
    val stageFile = 3

    val retryTimeout = 1000L
    val sendInterval = 1000L

    private lateinit var bleManger: BleManager2
    private var mac = ""
    private var netId = ""
    private var currentType = 0
    /**
     * Kept from initFile, so markVersion reads the version from the same file that was sent.
     */
    private var frameParser = FrameParser()
    private val scope = GlobalScope
    /**
     * Holds one task at a time; each step cancels the task before it, so an old resend cannot
     * overlap the new step.
     */
    private var job: Job? = null

    internal fun init(bleManger: BleManager2) {
        this.bleManger = bleManger
        fileManger.init(bleManger)
    }

    /** Asks the module with this MAC for its firmware versions; the answer comes to onFirmwareInfoResponse. */
    fun getDeviceFirmwareVersion(mac: String, netId: String = "") {
        // Runs in GlobalScope, off the caller's thread. The answer arrives later through
        // onDataReceive.
        scope.launch { FirmwareVersionRequest(this@OtaManger, mac, netId).run() }
    }

    fun sendGetFirmwareVersion(mac: String, netId: String) {
        // Without a linked host nothing is sent and no error is reported.
        val host = linkHost(netId) ?: return
        val builder = buildFrame(host, mac, arrayListOf(1, 45))
        host.sendData(builder.buildPacket(0), true)
    }

    /** Sets the module to update and its firmware files, Bluetooth first. */
    fun initFirmwareInfo(mac: String, firmwareInfos: List<FirmwareInfo>, netId: String = "") {
        // Stops any resend or timer of an earlier update before the state is replaced.
        job?.cancel()
        this.mac = mac
        this.netId = netId
        listFirmwareInfo.clear()
        listFirmwareInfo.addAll(firmwareInfos)
        listFirmwareInfo.sortWith(FirmwareTypeComparator())
        currentIndex = 0
        stage = STAGE_IDLE
    }

    fun start() {
        // An empty list reports an error and sends nothing.
        if (listFirmwareInfo.isEmpty()) {
            iOtaStateChange?.onError("no firmware to update")
            return
        }
        currentIndex = 0
        // Any exception while preparing the first file goes to onError, and the transfer does not
        // start.
        try {
            initFile(listFirmwareInfo[0].fileContent, listFirmwareInfo[0].type)
        } catch (e: Exception) {
            iOtaStateChange?.onError(e.message ?: "firmware file error")
            return
        }
        startUpdate()
    }

    /** Prepares the transfer of one firmware file to the module. */
    fun initFile(fileContent: ByteArray, type: Int) {
        currentType = type
        val parser = FrameParser()
        parser.parseRecords(0, fileContent)
        // Sent package by package only when the whole file is packages the transfer can carry.
        val packaged = parser.chunks.isNotEmpty() && parser.chunks.sumOf { it.size } == fileContent.size &&
                parser.chunks.all { it.size <= MAX_PACKAGE_SIZE }
        // For example, a 5000-byte file parsed into chunks of 2000 and 3000 bytes is sent as two
        // packages. If one chunk were larger than 6208 bytes, or the chunks covered only part of
        // the bytes, the whole file goes as plain data.
        if (packaged) {
            parser.parseKeyList()
        }
        frameParser = parser
        val crc = CRC32()
        crc.update(fileContent)
        // The file id is the CRC32 of the whole file, cut to 32 bits and written as four bytes.
        val fid = to4Byte(crc.value.toInt()).toByteArray()
        // Without a name record, the name is empty.
        val fileName = parser.records.firstOrNull { it.keyName == RECORD_FILE_NAME }?.keyValue?.toByteArray() ?: ByteArray(0)
        // File info: file type and file size, the keys the fixture update uses.
        val ufi = ArrayList<Byte>()
        // Each value follows its key header: one byte for the type, and four bytes for the size.
        // For a 5000-byte file, for example, the size key is followed by to4Byte(5000).
        ufi.addAll(ProtocolKey(0, 0, 1, KEY_FILE_TYPE).keyCommand.toList())
        ufi.add(type.toByte())
        ufi.addAll(ProtocolKey(0, 0, 4, KEY_FILE_SIZE).keyCommand.toList())
        ufi.addAll(to4Byte(fileContent.size))
        // The module is added as receiver before the transfer is set up.
        fileManger.addReceiver(mac)
        if (packaged) {
            fileManger.initPackage(parser.chunks, fid, fileName, ufi.toByteArray(), netId)
        } else {
            fileManger.initFile(fid, fileContent, fileName, ufi.toByteArray(), netId)
        }
    }

    fun startUpdate() {
        // The stage is set before the transfer starts, and FileStateForwarder passes the
        // transfer's progress and results to this class.
        stage = STAGE_TRANSFER
        fileManger.iFileStateChange = FileStateForwarder(this)
        fileManger.start()
    }

    /** After a file was received: asks the module to take its version. */
    fun markVersion() {
        // Set first, because onDataReceive accepts a 48 answer only in this stage.
        stage = STAGE_MARK
        val host = linkHost(netId)
        if (host == null) {
            iOtaStateChange?.onFileFinish(false)
            return
        }
        val version = try {
            if (currentType == FirmwareType.TYPE_BLUETOOTH) frameParser.findType7Value() else frameParser.findType1Value()
        } catch (e: Exception) {
            // A file without a header has no version to mark.
            ByteArray(0)
        }
        // For a Bluetooth file with a 3-byte version, the content is 4 bytes: the type, then the
        // version. The key header then says length 4.
        val content = byteArrayOf(currentType.toByte()) + version
        val payload = arrayListOf<Byte>(1, 47)
        payload.addAll(ProtocolKey(0, 0, content.size, ProtocolKeys.firmwareEndKey.keyName).keyCommand.toList())
        payload.addAll(content.toList())
        val packet = buildFrame(host, mac, payload).buildPacket(0)
        // The resend job is in place before the request goes out, so an answer that comes at once stops it.
        job?.cancel()
        job = scope.launch { FileSendRetry(this@OtaManger, host, packet).run() }
        host.sendData(packet, true)
    }

    /**
     * Called when the last firmware is in (tells the module, see FinishStateTask) and again when
     * the module confirmed (reports the update done).
     */
    fun allFinish() {
        // This is the second call, after the 52 answer and its delay. It reports 100 percent, then
        // the module and then the file as done.
        if (stage == stageFile) {
            job?.cancel()
            stage = STAGE_IDLE
            iOtaStateChange?.onProgressChange(100f)
            iOtaStateChange?.onSingleDeviceFinish(mac)
            iOtaStateChange?.onFileFinish(true)
        } else {
            job?.cancel()
            // This is the first call: FinishStateTask takes over the end of the update.
            job = scope.launch { FinishStateTask(this@OtaManger).run() }
        }
    }

    fun sendAllFinish() {
        val host = linkHost(netId)
        if (host == null) {
            iOtaStateChange?.onFileFinish(false)
            return
        }
        // The "all finished" request carries no keys, only its sub-type.
        val packet = buildFrame(host, mac, arrayListOf(1, 51)).buildPacket(0)
        job = scope.launch { FileSendRetryAlt(this@OtaManger, host, packet).run() }
        host.sendData(packet, true)
    }

    /** Host answers 46, 48 and 52; target is the sender's MAC (tag 5). */
    internal fun onDataReceive(target: ByteArray, payload: ByteArray) {
        // Byte 3 is the answer's sub-type and the keys start at byte 4, so a shorter payload is
        // dropped.
        if (payload.size < 4) return
        val from = HexUtil.formatHexString(target) ?: return
        val analyzer = KeyAnalyzer(payload.drop(4).toByteArray())
        analyzer.startAnalyze()
        when (payload[3].toInt()) {
            // The version answer is handled in any stage and from any module; the sender's MAC is
            // passed on with it.
            46 -> {
                var bmid = ""
                var hardwareVersion = ByteArray(0)
                val versions = ArrayList<FirmwareVersion>()
                for (key in analyzer.analyzeKey) {
                    val value = key.keyContent.toByteArray()
                    when (key.keyName) {
                        ProtocolKeys.hostFindKey.keyName -> bmid = String(value, Charsets.US_ASCII)
                        ProtocolKeys.firmwareStartKey.keyName -> hardwareVersion = value
                        // An entry needs 7 bytes: the type, 3 bytes of m version and 3 of c
                        // version. For example, in [1, a, b, c, d, e, f] the type is 1, mVersion
                        // is a b c and cVersion is d e f. Shorter entries are skipped.
                        ProtocolKeys.firmwareQueryKey.keyName -> if (value.size >= 7) {
                            versions.add(
                                FirmwareVersion(from, value[0].toInt(), value.copyOfRange(1, 4), value.copyOfRange(4, 7))
                            )
                        }
                    }
                }
                iOtaStateChange?.onFirmwareInfoResponse(from, bmid, hardwareVersion, versions)
            }
            48 -> {
                // A 48 that comes outside the mark stage, or from another module, is ignored. The
                // MAC is compared without regard to case.
                if (stage != STAGE_MARK || !from.equals(mac, ignoreCase = true)) return
                job?.cancel()
                // A missing RESULT key counts as status 0, which means accepted.
                val status = analyzer.analyzeKey.firstOrNull { it.keyName == ProtocolKeys.RESULT.keyName }
                    ?.keyContent?.firstOrNull()?.toInt() ?: 0
                if (status != 0) {
                    stage = STAGE_IDLE
                    iOtaStateChange?.onFileFinish(false)
                    return
                }
                job = scope.launch { NextFirmwareTask(this@OtaManger).run() }
            }
            52 -> {
                // 52 counts only after all files are in, and only from the module being updated.
                if (stage != stageFile || !from.equals(mac, ignoreCase = true)) return
                job?.cancel()
                job = scope.launch { FinishDelayTask(FINISH_DELAY, this@OtaManger).run() }
            }
        }
    }

    private fun linkHost(netId: String): BleConnection? {
        if (!::bleManger.isInitialized) return null
        val host = bleManger.findLinkHost(netId) ?: return null
        // buildFrame reads netInfo with !!, so a host without net info or address is treated as no
        // host.
        if (host.deviceInfo.hexAddress.isEmpty() || host.deviceInfo.netInfo == null) return null
        return host
    }

    /**
     * The tags are 3 with the net id bytes, 7 with the target MAC bytes, and 5 on its own. The
     * builder's tags and payload are cleared and refilled, so whatever createBuilder put there is
     * replaced.
     */
    private fun buildFrame(host: BleConnection, target: String, payload: List<Byte>): packet.PacketBuilder {
        val tags = ArrayList<Byte>()
        tags.add(3)
        tags.addAll(HexUtil.hexStringToBytes(host.deviceInfo.netInfo!!.netId)!!.toList())
        tags.add(7)
        tags.addAll(HexUtil.hexStringToBytes(target)!!.toList())
        tags.add(5)
        val builder = FrameFactory.createBuilder(HexUtil, host.deviceInfo.hexAddress, tags)
        builder.config = OpCode(0, 1, 0, 1, 1, 0, 0, 0, 1, 0)
        builder.tags.clear()
        builder.tags.addAll(tags)
        builder.payload.clear()
        builder.payload.addAll(payload)
        return builder
    }

    companion object {
        /**
         * The stages run in order 0, 1, 2 and then 3 (stageFile). A rejected mark or a finished
         * update sets the stage back to 0.
         */
        const val STAGE_IDLE = 0
        const val STAGE_TRANSFER = 1
        const val STAGE_MARK = 2

        /** Time the module gets to restart after confirming the end of the update. */
        const val FINISH_DELAY = 1000

        /** Largest package FileManger.initPackage takes. */
        private const val MAX_PACKAGE_SIZE = 6208

        /** Header record holding the file name (as in the fixture files). */
        private const val RECORD_FILE_NAME = 0x15

        /** File-info keys: file type and file size. */
        private const val KEY_FILE_TYPE = 307
        private const val KEY_FILE_SIZE = 308
    }
}
